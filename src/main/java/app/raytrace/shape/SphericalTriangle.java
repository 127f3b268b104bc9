package app.raytrace.shape;

import app.geometry.Material;
import app.geometry.Point2;
import app.geometry.Point4;
import app.raytrace.core.Vector3;

/**
 * Inward-facing variant of SphereSurface: same radius 0.5 sphere and hit test, with the normal
 * negated and its own v mapping.
 */
public class SphericalTriangle extends SphereSurface {

    public SphericalTriangle(Material material) {
        super(material);
        selfLit = true;
        ignoresLights = true;
        skipsRefraction = true;
    }

    /**
     * Restituisce la normale al triangolo nel punto scelto. Il punto è
     * assunto appartenere alla primitiva.
     *
     * @param point Coordinate del punto di cui trovare la normale
     * @return Un vettore che rappresenta la normale al triangolo nel punto
     * designato.
     */
    @Override
    public Vector3 normalAt(Point4 point) {
        // Negating the point gives a normal pointing toward the origin, the opposite of
        // SphereSurface.normalAt. On the surface its length is 0.5, not 1.
        var centroTriangolo = Vector3.fromPoint(point);
        centroTriangolo.negate();
        return centroTriangolo;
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
        var azimuth = (float) Math.atan2(coords[X], coords[Z]);
        // The surface lies on the sphere of radius 0.5, so doubling y keeps the acos argument in
        // [-1, 1].
        var polar = (float) Math.acos(coords[Y] * 2.0f);

        u = wrapX((float) ((azimuth + Math.PI) / (2.0 * Math.PI)));
        // Dividing by 2π rather than π keeps v in [0, 0.5]. For example, at y = 0, acos(0) = π/2
        // gives v = 0.25.
        v = wrapY(polar * (1.0f / (2.0f * (float) Math.PI)) % 1.0f);

        return new Point2(u,v);
    }
}
