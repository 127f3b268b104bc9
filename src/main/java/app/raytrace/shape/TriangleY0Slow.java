package app.raytrace.shape;

import app.geometry.Material;
import app.geometry.Point2;
import app.geometry.Point4;
import app.geometry.DirectionTransform;
import app.geometry.Triangle;
import app.raytrace.core.Ray;
import app.raytrace.core.Vector3;

/**
 * Triangle lying in the local plane y = 0. Containment is tested in x and z by abstractTriangle.
 */
public class TriangleY0Slow extends Primitive implements DirectionTransform {
    public final Triangle abstractTriangle;

    public TriangleY0Slow(Material material) {
        super(material, 0);
        abstractTriangle = new Triangle();
        skipsRefraction = true;
    }

    @Override
    public HitRecord findHit(Ray ray) {
        HitRecord hitr = new HitRecord();
        hitr.shape = this;

        hitr.point = null;

        float distanza;

        var punto = ray.getDirection();
        var raggio = ray.origin;
        // A missing direction is reported as a miss rather than throwing.
        if (punto == null ||
                punto.coords == null)
            hitr.distance = -1.0f;
        else {
            var yd = punto.coords[Y];
            var yo = raggio.coords[Y];

            // A ray parallel to the plane, including one lying in it, never hits.
            if (yd == 0.0f) {
                hitr.distance = -1.0f;
                return hitr;
            }

            // Solves yo + t·yd = 0. For example, origin y = 2 with direction y = -0.5 gives t = 4.
            distanza = -yo / yd;
            var intersezione = ray.pointAt(distanza);

            var coord = intersezione.coords;
            var tempX = coord[X];
            var tempZ = coord[Z];

            // Verifica se il punto appartiene al triangolo
            if (abstractTriangle.containsPoint(tempX, tempZ)) {
                // Restiuisce il valore t
                hitr.point = intersezione;
                // y is forced to exactly 0 so rounding in pointAt does not leave the point off the
                // plane, which keeps the |y| < TIME_EPSILON test in normalAt passing.
                intersezione.set(tempX, 0.0f, tempZ);
                hitr.distance = distanza;
            } else {
                hitr.distance = -1;
            }
        }

        return hitr;
    }

    /**
     * Applica i valori al triangolo astratto e aggiorna i limiti della primitiva.
     */
    @Override
    public void apply(float[] in, float[] out) {
        abstractTriangle.apply(in, out);

        // Gimmie some bounds
        float[] minBounds = abstractTriangle.minBounds, maxBounds = abstractTriangle.maxBounds;

        boxVertices.fillVertices(minBounds, maxBounds);

        // Recomputed only after the box has been refilled from the new triangle bounds.
        updateBounds();
    }

    /**
     * Restituisce un vettore la normale nel punto appropriato
     *
     * @param point Punto in questione
     * @return La normale. null nel caso si volesse una
     * normale non implementata
     */
    @Override
    public Vector3 normalAt(Point4 point) {
        var punto = point.coords;
        // Only points within TIME_EPSILON of the plane get the +y normal. Any other point yields
        // null, so callers must handle that case.
        if (Math.abs(punto[Y]) < TIME_EPSILON)
            return new Vector3(0, 1, 0);
        return null;
    }

    /**
     * Restituisce le coordinate uv corrispondenti al punto scelto.
     * Le coordinate u e v variano da 0 a 1.
     *
     * @param point Coordinate del punto di cui trovare le coordinate uv
     * @param xGrid Griglia in X alla superficie
     * @param zGrid Griglia in Z alla superficie
     * @return Le coordinate uv corrispondenti al punto scelto
     */
    @Override
    public Point2 uvAt(Point4 point, int xGrid, int zGrid) {
        var ret = point.coords;
        return new Point2(wrapX(ret[X]), wrapY(ret[Z]));
    }

    @Override
    public String toString() {
        return "TriangoloY0Slow{" +
                "triangoloAstratto=" + abstractTriangle +
                '}';
    }
}
