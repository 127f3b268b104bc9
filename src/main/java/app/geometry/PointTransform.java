/*
 * Callback contract that acts on a point array for a given triangle.
 */
package app.geometry;

public interface PointTransform
{
    void apply(Triangle triangle, float[] point);
}
