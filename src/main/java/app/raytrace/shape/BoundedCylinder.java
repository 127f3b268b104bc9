/*
 * Ray-traces a solid of revolution about the Y axis whose side is the cone x² + z² = (1 − y)². Its
 * radius is 1 at y = 0 and shrinks toward 0 at y = 1, and it is closed by a flat disc at y = 0 and
 * a top disc at y = height. The height field is read by every method: it clips the side, sizes the
 * top disc, sets the top of the bounding box, and decides in normalAt and uvAt which part a point
 * lies on. findHit tests both discs first, then the side, and keeps the nearest distance above
 * TIME_EPSILON.
 */
package app.raytrace.shape;

import app.geometry.Material;
import app.geometry.Point2;
import app.geometry.Point4;
import app.raytrace.core.Ray;
import app.raytrace.core.Vector3;

public class BoundedCylinder extends Primitive {
    /**
     * Box corners for the full height of 1; setHeight passes BOUNDS_MIN again but swaps the max
     * corner for one whose Y is the new height.
     */
    public final static float[] BOUNDS_MIN = new float[]{
            -1, 0, -1
    }, BOUNDS_MAX = new float[]{
            1, 1, 1
    };
    public float height = 1f;

    public BoundedCylinder(Material material) {
        super(material, 1);
        // The box is filled before updateBounds so the bounds are computed from these full-height
        // corners, matching the initial height of 1.
        boxVertices.fillVertices(BOUNDS_MIN, BOUNDS_MAX);
        updateBounds();
    }

    public void setHeight(float height) {
        // The negated test also rejects NaN, since any comparison with NaN is false; an
        // out-of-range value leaves height and bounds unchanged.
        if (!(height >= 0 && height <= 1)) return;
        this.height = height;
        float[] ltO = {1, height, 1};
        boxVertices.fillVertices(BOUNDS_MIN, ltO);
        updateBounds();
    }

