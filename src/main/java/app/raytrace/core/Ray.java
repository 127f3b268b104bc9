package app.raytrace.core;

import app.geometry.Matrix;
import app.geometry.Point4;

import java.util.Objects;

/**
 * Definsice un raggio.
 */
public class Ray {
    /** Direzione dell'ultima trasformazione. */
    public Point4 direction = null;
    /** Direzione normalizzata dell'ultima trasformazione. */
    public Vector3 unitDirection = null;
    /** Punto di origine. */
    public final Point4 origin;
    /** Punto di termine. */
    public final Point4 end;

    /**
     * Definisce un raggio dato il punto di origine e la direzione.
     * @param origin    Punto di origine
     * @param direction Direzione del raggio
     */
    public Ray(final Point4 origin, final Vector3 direction) {
        // The end point is origin plus direction, so getDirection recovers the direction as end
        // minus origin. The direction field stays null until then.
        final float[] start = origin.coords;
        final float[] dir = direction.coords;

        this.origin = origin;
        final float px = start[0] + dir[0];
        final float py = start[1] + dir[1];
        final float pz = start[2] + dir[2];
        end = new Point4(px, py, pz);
    }

    /**
     * Restituisce la direzione del raggio.
     * @return Direzione del raggio
     */
    public Point4 getDirection() {
        // Derived lazily as end minus origin, and cached until transform clears it.
        if (direction == null) {
            final float[] e = end.coords;
            final float[] o = origin.coords;
            direction = new Point4(e[0] - o[0], e[1] - o[1], e[2] - o[2]);
        }
        return direction;
    }

    /**
     * Restituisce le coordinate di un punto sul raggio, ad una distanza
     * parametrica t.
     * @param t Parametro rappresentativo della distanza dall'origine
     * @return Vettore con le coordinate del punto
     */
    public Point4 pointAt(float t) {
        final float[] d = getDirection().coords;
        final float[] o = origin.coords;
        return new Point4(d[0] * t + o[0], d[1] * t + o[1], d[2] * t + o[2]);
    }

    /**
     * Calcola la quota y del punto del raggio al parametro dato.
     * @param x Parametro lungo il raggio
     * @return Quota Y
     */
    public float yAt(float x) {
        // Same as the y component of pointAt(x), without allocating a point.
        return origin.coords[1] + getDirection().coords[1] * x;
    }

    /**
     * Applica trasformazione al raggio.
     * @param matrix Trasformazione
     */
    public void transform(final Matrix matrix) {
        // Both endpoints are transformed, not the direction, so the direction is rebuilt from them
        // on the next getDirection call.
        matrix.transformInPlace(origin);
        matrix.transformInPlace(end);
        direction = null;
    }

    /**
     * Costruttore per un raggio dato il punto di origine e di termine.
     * @param p0 Punto di partenza
     * @param p1 Punto in cui il raggio dovrebbe terminare
     */
    public Ray(final Point4 p0, final Point4 p1) {
        // Equal points would give a zero direction, which the intersection tests divide by.
        if (p0.equals(p1)) {
            throw new RuntimeException("p0 is equals to point 1.");
        }

        origin = p0;
        end = p1;
    }

    /**
     * Costruttore di copia.
     * @param ray Riferimento all'oggetto da copiare
     */
    public Ray(final Ray ray) {
        // The endpoints are copied, so transforming the copy leaves the source ray unchanged. The
        // cached direction object is shared.
        origin = new Point4(ray.origin);
        end = new Point4(ray.end);
        direction = ray.direction;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Ray ray = (Ray) obj;
        // Only origin and end are compared; cached directions play no part.
        return !(!Objects.equals(origin, ray.origin)
                || !Objects.equals(end, ray.end));
    }
}
