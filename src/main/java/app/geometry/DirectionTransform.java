/*
 * Callback contract that maps a direction array into a caller-supplied result array.
 */
package app.geometry;

public interface DirectionTransform
{
    void apply(float[] direction, float[] result);
}
