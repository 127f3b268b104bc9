/*
 * Ray hits on the core engine's shapes, checked in world space after each shape has been moved or
 * scaled. A miss is signalled by uRatio -1 and a null transformed normal. A ShapeGroup returns its
 * nearest child's hit, or a miss marker whose primitive is the group's box.
 */
package app.raytrace.shape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.geometry.Material;
import app.geometry.Point4;
import app.raytrace.core.Intersection;
import app.raytrace.core.Ray;
import org.junit.Test;

/** Ray hits of the core engine's shapes, in world space. */
public class ShapeHitTest {
    static final Material PLAIN = new Material("plain");

    static Ray ray(float x0, float y0, float z0, float x1, float y1, float z1) {
        // The second point is the ray's target, so the distance between the two points scales
        // uRatio.
        return new Ray(new Point4(x0, y0, z0), new Point4(x1, y1, z1));
    }

    static void assertPoint(float x, float y, float z, Point4 p) {
        assertArrayEquals(new float[]{x, y, z}, new float[]{p.coords[0], p.coords[1], p.coords[2]}, 1e-4f);
    }

    @Test
    public void movedShapesAreHitWhereTheyStand() {
        SphereSurface sphere = new SphereSurface(PLAIN);
        sphere.translate(3, 0, 0);
        // The ray runs 2 units from z -2 to z 0 and meets the radius-0.5 sphere at z -0.5. That is
        // 1.5 along the unit direction, or 1.5 / 2 = 0.75 of the ray.
        Intersection hit = sphere.intersect(ray(3, 0, -2, 3, 0, 0));
        assertPoint(3, 0, -0.5f, hit.worldPoint);
        // vRatio is the distance along the unit direction, uRatio the fraction of the ray.
        assertEquals(1.5f, hit.vRatio, 1e-4f);
        assertEquals(0.75f, hit.uRatio, 1e-4f);
        assertArrayEquals(new float[]{0, 0, -1}, sphere.transformNormal(hit).coords, 1e-4f);

        Box box = new Box(PLAIN);
        box.scale(2, 2, 2);
        box.translate(0, 1, 0);
        // Scaling by 2 gives the box half-size 1, and moving it raises its centre to y 1. A ray
        // along +x at y 1 therefore enters at x -1.
        assertPoint(-1, 1, 0, box.intersect(ray(-4, 1, 0, 0, 1, 0)).worldPoint);

        Sphere cylinder = new Sphere(PLAIN);
        // The side surface is met 1 unit from the y axis, at the ray's height of 0.5.
        assertPoint(0, 0.5f, -1, cylinder.intersect(ray(0, 0.5f, -3, 0, 0.5f, 0)).worldPoint);

        Plane floor = new Plane(PLAIN);
        floor.translate(0, -0.5f, 0);
        Intersection ground = floor.intersect(ray(0, 1.5f, 0, 1, 0.5f, 0));
        // The ray drops 1 in y for each 1 it moves in x. From y 1.5 it reaches the plane at y -0.5
        // after 2 units, at x 2.
        assertPoint(2, -0.5f, 0, ground.worldPoint);
        assertArrayEquals(new float[]{0, 1, 0}, floor.transformNormal(ground).coords, 1e-4f);
    }

    @Test
    public void missesAreMarkedNegative() {
        SphereSurface sphere = new SphereSurface(PLAIN);
        // The ray at x 1 passes outside the radius-0.5 sphere, so both the ratio and the normal
        // report a miss.
        Intersection miss = sphere.intersect(ray(1, 0, -2, 1, 0, 0));
        assertEquals(-1f, miss.uRatio, 0f);
        assertEquals(null, sphere.transformNormal(miss));
        // A shape behind the ray's origin is not hit.
        assertEquals(-1f, new Box(PLAIN).intersect(ray(0, 0, 2, 0, 0, 3)).uRatio, 0f);
        // Inside the cone, along its slope: the side's root lies behind, the bottom cap ahead.
        assertPoint(0.25f, 0, 0, new BoundedCylinder(PLAIN).intersect(ray(0, 0.25f, 0, 1, -0.75f, 0)).worldPoint);
    }

    @Test
    public void groupGivesTheNearestChildOrMissesOnItsBox() {
        Box near = new Box(PLAIN);
        Box far = new Box(PLAIN);
        far.translate(0, 0, 3);
        ShapeGroup group = new ShapeGroup();
        group.addChild(far);
        // The far box is added first, so the nearer child has to replace a hit that is already
        // held.
        group.addChild(near);
        Intersection hit = group.intersect(ray(0, 0, -2, 0, 0, -1));
        assertSame(near, hit.primitive);
        assertPoint(0, 0, -0.5f, hit.worldPoint);

        // At x 2 the ray passes beside the group's box, so no child is tested at all.
        Intersection miss = group.intersect(ray(2, 0, -2, 2, 0, -1));
        assertSame(group.core, miss.primitive);
        assertEquals(-1f, miss.uRatio, 0f);
    }
}
