/*
 * Homogeneous point with four float components in a fixed array. add, subtract, set and
 * scaleAndAdd change x, y and z in place and leave w alone, and equality compares all four
 * components within a small tolerance.
 */
package app.geometry;

import java.util.Arrays;

public class Point4 {
    public final float[] coords = new float[4];

    public Point4(float x, float y, float z, float w) {
        coords[0] = x;
        coords[1] = y;
        coords[2] = z;
        coords[3] = w;
    }

    /**
     * The three-argument form sets w to 1, the usual homogeneous value for a position.
     */
    public Point4(float x, float y, float z) {
        coords[0] = x;
        coords[1] = y;
        coords[2] = z;
        coords[3] = 1f;
    }

    public Point4(Point4 p) {
        this(p.coords[0], p.coords[1], p.coords[2], p.coords[3]);
    }


    /**
     * All three sums are computed before set writes, so dest may be origin or step; origin
     * (1,2,3), scale 2 and step (0.5,0,0) give (2.5,4,6), and dest keeps its own w.
     */
    public static void scaleAndAdd(Point4 origin, float scale, Point4 step, Point4 dest) {
        float[] c = origin.coords;
        dest.set(c[0] * scale + step.coords[0],
                c[1] * scale + step.coords[1],
                c[2] * scale + step.coords[2]);
    }


    public void subtract(Point4 other) {
        float[] oc = other.coords;
        coords[0] -= oc[0];
        coords[1] -= oc[1];
        coords[2] -= oc[2];
    }

    public void add(Point4 other) {
        float[] oc = other.coords;
        coords[0] += oc[0];
        coords[1] += oc[1];
        coords[2] += oc[2];
    }

    public void set(float x, float y, float z) {
        coords[0] = x;
        coords[1] = y;
        coords[2] = z;
    }

    static {
        new Point4(0f, 0f, 0f, 0f);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Exact class check: an instance of a subclass is never equal to a Point4.
        if (obj == null || Point4.class != obj.getClass()) return false;
        Point4 other = ((Point4) obj);
        float xError = coords[0] - other.coords[0],
                yError = coords[1] - other.coords[1],
                zError = coords[2] - other.coords[2],
                wError = coords[3] - other.coords[3];
        // Each component, w included, must differ by less than 0.0001.
        return Math.abs(xError) < 0.0001f && Math.abs(yError) < 0.0001f
                && Math.abs(zError) < 0.0001f
                && Math.abs(wError) < 0.0001f;
    }

    @Override
    public String toString() {
        return "Point{" +
                "coords=" + Arrays.toString(coords) +
                '}';
    }
}
