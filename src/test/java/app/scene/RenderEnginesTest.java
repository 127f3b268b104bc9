/*
 * Renders each of the eight scenes in chain order, with each engine, at 64 by 48. Each frame
 * applies the pending command and then renders, and setting CAMBIA_STATO advances to the next
 * scene on the next frame. The tests check that every scene gives a real picture, and that the
 * fast and core engines agree within two colour levels on average. They also check specific
 * placements in two scenes, and that the cube grid groups each factory's cubes separately.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.geometry.Composite;
import app.geometry.Matrix;
import app.geometry.Primitive;
import app.geometry.RenderFactory;
import app.geometry.Scene;
import it.belrerex.android.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import raytracer.view.Command;
import raytracer.view.RenderView;
import render.tracing.fast.FastTraceFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Renders the eight scenes, in the order the scene button walks them, with each engine, as the
 * render thread does: apply the camera command, then render the frame.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderEnginesTest {
    /**
     * The order matters: the loops below expect scene k on the k-th frame.
     */
    static final List<Class<?>> CHAIN = Arrays.asList(ColumnScene.class, TowerScene.class,
            RingScene.class, CheckerboardScene.class, MarbleScene.class, CubeGridScene.class,
            PillarScene.class, ChessboardScene.class);
    static final int W = 64, H = 48;

    RenderView view;

    @Before
    public void setUp() {
        // RenderFactory.instance is static, so it is reset here before the activity builds its
        // view.
        RenderFactory.instance = RenderView.defaultEngine;
        view = Robolectric.buildActivity(MainActivity.class).setup().get().renderer;
        view.camera.width = W;
        view.camera.height = H;
    }

    /** Renders the current scene with the given engine; returns its pixels as 0xRRGGBB. */
    int[] render(RenderFactory engine) {
        RenderFactory.instance = engine;
        view.prepareTracer();
        // Applies whatever command is pending, so a CAMBIA_STATO set at the end of one iteration
        // switches the scene before the next frame is drawn.
        view.scene.applyAction();
        view.tracer.render(view.sampler);
        int[] rgb = new int[W * H];
        for (int i = 0; i < rgb.length; i++) {
            // Packs the three channel arrays into 0xRRGGBB, red in the high byte.
            rgb[i] = view.tracer.pixelRed[i] << 16 | view.tracer.pixelGreen[i] << 8 | view.tracer.pixelBlue[i];
        }
        return rgb;
    }

    static int distinct(int[] rgb) {
        Set<Integer> colours = new HashSet<>();
        // More than 100 distinct colours means the frame is a real picture rather than a flat
        // fill.
        for (int c : rgb) colours.add(c);
        return colours.size();
    }

    /** The mean difference of two pictures, in colour levels per channel. */
    static double meanDifference(int[] a, int[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            for (int shift = 0; shift <= 16; shift += 8) {
                // Shifts of 0, 8 and 16 pick blue, green and red. Example: pixels 0x000000 and
                // 0x030000 differ by 3 in red only, for a mean of 3 / 3 = 1.
                sum += Math.abs((a[i] >> shift & 255) - (b[i] >> shift & 255));
            }
        }
        return sum / (3.0 * a.length);
    }

    @Test
    public void fastEngineRendersEveryScene() {
        for (Class<?> expected : CHAIN) {
            int[] frame = render(RenderView.defaultEngine);
            assertEquals(expected, view.scene.scene.getClass());
            assertTrue(expected.getSimpleName(), distinct(frame) > 100);
            if (expected == ColumnScene.class) {
                // Rays that miss everything take the full white fog.
                assertEquals(0xffffff, frame[0]);
            }
            if (expected == PillarScene.class) {
                // The right slab mirrors the left one at x -0.37; the pillar stands 0.4 off the
                // centre, turned with its rotation.
                Matrix right = view.camera.drawables.get(0).getTransform();
                Matrix pillar = view.camera.drawables.get(1).getTransform();
                assertEquals(-0.37f, right.data[0][3], 1e-6f);
                assertEquals(0f, right.data[2][3], 0f);
                // The pillar's distance from the centre is measured in the xz plane, whatever its
                // rotation.
                assertEquals(0.4f, (float) Math.hypot(pillar.data[0][3], pillar.data[2][3]), 1e-6f);
            }
            view.scene.command = Command.CAMBIA_STATO;
        }
        // One more change after the eighth scene wraps the chain back to ColumnScene.
        view.scene.applyAction();
        assertEquals(ColumnScene.class, view.scene.scene.getClass());
    }

    /**
     * Counts leaf primitives, recursing through composites, so grouping depth does not change the
     * count.
     */
    static int leaves(List<Primitive> nodes) {
        int count = 0;
        for (Primitive p : nodes) {
            count += p instanceof Composite ? leaves(((Composite) p).children) : 1;
        }
        return count;
    }

    /** Each factory groups only the cubes it made: 500 cubes and a floor each. */
    @Test
    public void cubeGridGroupsEachFactorysOwnCubes() {
        Scene camera = new Scene();
        List<RenderFactory> factories = Arrays.asList(RenderView.defaultEngine, new FastTraceFactory());
        new CubeGridScene(factories, camera).configure(camera);
        // Two factories each make 500 cubes and a floor, for 2 × 501 = 1002 leaves.
        assertEquals(1002, leaves(camera.drawables));
    }

    /** The core engine traces each ray alone, and its pictures match the fast engine's. */
    @Test
    public void coreEngineRendersEveryScene() {
        for (Class<?> expected : CHAIN) {
            int[] fast = render(RenderView.defaultEngine);
            // The fast render consumes the pending command first, so both engines draw the same
            // scene in the same iteration.
            int[] core = render(RenderView.activeEngine);
            assertTrue(expected.getSimpleName(), distinct(core) > 100);
            // The two pictures must differ by fewer than 2 colour levels per channel on average.
            assertTrue(expected.getSimpleName(), meanDifference(fast, core) < 2);
            view.scene.command = Command.CAMBIA_STATO;
        }
    }
}
