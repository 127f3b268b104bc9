package app.raytrace.shape;

import app.geometry.Material;
import app.geometry.Point2;
import app.geometry.Point4;
import app.raytrace.core.Ray;
import app.raytrace.core.Vector3;

/**
 * Sphere of radius 0.5 centred on the local origin, intersected using the half-b form of the
 * quadratic.
 */
public class SphereSurface extends Primitive {
    /**
     * Cerca l'intersezione con la sfera per il raggio.
     * Coordinate interne all'oggetto.
     *
     * @param ray raggio ottico
     * @return record di intersezione
     */
    @Override
    public HitRecord findHit(Ray ray) {
        // Cerca il valore t dell'intersezione
        HitRecord hitr = new HitRecord();
        // A hit is reported through distance only. The point stays null, and distance is -1 on a
        // miss.
        hitr.point = null;
        hitr.shape = this;

        Point4 punto = ray.origin;
        Point4 direzione = ray.getDirection();
        Vector3 d = new Vector3(direzione);
        Vector3 q = new Vector3(punto);

        float a = d.dot(d);
        float b = d.dot(q);
        float c = q.dot(q);
        // Subtracting r² = 0.25 turns c into |q|² - r².
        c -= 1.0f / 4.0f;
        // Half-b discriminant b² - ac. There is no factor of 4 because b is d·q rather than 2 d·q.
        float radiceParziale = b * b - a * c;

        if (radiceParziale < 0.0f) {
            hitr.distance = -1.0f;
            return hitr;
        }

        float radice = (float) Math.sqrt(radiceParziale);
        float quadraticH = (-b - radice) / a;
        float quadraticK = (-b + radice) / a;


        float t;
        // Roots below TIME_EPSILON are dropped so a ray starting on the surface does not hit it
        // again at t ≈ 0. When both roots pass, the nearer one wins.
        if (quadraticH < TIME_EPSILON && quadraticK < TIME_EPSILON) {
            hitr.distance = -1.0f;
            return hitr;
        } else if (quadraticH < TIME_EPSILON) {
            t = quadraticK;
        } else if (quadraticK < TIME_EPSILON) {
            t = quadraticH;
        } else {
            t = Math.min(quadraticH, quadraticK);
        }

        // Se arriviamo qui, abbiamo trovato una t
        hitr.distance = t;

        return hitr;
    }

    /**
     * Restituisce la normale alla superficie nel punto scelto. Il punto è
     * assunto appartenere alla primitiva.
     *
     * @param point Coordinate del punto di cui trovare la normale
     * @return Un vettore che rappresenta la normale alla superficie nel punto
     * designato.
     */
    @Override
    public Vector3 normalAt(Point4 point) {
        // Returns the point itself, which points outward from the centre. On the surface its
        // length is 0.5, so it is not unit length.
        return Vector3.fromPoint(point);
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
        var atan = (float) Math.atan2(coords[X], coords[Z]);
        var acos = (float) Math.acos(coords[Y] * 2);

        u = wrapX((float) (atan + Math.PI) * (1 / (2 * (float) Math.PI)));
        // acos spans [0, π], so dividing by π gives v in [0, 1]. For example, (0.5, 0, 0) gives
        // atan2 = π/2, u = 0.75 and v = 0.5.
        v = wrapY((float) (acos / Math.PI));

        return new Point2(u, v);
    }

    public SphereSurface(Material material) {
        super(material, .5f);
    }
}
