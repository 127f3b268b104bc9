/*
 * Immutable pair of float x and y coordinates, set at construction.
 */
package app.geometry;

public class Point2 {
    public final float x;
    public final float y;

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
