package app.raytrace.shape;

import app.geometry.Point4;
import app.geometry.Primitive;
import app.raytrace.core.Intersection;
import app.raytrace.core.Ray;
import app.raytrace.core.Vector3;

/**
 * Forma che può essere intersecata da un raggio.
 */
public interface Shape extends Primitive {
    int X = 0, Y = 1, Z = 2;
    /** Roots closer than this are dropped, so a ray leaving a surface does not hit it again. */
    float TIME_EPSILON = 1e-4f;

    /**
     * Definisce la normale alla superficie nel punto selezionato.
     * @param point Punto di cui si vuole conoscere la normale
     * @return  Vettore normale alla superficie nel punto di intersezione
     */
    Vector3 normalAt(Point4 point);

    /**
     * Restituisce il punto di intesersezione tra un oggetto ed un raggio.
     * @param ray Raggio
     * @return Riferimento a {@link Intersection}
     */
    Intersection intersect(final Ray ray);
}