    @Override
    public HitRecord findHit(Ray ray) {
        HitRecord hitr = new HitRecord();
        hitr.shape = this;
        // A distance of -1 marks a miss; the record is returned on a miss too, so callers must
        // check the distance.
        hitr.distance = -1.0f;
        hitr.point = new Point4(0, 0, 0);

        // Direzione e origine del raggio
        var punto = ray.getDirection();
        var raggio = ray.origin;

        // Variabili predeterminate
        float t0, t1;

        // Il raggio non è parallelo ai piani delle basi?
        if (punto.coords[Y] != 0.0f) {
            // The caps are the planes y = 0 and y = height, crossed at t = (plane − yo) / yd; this
            // is skipped when yd is 0 because the ray runs parallel to them.
            var inverso = 1.0f / punto.coords[Y];
            // Trova t0 per il fondo
            t0 = (0 - raggio.coords[Y]) * inverso;
            // Trova t1 per il top dell'area
            t1 = (height - raggio.coords[Y]) * inverso;

            var tempqX0 = punto.coords[X] * t0 + raggio.coords[X];
            var tempqZ0 = punto.coords[Z] * t0 + raggio.coords[Z];

            var tempqX1 = punto.coords[X] * t1 + raggio.coords[X];
            var tempqZ1 = punto.coords[Z] * t1 + raggio.coords[Z];

            // Controlla in cosa è contenuto d0 e d1
            boolean d0 = tempqX0 * tempqX0 + tempqZ0 * tempqZ0 < 1;
            // The top disc's radius is the cone radius at that level, 1 − height, so at height 1
            // it has radius 0 and never registers a hit.
            boolean d1 = tempqX1 * tempqX1 + tempqZ1 * tempqZ1 < (1.f - height) * (1.f - height);

            // Fa un check per il valore t
            if (d0 && t0 > TIME_EPSILON) {
                hitr.distance = t0;
                hitr.point.set(tempqX0, 0, tempqZ0);
            }
            // The top hit replaces the stored one only if none was stored or the top is nearer.
            if (d1 && t1 > TIME_EPSILON
                    && (hitr.distance < TIME_EPSILON || hitr.distance > t1)) {
                hitr.distance = t1;
                hitr.point.set(tempqX1, height, tempqZ1);
            }
        }


        // Soluzioni
        float quadraticT2;

        var xd = punto.coords[X];
        var yd = punto.coords[Y];
        var zd = punto.coords[Z];
        var xo = raggio.coords[X];
        var yo = raggio.coords[Y];
        var zo = raggio.coords[Z];
        // Putting the ray into x² + z² − (1 − y)² = 0 gives a t² + 2 b t + c = 0, with b as half
        // the linear term, hence the discriminant b² − a c and roots (−b ± √) / a. Example: origin
        // (0, 0.5, −2), direction (0, 0, 1): a = 1, b = −2, c = 3.75, discriminant 0.25, roots 1.5
        // and 2.5; the nearer gives z = −0.5, which is the cone radius at y = 0.5.
        float distanza, a, b, c;

        // Coefficienti per la superficie laterale
        a = xd * xd +
                zd * zd -
                yd * yd;
        b = xo * xd +
                zo * zd +
                yd -
                yo * yd;
        c = xo * xo +
                zo * zo -
                1 +
                2 * yo -
                yo * yo;

        // With a near zero the ray is parallel to the cone's slant, and the equation becomes
        // linear: 2 b t + c = 0.
        if (a >= -9.999999e-09f && a <= 9.999999e-09f) {
            if (b > -TIME_EPSILON && b < TIME_EPSILON)
                distanza = -1;
            else
                distanza = -c / (2 * b);
        } else {
            float discriminante = b * b - c * a;
            // Returning here still reports any cap hit already stored in hitr.
            if (discriminante < 0) return hitr;
            float radice = (float) Math.sqrt(discriminante);
            t0 = (-b - radice) / a;
            t1 = (-b + radice) / a;

            // Roots below TIME_EPSILON lie behind the origin or too close to it; when both are
            // ahead, each is tested against the range 0..height and the nearer one in range wins.
            if (t0 < TIME_EPSILON && t1 < TIME_EPSILON)
                distanza = -1;
            else if (t0 < TIME_EPSILON)
                distanza = t1;
            else if (t1 < TIME_EPSILON)
                distanza = t0;
            else {
                float y0 = ray.yAt(t0);
                // Verifica se è nei limiti
                boolean t0b = y0 >= 0 && y0 <= height;
                float y1 = ray.yAt(t1);
                // Verifica se è entro i limiti
                boolean t1b = y1 >= 0 && y1 <= height;

                if (t0b && t1b) {
                    quadraticT2 = Math.min(t0, t1);
                    distanza = quadraticT2;
                } else if (t0b && !t1b)
                    distanza = t0;
                else if (!t0b && t1b)
                    distanza = t1;
                else
                    distanza = -1;
            }
        }

        // Trova il punto (xv,yv,zv)
        punto = ray.pointAt(distanza);
        // Verifica se esso giace dentro l'area
        var p = punto.coords[Y];
        // The linear branch and the single-root branches never check y, so the clipping test for
        // them happens here.
        boolean pb = p >= 0 && p <= height;


        // Se la distanza è minore di quella già trovata
        if (distanza >= TIME_EPSILON && pb && (hitr.distance < 0 || hitr.distance > distanza)) {
            hitr.distance = distanza;
            hitr.point = punto;
        }

        return hitr;
    }

    @Override
    public Vector3 normalAt(Point4 point) {
        var a_point = point.coords;
        var altezzaL = height;

        // Si trova sulla sommità?
        if (a_point[Y] >= (altezzaL - TIME_EPSILON))
            return new Vector3(0, 1, 0);

        // Si trova sulla parte inferiore?
        else if (a_point[Y] <= TIME_EPSILON)
            return new Vector3(0, -1, 0);

        // Si trova a metà strada..?
        else {
            // The side normal is the gradient of x² + z² − (1 − y)², i.e. (x, 1 − y, z) up to a
            // factor of 2; at (0.5, 0.5, 0) it normalizes to about (0.707, 0.707, 0).
            Vector3 vectPunto = new Vector3(a_point[X],
                    1 - a_point[Y],
                    a_point[Z]
            );
            vectPunto.normalize();
            return vectPunto;
        }
    }

    @Override
    public Point2 uvAt(Point4 point, int xGrid, int zGrid) {
        float u, v;

        var coords = point.coords;

        // On the caps, x and z map from [−1, 1] to [0, 1]; the bottom cap flips u.
        if (coords[Y] >= height - TIME_EPSILON) {
            u = (coords[X] + 1) / 2;
            v = (coords[Z] + 1) / 2;
        } else if (coords[Y] <= TIME_EPSILON) {
            u = 1 - (coords[X] + 1) / 2;
            v = (coords[Z] + 1) / 2;
        } else {
            // On the side, u is the angle around Y, atan2(x, z) + π, scaled from [0, 2π] to [0,
            // 1]; v is y as a fraction of height.
            var atan = Math.atan2(coords[X], coords[Z]);

            u = (float) (atan + Math.PI) * (1.f / (2 * (float) Math.PI));
            v = (coords[Y]) / height;
        }

        u = wrapX(u);
        v = wrapY(v);

        return new Point2(u, v);
    }
}
