package app.raytrace.shape;

import app.geometry.Point4;
import app.geometry.SceneObject;
import app.raytrace.core.Intersection;
import app.raytrace.core.Ray;
import app.raytrace.core.Vector3;

/**
 * Forma che può essere intersecata da un raggio.
 */
public interface Shape extends SceneObject {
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
