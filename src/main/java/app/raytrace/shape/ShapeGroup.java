/*
 * Groups the scene's shapes under a bounding box and finds the nearest hit of a ray among them.
 * The constructor makes the core box, and `intersect` works in three steps. First it moves the
 * caller's ray into group space with the inverse view matrix. Then it tests that ray against the
 * core box in the box's own space. Only when the box is hit does it ask each Shape child for a
 * hit, using its own copy of the ray as it arrived, and keep the nearest one beyond 1e-4. On a box
 * miss it returns a miss marker with uRatio -1.
 */
package app.raytrace.shape;

import app.geometry.Composite;
import app.geometry.Point4;
import app.raytrace.core.Intersection;
import app.raytrace.core.Ray;
import app.raytrace.core.Vector3;

/**
 * Raggruppa gli oggetti della scena e ne cerca l'intersezione più vicina
 * con un raggio.
 */
public class ShapeGroup extends Composite implements Shape {
    /** Crea la scena con il suo box di contenimento. */
    public ShapeGroup() {
        //Box che contiene la scena
        this.core = new Box(null);
    }

    @Override
    public Vector3 normalAt(Point4 point) {
        // The scene has no surface of its own.
        return null;
    }

    @Override
    public Intersection intersect(Ray ray) {
        // Copied before the transform, which changes the caller's ray. Each element later gets its
        // own copy because Primitive.intersect transforms the ray it receives.
        final Ray initialRay = new Ray(ray);
        // Stays null while no Shape child has answered, so the loop's first answer always takes
        // this slot.
        Intersection ret = null;

        // Changes the caller's ray in place, so callers must not rely on its coordinates after the
        // call.
        ray.transform(viewMatrix.inverse);
        final Ray box = new Ray(ray);
        // The box test runs in the box's own space, where Box.findHit uses fixed ±0.5 faces.
        box.transform(core.getTransform().inverse);

        // The record's distance decides the branch below: a distance under 1e-4 counts as a box
        // miss.
        final Primitive.HitRecord record =
                ((Box) core).findHit(box);

        //Se il raggio non colpisce il box, non calcola le altre figure
        if (!(record.distance < 1e-4f)) {
            // Returns null when there are no Shape elements.
            for (app.geometry.Primitive element : children) {
                final Intersection newIx;

                //Ogni figura riceve una copia del raggio originale
                if (element instanceof Shape) {
                    // Children get the ray as it was before the view transform, not the
                    // group-space ray.
                    newIx = ((Shape) element).intersect(new Ray(initialRay));
                } else {
                    // Non-Shape children give no result, so they can neither replace nor clear the
                    // current nearest hit.
                    continue;
                }

                /*
                 Se l'intersezione più vicina esiste con una distanza positiva
                 verifica:
                 a) se l'intersezione è valida
                 b) se l'intersezione è a una distanza minore rispetto a
                 quella già rilevata
                 */
                if (ret != null && ret.uRatio >= 1e-4f) {
                    // A later result replaces the current one only if it is a hit beyond 1e-4 and
                    // nearer. Until a hit is found, each result replaces the previous one.
                    if (newIx != null && newIx.uRatio >= 1e-4f
                            && newIx.uRatio < ret.uRatio) {
                        // Example: with a far box first at uRatio 4.5 and a near box next at 1.5,
                        // the near hit replaces the far one, whatever order the children were
                        // added in.
                        ret = newIx;
                    }
                } else {
                    //Imposta l'intersezione al primo oggetto calcolato
                    ret = newIx;
                }
            }
        } else {
            // A box miss returns a miss marker whose primitive is the box, not null.
            ret = new Intersection(record.shape);

            // The world and local points are null and both ratios are -1, matching the marker a
            // child returns for a miss, so callers can test uRatio alone.
            ret.worldPoint = null;
            ret.uRatio = -1f;
            ret.vRatio = -1f;
            ret.localPoint = null;
        }

        return ret;
    }
}
