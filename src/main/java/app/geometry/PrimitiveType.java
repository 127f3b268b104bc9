/*
 * Names eight kinds of primitive as plain constants with no fields or behavior.
 */
package app.geometry;

public enum PrimitiveType {
    TRONCO_CONO, CILINDRO,
    CUBO, SFERA, SFERAINV, PIANO,
    TRIANGOLOY0,
    TRIANGOLO_QUADRATICO_SEMPLICE
}
