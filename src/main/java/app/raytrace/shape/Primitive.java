package app.raytrace.shape;

import app.geometry.Camera;
import app.geometry.Material;
import app.geometry.Matrix;
import app.geometry.Point2;
import app.geometry.Point4;
import app.raytrace.core.Intersection;
import app.raytrace.core.Ray;
import app.raytrace.core.Vector3;

import java.util.List;

/**
 * Implementa i metodi relativi alle primitive.
 */
public abstract class Primitive extends Camera implements Shape {
    /** Lista di figure che compongono la primitiva. */
    public List<Shape> children;

    /**
     * A distance below zero marks a miss. The point may be left null, in which case intersect
     * evaluates the ray at distance.
     */
    public static class HitRecord {
        /**
         * Parametro del raggio nel punto di intersezione, negativo se non
         * avviene alcuna intersezione.
         */
        public float distance;
        /** Punto di intersezione con la forma. */
        public Point4 point;
        /** Riferimento alla forma. */
        public Primitive shape;
    }

    /**
     * Costruttore della primitiva.
     * @param material Materiale della forma
     * @param size     Dimensione della forma
     */
    public Primitive(final Material material, final float size) {
        super(material, size);
    }

    /**
     * Ricerca intersezioni tra la figura e il raggio.
     * @param ray Raggio da confrontare
     * @return Informazioni relative all'intesezione
     */
    public abstract Primitive.HitRecord findHit(final Ray ray);

    /**
     * Calcola le coordiante UV per un punto nella superficie di una forma.
     * @param point   Punto sulla superficie della forma
     * @return Coordinate UV del punto
     */
    public abstract Point2 uvAt(final Point4 point, final int subX,
                                final int subY);

    /**
     * Restituisce la normale nel punto di intersezione, trasformata dalla
     * matrice della figura.
     * @param ix Intersezione
     * @return Normale normalizzata, null se l'intersezione non è valida
     */
    public Vector3 transformNormal(final Intersection ix) {
        // A negative uRatio is the miss marker set by intersect.
        if (ix.uRatio < 0f) {
            return null;
        } else {
            final Vector3 normal = normalAt(ix.localPoint);
            final Matrix matrix = transform;
            final float[] v = normal.coords;

            if (matrix.rows != 4 || matrix.columns != 4) {
                throw new Matrix.DimensionException();
            }

            //Applica la trasformazione affine della figura alla normale
            final float[][] m = matrix.data;
            // Each row takes the first three components plus the fourth column, as for a point
            // with w = 1. The result is rescaled to unit length afterwards.
            final float x = m[0][0] * v[0] + m[0][1] * v[1]
                    + m[0][2] * v[2] + m[0][3];
            final float y = m[1][0] * v[0] + m[1][1] * v[1]
                    + m[1][2] * v[2] + m[1][3];
            final float z = m[2][0] * v[0] + m[2][1] * v[1]
                    + m[2][2] * v[2] + m[2][3];
            v[0] = x;
            v[1] = y;
            v[2] = z;
            normal.normalize();

            return normal;
        }
    }

    @Override
    public Intersection intersect(final Ray ray) {
        // Read before the transform below, which resets the cached direction.
        final float[] direction = ray.getDirection().coords;

        if (ray.unitDirection == null) {
            //Versore del raggio
            ray.unitDirection = Vector3.fromPoint(ray.getDirection());
        }

        final float[] dn = ray.unitDirection.coords;

        //Indice dell'asse dominante della direzione (0 = x, 1 = y, 2 = z)
        int scratch = 0;

        // Picks the component with the largest magnitude, so the divisions below have a nonzero
        // denominator for any nonzero direction. Ties go to the lower axis.
        float prevValue = direction[0] < 0 ? -direction[0] : direction[0];
        if ((direction[1] < 0 ? -direction[1] : direction[1]) > prevValue) {
            scratch = 1;
            prevValue = direction[1] < 0 ? -direction[1] : direction[1];
        }

        if ((direction[2] < 0 ? -direction[2] : direction[2]) > prevValue) {
            scratch = 2;
        }

        //Origine e direzione del raggio lungo l'asse dominante, lette prima
        //della trasformazione

        final float p0d = ray.origin.coords[scratch];
        final float p1d = direction[scratch];
        final float dd = dn[scratch];

        //Porta il raggio nello spazio locale della figura
        ray.transform(viewMatrix.inverse);

        // findHit sees the transformed ray, so its distance and point are in local space. The ray
        // passed in is changed for the caller too.
        final HitRecord record = findHit(ray);
        final float s = record.distance;

        final Intersection ix = new Intersection(record.shape);
        float u = -1f;
        float v = -1f;
        Point4 localPoint = null;

        Point4 res = null;
        // Zero counts as a hit here, unlike the 1e-4 threshold used by the shapes.
        if (s >= 0) {
            localPoint = record.point != null ? record.point : ray.pointAt(s);
            res = new Point4(localPoint);
            //Riporta il punto nello spazio globale
            viewMatrix.transformInPlace(res);
            final float[] out = res.coords;

            // Ratios are measured on the dominant axis, using values read before the transform.
            // Example: origin x = 0, direction (4, 0, 0), world hit at x = 2 gives u = 0.5 and v =
            // 2.
            u = (out[scratch] - p0d) / p1d;
            v = (out[scratch] - p0d) / dd;
        }

        ix.worldPoint = res;
        ix.uRatio = u;
        ix.vRatio = v;
        ix.localPoint = localPoint;

        return ix;
    }
}
