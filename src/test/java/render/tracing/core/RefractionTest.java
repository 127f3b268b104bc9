/*
 * Runs the same 45-degree case through PhotonTracer's static refract and reflect and through
 * PhotonMapIntegrator.transDir, so both engines bend and reflect rays alike.
 */
package render.tracing.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.geometry.Scene;
import app.raytrace.core.Vector3;
import app.render.photon.PhotonMapIntegrator;
import org.junit.Test;

import java.util.Arrays;

/** Refraction and reflection as both engines bend their rays. */
public class RefractionTest {
    /**
     * About 0.7071, the x and y components of a unit vector at 45 degrees.
     */
    static final float S = (float) Math.sqrt(0.5);

    @Test
    public void raysBendByTheRatioOfIndicesOrReflectWhollyInside() {
        Vector3 up = new Vector3(0, 1, 0);
        // The view vector points away from the surface, at 45 degrees.
        Vector3 view = new Vector3(S, S, 0);
        Vector3 in = PhotonTracer.refract(view, up, 1 / 1.5f);
        // By Snell's law the sine of the refracted angle is 0.7071 / 1.5 ≈ 0.4714. The sign flips
        // because the view vector points away from the surface.
        assertEquals(-S / 1.5f, in.coords[0], 1e-5f);
        assertEquals(1f, in.dot(in), 1e-5f);
        assertTrue(in.coords[1] < 0);
        // With a ratio of 1.5, the sine would be 1.06 > 1, so this is total internal reflection
        // and refract returns null.
        assertNull(PhotonTracer.refract(view, up, 1.5f));
        assertArrayEquals(new float[]{-S, S, 0}, PhotonTracer.reflect(view, up).coords, 1e-6f);

        Scene scene = new Scene();
        scene.width = 8;
        scene.height = 4;
        PhotonMapIntegrator integrator = new PhotonMapIntegrator(scene);
        float[] out = new float[3];
        // transDir returns false when it refracts, writing the direction into out, and true on
        // total internal reflection.
        assertEquals(false, integrator.transDir(out, new float[]{S, S, 0}, new float[]{0, 1, 0}, 1 / 1.5f));
        assertArrayEquals(Arrays.copyOf(in.coords, 3), out, 1e-5f);
        assertEquals(true, integrator.transDir(out, new float[]{S, S, 0}, new float[]{0, 1, 0}, 1.5f));
    }
}
