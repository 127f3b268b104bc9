/*
 * Ray-traces a curved patch over a triangle, namely the height field y = a x² + b z² + c x z + d x
 * + e z + f. Its six coefficients are read from the QuadraticTriangle, and a hit counts only where
 * the point's (x, z) lies inside that triangle's bounds. apply updates the QuadraticTriangle and
 * then rebuilds the bounding box from its corners, which keeps the box in step with what findHit
 * tests. findHit solves a quadratic in t, normalAt returns the height field's gradient normal, and
 * uvAt maps a point to texture coordinates.
 */
package app.raytrace.shape;

import app.geometry.Material;
import app.geometry.Point2;
import app.geometry.Point4;
import app.geometry.PointTransform;
import app.geometry.QuadraticTriangle;
import app.geometry.Triangle;
import app.raytrace.core.Ray;
import app.raytrace.core.Vector3;

public class QuadraticTriangleSlow extends Primitive implements PointTransform {
    /**
     * Supplies the coefficients and the bounds for the inside test; apply changes it in place
     * rather than replacing it.
     */
    public final QuadraticTriangle triangle;

    public QuadraticTriangleSlow(Material material) {
        super(material, 1);
        triangle = new QuadraticTriangle();
        skipsRefraction = true;
    }

    @Override
    public HitRecord findHit(Ray ray) {
        HitRecord hitr = new HitRecord();
        hitr.shape = this;

        // -1 marks a miss, and the record goes back even when nothing is hit.
        hitr.distance = -1.0f;
        hitr.point = new Point4(0.0f, 0.0f, 0.0f);


        // i direction and origin
        var di = ray.getDirection();
        var oi = ray.origin;

        // Calcolo i valori dell'intersezione
        float distanza;

        // Una abbreviazione
        var xo = oi.coords[X];
        var yo = oi.coords[Y];
        var zo = oi.coords[Z];
        var xd = di.coords[X];
        var yd = di.coords[Y];
        var zd = di.coords[Z];

        // Una abbreviazione
        var tc = triangle.coefficients;
        var a = tc[0];
        var b = tc[1];
        var c = tc[2];
        var d = tc[3];
        var e = tc[4];
        var f = tc[5];

        // Alcuni calcoli
        float quadraticA = a * xd * xd + b * zd * zd + c * xd * zd;
        // Putting x = xo + xd t, y = yo + yd t and z = zo + zd t into a x² + b z² + c x z + d x +
        // e z + f − y = 0 gives these coefficients of A t² + B t + C.
        float quadraticB = -yd + 2 * a * xo * xd + 2 * b * zo * zd + c * xo * zd + c * xd * zo + d * xd + e * zd;
        float quadraticC = -yo + a * xo * xo + b * zo * zo + c * xo * zo + d * xo + e * zo + f;

        // Le due distanze
        float quadraticT1;
        float quadraticT2;
        // Normal Quadratic solve
        if (quadraticA > -1e-18 && quadraticA < 1e-18) {
            // With A near zero (for example a ray straight down, xd = zd = 0) the equation is
            // linear, so t = −C / B; if B is also near zero there is no usable root.
            if (!(quadraticB > -1e-18 && quadraticB < 1e-18))
                distanza = -quadraticC / quadraticB;
            else
                distanza = -1;
        } else {
            float radiceParziale = quadraticB * quadraticB - 4 * quadraticA * quadraticC;
            // A negative discriminant means the ray misses the surface entirely.
            if (radiceParziale < 0) return hitr;
            float radice = (float) Math.sqrt(radiceParziale);

            //Quadratic Eqution
            quadraticT1 = ((-quadraticB) - radice) / (2 * quadraticA);
            quadraticT2 = ((-quadraticB) + radice) / (2 * quadraticA);

            // Check if a quadratic root is < 0
            if (quadraticT1 < TIME_EPSILON && quadraticT2 < TIME_EPSILON)
                distanza = -1;
            else if (quadraticT1 < TIME_EPSILON)
                distanza = quadraticT2;
            else if (quadraticT2 < TIME_EPSILON)
                distanza = quadraticT1;
            else {
                // When both roots are ahead, the nearer one is used unless its (x, z) falls
                // outside the triangle's bounds; then the farther root is used, and it is checked
                // again below.
                distanza = Math.min(quadraticT1, quadraticT2);
                var punto2 = ray.pointAt(distanza);

                var coordsPunto2 = punto2.coords;
                var x = coordsPunto2[X];
                var z = coordsPunto2[Z];

                var triangle = this.triangle;

                // Il punto 2 è valido?
                if (!triangle.bounds.containsPoint(x, z))
                    distanza = Math.max(quadraticT1, quadraticT2);
            }
        }

        // Trova il punto (xv,yv,zv)
        var punto = ray.pointAt(distanza);

        var ret = punto.coords;
        var x = ret[X];
        var z = ret[Z];

        var triangle = this.triangle;

        // Se il punto è sul triangolo
        if (triangle.bounds.containsPoint(x, z)) {
            hitr.distance = distanza;
            hitr.point = punto;
        }

        return hitr;
    }

    @Override
    public Vector3 normalAt(Point4 point) {
        var a_point = point.coords;

        var tc = triangle.coefficients;
        var a = tc[0];
        var b = tc[1];
        var c = tc[2];
        var d = tc[3];
        var e = tc[4];

        // The normal is the gradient of y − F(x, z): (−∂F/∂x, 1, −∂F/∂z), whose Y part is positive
        // before normalizing. Example: with a = 1 and the rest 0, at x = 0.5 it is (−1, 1, 0),
        // which normalizes to about (−0.707, 0.707, 0).
        Vector3 vectPunto = new Vector3(-2 * a * a_point[X] - c * a_point[Z] - d,
                1,
                -2 * b * a_point[Z] - c * a_point[X] - e);
        vectPunto.normalize();
        return vectPunto;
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
        float u, v;

        var coords = point.coords;

        // Points with Y at or above 1 − TIME_EPSILON map x and z from [−1, 1] to [0, 1], points
        // near Y = 0 do the same with u flipped, and any other point takes u = atan2(x, z) + π
        // unscaled and v = y, before wrapX and wrapY.
        if (coords[Y] >= 1 - TIME_EPSILON) {
            u = (coords[X] + 1) / 2;
            v = (coords[Z] + 1) / 2;
        } else if (coords[Y] <= TIME_EPSILON) {
            u = 1 - (coords[X] + 1) / 2;
            v = (coords[Z] + 1) / 2;
        } else {
            var atan = Math.atan2(coords[X], coords[Z]);

            u = (float) (atan + Math.PI) * (1);
            v = ((coords[Y]) / (1.f));
        }

        u = wrapX(u);
        v = wrapY(v);

        return new Point2(u, v);
    }

    @Override
    public void apply(Triangle t, float[] src) {
        // The triangle is updated first so its corners are current when the box is refilled;
        // updateBounds runs last, after the box.
        triangle.apply(t, src);

        // Il nuovo vertexbox ora è il triangolo
        boxVertices.fillVertices(triangle.minCorner, triangle.maxCorner);

        updateBounds();
    }

    @Override
    public String toString() {
        return "TriangoloQuadraticoSlow{" +
                "triangoloQuadratico=" + triangle +
                '}';
    }
}
