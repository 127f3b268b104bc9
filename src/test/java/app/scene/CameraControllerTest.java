/*
 * Drives a CameraController over an app.geometry.Scene used as the camera. The tests check that
 * each Command moves or turns it, and that looking stops short of a quarter turn. They also check
 * that CAMBIA_STATO walks the scene chain and tells observers, that moving needs the scene's
 * illumination, and that scene updates animate the camera. Each command is applied by setting
 * `command` and calling `applyAction`, after which the controller resets it to NIENTE.
 */
package app.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.geometry.Illumination;
import app.geometry.Point4;
import app.geometry.RenderFactory;
import org.junit.Before;
import org.junit.Test;
import raytracer.view.Command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraControllerTest {
    static final float QUARTER = (float) (Math.PI / 2);
    /**
     * One look step is π/16; the limits checked below sit within one step of π/2.
     */
    static final float STEP = (float) (Math.PI / 16);

    app.geometry.Scene camera;
    CameraController controller;

    @Before
    public void setUp() {
        camera = new app.geometry.Scene();
        // An illumination is set here because moving a camera without one throws, as a later test
        // shows.
        camera.illumination = new Illumination();
        controller = new CameraController(camera);
    }

    void apply(Command command) {
        controller.command = command;
        controller.applyAction();
    }

    void assertPosition(float x, float y, float z) {
        assertArrayEquals(new float[]{x, y, z}, new float[]{camera.position.coords[0],
                camera.position.coords[1], camera.position.coords[2]}, 1e-5f);
    }

    @Test
    public void eachCommandMovesOrTurnsTheCamera() {
        // The default look direction is +z.
        apply(Command.CAMMINA_AVANTI);
        // Walking moves 0.75 and running moves 1.5 along the heading.
        assertPosition(0, 0, 0.75f);
        apply(Command.CAMMINA_INDIETRO);
        assertPosition(0, 0, 0);
        apply(Command.CORRI_AVANTI);
        assertPosition(0, 0, 1.5f);
        apply(Command.CORRI_INDIETRO);
        assertPosition(0, 0, 0);
        // Strafing sidesteps and keeps the heading.
        apply(Command.CAMMINA_DX);
        assertPosition(0.75f, 0, 0);
        apply(Command.CAMMINA_SX);
        assertPosition(0, 0, 0);
        assertEquals(0, camera.yaw, 1e-6f);

        apply(Command.GUARDA_SX);
        // Looking left raises offsetX by one step and looking right lowers it. Looking up lowers
        // offsetY and looking down raises it.
        assertEquals(STEP, camera.offsetX, 1e-6f);
        apply(Command.GUARDA_DX);
        apply(Command.GUARDA_DX);
        assertEquals(-STEP, camera.offsetX, 1e-6f);
        apply(Command.GUARDA_ALTO);
        assertEquals(-STEP, camera.offsetY, 1e-6f);
        apply(Command.GUARDA_BASSO);
        apply(Command.GUARDA_BASSO);
        assertEquals(STEP, camera.offsetY, 1e-6f);

        apply(Command.RUOTA_NOVANTA_DX);
        // A quarter turn right sets yaw to π/2. Two quarter turns left then leave it at -π/2.
        assertEquals(QUARTER, camera.yaw, 1e-6f);
        apply(Command.RUOTA_NOVANTA_SX);
        apply(Command.RUOTA_NOVANTA_SX);
        assertEquals(-QUARTER, camera.yaw, 1e-6f);
        // Facing -x now.
        apply(Command.CAMMINA_AVANTI);
        assertPosition(-0.75f, 0, 0);
        // After applying a command, the controller clears it back to NIENTE.
        assertEquals(Command.NIENTE, controller.command);
    }

    @Test
    public void lookingStopsShortOfAQuarterTurn() {
        for (int i = 0; i < 10; i++) {
            apply(Command.GUARDA_SX);
        }
        // Ten steps would add up to 10π/16. offsetX instead stays strictly below π/2 and within
        // one step of it.
        assertTrue(camera.offsetX < Math.PI / 2 && camera.offsetX > Math.PI / 2 - STEP);
        for (int i = 0; i < 20; i++) {
            apply(Command.GUARDA_ALTO);
        }
        // Upward looks are held on the negative side, strictly above -π/2.
        assertTrue(camera.offsetY > -Math.PI / 2 && camera.offsetY < -Math.PI / 2 + STEP);
    }

    @Test
    public void changeStateFollowsTheChainAndTellsObservers() {
        List<RenderFactory> engines = Collections.emptyList();
        // The chain starts at ColumnScene and is built with an empty engine list.
        controller.scene = ColumnScene.createScene(engines, camera);
        List<Object> told = new ArrayList<>();
        controller.addObserver((sender, data) -> told.add(data));
        apply(Command.CAMBIA_STATO);
        assertSame(TowerScene.instance, controller.scene);
        apply(Command.NIENTE);
        // Observers receive every command applied, NIENTE included, in the order the commands were
        // applied.
        assertEquals(List.of(Command.CAMBIA_STATO, Command.NIENTE), told);
        for (int i = 0; i < 7; i++) {
            // One step plus seven more is eight changes, which brings the chain back to its first
            // scene.
            apply(Command.CAMBIA_STATO);
        }
        assertSame(ColumnScene.instance, controller.scene);
    }

    @Test
    public void movingNeedsTheSceneIllumination() {
        camera.illumination = null;
        // A null illumination makes moving throw a NullPointerException.
        assertThrows(NullPointerException.class, () -> apply(Command.CAMMINA_AVANTI));
    }

    @Test
    public void sceneUpdatesDriveTheirEffects() {
        List<RenderFactory> engines = Collections.emptyList();
        camera.position = new Point4(1, 0, 0);
        new ColumnScene(engines, camera).update(null);
        // A rotation of pi/32 about y, and the heading turns with it.
        float angle = (float) (Math.PI / 32);
        // One ColumnScene update rotates (1, 0, 0) by π/32 about y, giving (cos π/32, 0, -sin
        // π/32). yaw turns by the same angle.
        assertPosition((float) Math.cos(angle), 0, (float) -Math.sin(angle));
        assertEquals(angle, camera.yaw, 1e-6f);

        CubeGridScene grid = new CubeGridScene(engines, camera);
        grid.update(null);
        // The first step of the cycle puts the eye on the top light.
        assertPosition(12.5f, 27, 10);
        // A second update straight after the first comes within 20 ms, so the position does not
        // change.
        grid.update(null);
        // Within 20 ms the effect waits.
        assertPosition(12.5f, 27, 10);
    }
}
