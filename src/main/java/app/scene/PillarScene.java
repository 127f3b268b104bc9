/*
 * Shows two thin metal panels at mirrored angles on either side of a stone pillar on a wooden
 * floor, with one copy of the four objects per render factory. configure puts the eye at
 * pillarEye, aims at a fixed target and tilts the view. The ColorCycle in pillars, built from
 * pillarEye and pillarTop, advances once per update call.
 */
package app.scene;

import app.geometry.Scene;
import app.geometry.Color;
import app.geometry.MaterialFactory;
import app.geometry.Point4;
import app.geometry.Primitive;
import app.geometry.PrimitiveType;
import app.geometry.RenderFactory;
import app.render.effect.ColorCycle;
import app.render.effect.Effect;

import java.util.List;

/**
 * {@link PillarScene} mostra due lastre di metallo e un pilastro di pietra su un pavimento di legno.
 */
public class PillarScene extends BaseScene {

    /**
     * pillarEye and pillarTop share x and z and differ only in height, 2 against 0.8. pillarEye is
     * also the camera eye.
     */
    public final Point4 pillarEye = new Point4(-0, 2, -1.5f);
    public final Point4 pillarTop = new Point4(-0, 0.8f, -1.5f);
    public final Effect pillars = new ColorCycle(pillarEye, pillarTop);
    public static PillarScene instance;

    public PillarScene(List<RenderFactory> objects, Scene camera) {
        super(objects, camera);
    }

    @Override
    public void buildObjects(Scene engine) {
        PrimitiveType type = PrimitiveType.CUBO;

        // Ottiene l'elenco degli oggetti della scena.
        List<Primitive> world = engine.drawables;
        world.clear();

        // Crea la scena.
        for (RenderFactory source : engines) {
            // Objects are added only after all four are made, so an exception in one factory
            // leaves none of its objects in the list, and the loop moves on.
            try {
                // Oggetto di destra.
                Primitive destra = source.createPrimitive(
                        type, MaterialFactory.createDefaultMaterial("metallo"));
                // A scale of 1 by 3 by 0.01 makes a tall flat panel. The panel built below uses
                // the same scale with the angle and x offset negated, so the two mirror each other
                // across x = 0.
                destra.scale(1, 3, 0.01f);
                destra.rotateY(-0.7654f);
                destra.translate(-0.37f, 0, 0);

                // Oggetto di mezzo.
                Primitive centro = source.createPrimitive(
                        type, MaterialFactory.createDefaultMaterial("pietra"));
                // The pillar is 0.2 wide and deep and 2 tall. It is moved 0.4 in z and then turned
                // 1.2566371 rad (2π/5, 72°); here the move is called before the turn, the opposite
                // order to the panels.
                centro.scale(0.2f, 2, 0.2f);
                centro.translate(0, 0, 0.4f);
                centro.rotateY(-1.2566371f);

                // Oggetto di sinistra.
                Primitive sinistra = source.createPrimitive(
                        type, MaterialFactory.createDefaultMaterial("metallo"));
                sinistra.scale(1, 3, 0.01f);
                sinistra.rotateY(0.7654f);
                sinistra.translate(0.37f, 0, 0);

                // Terreno.
                Primitive leva = source.createPrimitive(
                        PrimitiveType.PIANO, MaterialFactory.createDefaultMaterial("legno"));
                // The floor is lowered by 0.5 and gets a texture scale of 4 on both axes, as in
                // the other scenes of this package.
                leva.translate(0, -0.5f, 0f);
                leva.getTextureScale().scaleX = 4f;
                leva.getTextureScale().scaleY = 4f;

                // Elenco degli oggetti.
                world.add(destra);
                world.add(centro);
                world.add(sinistra);
                world.add(leva);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    @Override
    public void update(Object wrapper) {
        // RenderTask calls this with null after each frame.
        pillars.update(camera, null);
    }

    @Override
    public void configure(Scene context) {
        // The eye shares the pillarEye object with the effect.
        eye = pillarEye;
        target = new Point4(-2f, 2f, -3f);
        clearColor = Color.LIGHT_GRAY;
        super.configure(context);
        // A π/8 (22.5°) tilt applied after the inherited setup.
        context.tilt(0.3926991f);
    }
}
