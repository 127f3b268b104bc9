package app.raytrace.core;

import app.geometry.Point4;
import app.raytrace.shape.Primitive;

/**
 * Struttura dati che contiene le informazioni relative all'intersezione tra
 * un raggio ed una forma particolare.
 */
public class Intersection {
    /** Riferimento alla forma intersecata. */
    public final Primitive primitive;
    /** Coordinate locali del punto di intersezione. */
    public Point4 localPoint;
    /**
     * Rapporto tra lunghezza del raggio e distanza tra origine raggio e punto
     * dell'intersezione.
     */
    public float uRatio;
    /**
     * Distanza tra origine del raggio e punto dell'intersezione misurata
     * lungo la direzione normalizzata.
     */
    public float vRatio;
    /** Coordinate del punto dell'intersezione nello spazio globale. */
    public Point4 worldPoint;

    /**
     * Costruttore di default.
     * @param primitive Riferimento alla forma intersecata
     */
    public Intersection(final Primitive primitive) {
        // Only the shape is set here. Callers fill in the rest, and a miss is marked by uRatio and
        // vRatio of -1 with both points null.
        this.primitive = primitive;
    }
}
