/*
 * Traces single rays against the fast engine's primitives on a one-sample buffer. The `trace`
 * helper fills the origin, target and direction, runs the buffer's setup steps, and then
 * intersects and updates distances. The tests read the winning primitive, the best distance and
 * the world hit point. A miss leaves bestDistance at -1, and a primitive that is missed owns
 * nothing.
 */
package app.render.primitive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.geometry.Material;
import app.render.photon.SampleBuffer;
import org.junit.Test;

import java.util.Arrays;

/** Hits of the fast engine's primitives on sample buffers, as PhotonMapIntegrator traces them. */
public class SampleHitTest {

    /** One ray from the eye through the target, traced against p alone. */
    static SampleBuffer trace(Primitive p, float[] eye, float[] target) {
        SampleBuffer buffer = new SampleBuffer(1);
        // The ray arrays are filled first, with w set to 1 for points. The setup calls then run on
        // that data.
        buffer.setUseReference(true);
        System.arraycopy(eye, 0, buffer.origins[0], 0, 3);
        buffer.origins[0][3] = 1;
        System.arraycopy(target, 0, buffer.targets[0], 0, 3);
        buffer.targets[0][3] = 1;
        // The direction is the raw target minus eye, not normalised. Each test uses a direction
        // whose length is either 1 or stated in its expected distance.
        for (int k = 0; k < 3; k++) buffer.directions[0][k] = target[k] - eye[k];
        buffer.computeWeights();
        buffer.computeMajorAxis();
        // Best results are cleared before intersecting, so only this pass can set them.
        buffer.clearBest();
        buffer.computeDeltas(p);
        p.intersectAll(buffer);
        p.updateDistances(buffer);
        return buffer;
    }

    static void assertHit(SampleBuffer buffer, Primitive p, float distance, float... point) {
        assertSame(p, buffer.hitPrimitives[0]);
        // bestDistance is the world distance to the hit, not a ratio of the ray.
        assertEquals(distance, buffer.bestDistance[0], 1e-4f);
        assertArrayEquals(point, Arrays.copyOf(buffer.worldHits[0], 3), 1e-4f);
    }

    @Test
    public void movedPrimitivesAreHitWhereTheyStand() {
        Material plain = new Material("plain");
        Box box = new Box(plain);
        box.scale(2, 2, 2);
        box.translate(3, 0, 0);
        // Scaled by 2, the box's front face is at z -1. From the eye at z -4 that is 3 units, and
        // the hit point is (3, 0, -1).
        assertHit(trace(box, new float[]{3, 0, -4}, new float[]{3, 0, -3}), box, 3, 3, 0, -1);
        // A box behind the eye is missed.
        assertEquals(-1, trace(box, new float[]{3, 0, -4}, new float[]{3, 0, -5}).bestDistance[0], 0f);

        Sphere2 sphere = new Sphere2(plain);
        sphere.translate(0, 1, 0);
        // The sphere has radius 0.5 and is centred at y 1. From z -4 it is hit at z -0.5, 3.5
        // units away.
        assertHit(trace(sphere, new float[]{0, 1, -4}, new float[]{0, 1, -3}), sphere, 3.5f, 0, 1, -0.5f);

        Plane plane = new Plane(plain);
        assertHit(trace(plane, new float[]{0, 2, 0}, new float[]{1, 1, 0}), plane,
                (float) Math.sqrt(8), 2, 0, 0);
    }

    @Test
    public void groupGivesItsNearestChild() {
        Material plain = new Material("plain");
        Box far = new Box(plain);
        far.translate(0, 0, 3);
        Box near = new Box(plain);
        Group group = new Group();
        group.addChild(far);
        group.addChild(near);
        SampleBuffer buffer = trace(group, new float[]{0, 0, -4}, new float[]{0, 0, -3});
        // Both boxes lie on the ray, and the near one's face at z -0.5 is 3.5 from the eye.
        assertHit(buffer, near, 3.5f, 0, 0, -0.5f);
        assertEquals(-1, trace(group, new float[]{2, 0, -4}, new float[]{2, 0, -3}).bestDistance[0], 0f);

        // A restricted pass, as refraction runs it, finds the child that owns the sample again.
        buffer.clearBest();
        buffer.computeDeltas(group);
        group.intersect(buffer, true);
        group.updateDistances(buffer);
        assertHit(buffer, near, 3.5f, 0, 0, -0.5f);
    }

    @Test
    public void sidesBehindTheOriginAreNoHits() {
        Material plain = new Material("plain");
        // Inside the cone, along its slope and down to the bottom cap: the side's root lies behind.
        Cylinder cone = new Cylinder(plain);
        assertHit(trace(cone, new float[]{0, 0.25f, 0}, new float[]{1, -0.75f, 0}), cone,
                (float) Math.sqrt(0.125), 0.25f, 0, 0);
        // Away from the tube: both roots lie behind, and the tube owns nothing.
        Sphere tube = new Sphere(plain);
        SampleBuffer away = trace(tube, new float[]{2, 0.5f, 0}, new float[]{3, 0.5f, 0});
        // The ray starts outside the tube and heads away from it, so no primitive is recorded.
        assertEquals(null, away.hitPrimitives[0]);
        assertEquals(-1, away.bestDistance[0], 0f);
    }
}
