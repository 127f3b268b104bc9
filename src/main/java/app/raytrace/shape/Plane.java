/*
 * Intersects rays with the plane y = 0 in local space, gives the +y normal on it, and uses x and z
 * as texture coordinates.
 */
package app.raytrace.shape;

import app.geometry.Material;
import app.geometry.Point2;
import app.geometry.Point4;
import app.raytrace.core.Ray;
import app.raytrace.core.Vector3;

/**
 * Piano orizzontale y = 0.
 */
public class Plane extends Primitive {
    /**
     * Definisce una superficie perfettamente piana.
     * @param material Materiale
     */
    public Plane(final Material material) {
        super(material, 0f);
        skipsRefraction = true;
        boxVertices = null;
    }

    @Override
    public Vector3 normalAt(Point4 point) {
        //Prendi l'asse y e fallo diventare la normale
        float[] p = point.coords;
        return (Math.abs(p[1]) < 1e-4f ? new Vector3(0f, 1f, 0f) : null);
    }

    @Override
    public HitRecord findHit(Ray ray) {
        HitRecord record = new HitRecord();
        record.shape = this;
        record.point = null;

        Point4 v = ray.getDirection();
        Point4 o = ray.origin;

        float dy = v.coords[1];
        float oy = o.coords[1];

        // A ray parallel to the plane misses unless its origin already lies on it. In that case
        // distance 1 and the local origin are reported.
        if (dy == 0f) {
            if (oy != 0f) {
                record.distance = -1f;
                return record;
            } else {
                record.distance = 1f;
                record.point = new Point4(0f, 0f, 0f);
                return record;
            }
        }

        // Example: origin y = 2 and direction y = -1 give t = 2. A negative t is kept, and
        // Primitive.intersect treats it as a miss.
        float t;
        //o.y + d.y * t = 0
        //t = -o.y / d.y

        t = -oy / dy;

        Point4 ix = ray.pointAt(t);
        record.point = ix;
        // y is forced to exactly 0 so the 1e-4 test in normalAt accepts the point.
        record.point.set(ix.coords[0], 0f, ix.coords[2]);
        record.distance = t;

        return record;
    }

    @Override
    public Point2 uvAt(Point4 p, int subX, int subY) {
        final float x;
        final float y;
        float[] coords = p.coords;

        x = wrapX(coords[0]);
        y = wrapY(coords[2]);

        return new Point2(x, y);
    }
}
