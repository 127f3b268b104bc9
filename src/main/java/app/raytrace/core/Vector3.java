package app.raytrace.core;

import app.geometry.Point4;

import java.util.Arrays;

/**
 * Implementazione di un vettore in uno spazio 3-dimensionale.
 */
public class Vector3 {
    static {
        new Vector3(0f, 0f, 0f);
    }

    /** Componenti del vettore. */
    public float[] coords;
    /** Componenti di appoggio. */
    public float[] scratch;

    /**
     * Costruttore per vettore dato un punto, del quale il vettore rappresenta
     * la distanza dall'origine del sistema di riferimento.
     * @param point Punto di cui si desidera trovare il vettore
     */
    public Vector3(final Point4 point) {
        // Only the first three coordinates of the point are copied.
        float[] coords = this.coords = new float[3];
        // Every constructor allocates scratch because setSpherical writes into it.
        this.scratch = new float[3];
        float[] start = point.coords;
        coords[0] = start[0];
        coords[1] = start[1];
        coords[2] = start[2];
    }

    /**
     * Restituisce il vettore unitario verso il punto dato.
     * @param point Punto a cui si dovrebbe arrivare
     * @return Vettore unitario del versore che punta al punto
     */
    public static Vector3 fromPoint(final Point4 point) {
        final float[] coords = point.coords;
        // A zero-length point gives l = 0 and NaN components. Example: (3, 0, 4) has l = 5 and
        // gives (0.6, 0, 0.8).
        final float l = (float) Math.sqrt(
                coords[0] * coords[0]
                + coords[1] * coords[1]
                + coords[2] * coords[2]);

        return new Vector3(coords[0] / l, coords[1] / l, coords[2] / l);
    }

    /**
     * Modifica le componenti del vettore a partire dai parametri forniti in
     * coordinate sferiche.
     * @param ray   Angolo di azimuth
     * @param theta Angolo tra raggio e verticale
     * @param phi   Lunghezza del raggio
     */
    public void setSpherical(final float ray,
            final float theta, final float phi) {
        // As used here, ray is the angle around y, theta is the angle from +y and phi is the
        // length. Example: theta = 0 gives (0, phi, 0); theta = π/2 with ray = 0 gives (0, 0,
        // phi).
        scratch[0] = ray;
        scratch[1] = theta;
        scratch[2] = phi;

        coords[0] = (float) (Math.sin(scratch[1])
                * (Math.sin(scratch[0]) * scratch[2]));
        coords[1] = (float) (Math.cos(scratch[1]) * scratch[2]);
        coords[2] = (float) (Math.sin(scratch[1])
                * (Math.cos(scratch[0]) * scratch[2]));
    }

    /**
     * Definisce un vettore a partire da un segmento tracciato tra due punti.
     * @param p0 Punto di partenza
     * @param p1 Punto di termine
     */
    public Vector3(final Point4 p0, final Point4 p1) {
        this.coords = new float[3];
        this.scratch = new float[3];

        float[] c0 = p0.coords;
        float[] c1 = p1.coords;

        // The result points from p0 to p1, that is p1 minus p0.
        float dx = c1[0] - c0[0];
        float dy = c1[1] - c0[1];
        float dz = c1[2] - c0[2];
        coords[0] = dx;
        coords[1] = dy;
        coords[2] = dz;
    }

    /**
     * Definisce un vettore a partire dalle componenti specificate.
     * @param x Componente lungo l'asse x
     * @param y Componente lungo l'asse y
     * @param z Componente lungo l'asse z
     */
    public Vector3(final float x, final float y, final float z) {
        this.coords = new float[3];
        this.scratch = new float[3];

        coords[0] = x;
        coords[1] = y;
        coords[2] = z;
    }

    /**
     * Costruttore di copia.
     * @param base Vettore da copiare
     */
    public Vector3(final Vector3 base) {
        this.coords = new float[3];
        this.scratch = new float[3];

        coords[0] = base.coords[0];
        coords[1] = base.coords[1];
        coords[2] = base.coords[2];
    }

    /**
     * Sottrae dal vettore attuale un altro vettore.
     * @param v Vettore da sottrarre al vettore attuale
     */
    public void subtract(final Vector3 v) {
        this.coords[0] -= v.coords[0];
        this.coords[1] -= v.coords[1];
        this.coords[2] -= v.coords[2];
    }

    /**
     * Moltiplica il vettore per una costante.
     * @param f Costante per cui si desidera modificare il vettore
     */
    public void scale(final float f) {
        coords[0] *= f;
        coords[1] *= f;
        coords[2] *= f;
    }

    /**
     * Normalizza il vettore, facendolo diventare unitario.
     */
    public Vector3 normalize() {
        // A zero vector yields an infinite factor and NaN components. Returns this so calls can be
        // chained.
        float norma = 1f / (float) Math.sqrt(this.dot(this));
        scale(norma);
        return this;
    }

    /**
     * Inverte il vettore.
     */
    public void negate() {
        coords[0] = -coords[0];
        coords[1] = -coords[1];
        coords[2] = -coords[2];
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Vector3 other = (Vector3) obj;
        // Each component must match within 0.0001, so equality is a tolerance test and is not
        // transitive.
        return !(!(Math.abs(other.coords[0] - coords[0]) < 0.0001f)
                || !(Math.abs(other.coords[1] - coords[1]) < 0.0001f)
                || !(Math.abs(other.coords[2] - coords[2]) < 0.0001f));
    }

    /**
     * Calcola il dot product fra il vettor attuale ed un vettore passato.
     * @param v Riferimento al secondo vettore
     * @return Dot product dei vettori
     */
    public float dot(final Vector3 v) {
        return coords[0] * v.coords[0]
                + coords[1] * v.coords[1]
                + coords[2] * v.coords[2];
    }

    @Override
    public String toString() {
        return "Vettore3D{" +
                "coords=" + Arrays.toString(coords) + '}';
    }
}
