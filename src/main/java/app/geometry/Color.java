/*
 * Holds an RGB colour as three floats and combines colours by adding, multiplying and scaling. The
 * float and array constructors reject any component outside 0 to 1 with ColorException. add and
 * multiply clamp afterwards, while scale and the copy constructor do not. toIndex maps a component
 * to an integer level, and equals compares colours within a tolerance.
 */
package app.geometry;

public class Color {
    public static final Color DARKEST = new Color(0.05f, 0.05f, 0.05f);
    public static final Color VERY_DARK = new Color(0.1f, 0.1f, 0.1f);
    public static final Color DARK = new Color(0.15f, 0.15f, 0.15f);
    public static final Color DARK_GRAY = new Color(0.25f, 0.25f, 0.25f);
    public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f);
    static {
        new Color(0.75f, 0.75f, 0.75f);
    }
    public static final Color LIGHT_GRAY = new Color(0.85f, 0.85f, 0.85f);
    public static final Color WHITE = new Color(1.0f, 1.0f, 1.0f);
    public static final Color BLACK = new Color(0.0f, 0.0f, 0.0f);
    static {
        new Color(0.9f, 0.9f, 0.9f);
    }

    /**
     * Components in order red, green, blue. The array is public, so outside writes skip the range
     * check.
     */
    public float[] rgb = new float[3];

    public float red() { return rgb[0]; }

    public float green() { return rgb[1]; }

    public float blue() { return rgb[2]; }

    public Color(float r, float g, float b){
        if (r < 0 || g < 0 || b < 0 || r > 1 || g > 1 || b > 1) throw new ColorException("R,G,B must be comprended between 0 and 1");

        this.rgb[0] = r;
        this.rgb[1] = g;
        this.rgb[2] = b;
    }

    /**
     * Copies the components without the range check, so it keeps whatever values the source holds.
     */
    public Color(Color c) {
        this.rgb[0] = c.rgb[0];
        this.rgb[1] = c.rgb[1];
        this.rgb[2] = c.rgb[2];
    }

    public Color(float[] arr) {
        if (arr[0] < 0 || arr[1] < 0 || arr[2] < 0 || arr[0] > 1 || arr[1] > 1 || arr[2] > 1) throw new ColorException("R,G,B must be comprended between 0 and 1");
        this.rgb[0] = arr[0];
        this.rgb[1] = arr[1];
        this.rgb[2] = arr[2];
    }

    public void add(Color color) {
        rgb[0] += color.rgb[0];
        rgb[1] += color.rgb[1];
        rgb[2] += color.rgb[2];

        clamp();
    }

    /**
     * Forces each component into 0 to 1; add and multiply call it, scale does not.
     */
    public final void clamp(){
        if (rgb[0] < 0) rgb[0] = 0;
        if (rgb[1] < 0) rgb[1] = 0;
        if (rgb[2] < 0) rgb[2] = 0;

        if (rgb[0] > 1) rgb[0] = 1;
        if (rgb[1] > 1) rgb[1] = 1;
        if (rgb[2] > 1) rgb[2] = 1;
    }

    /**
     * No clamping here: scaling 0.6 by 2 gives 1.2, which stays until a later add or multiply
     * clamps it.
     */
    public void scale(float scalar) {
        this.rgb[0] *= scalar;
        this.rgb[1] *= scalar;
        this.rgb[2] *= scalar;
    }

    /**
     * Rounds colorlevel times maxColorLevel to the nearest integer and caps the result at
     * maxColorLevel. For example, 0.5 with 255 gives floor(128.0) = 128, and 1.0 gives
     * floor(255.5) = 255. Only the upper end is capped.
     */
    public final int toIndex(float colorlevel, int maxColorLevel) {
        int index = (int) Math.floor((double) (colorlevel * maxColorLevel) + (double) 0.5f );

        if (index > maxColorLevel) return maxColorLevel;
        return index;
    }

    public void multiply(Color ray) {
        rgb[0] *= ray.rgb[0];
        rgb[1] *= ray.rgb[1];
        rgb[2] *= ray.rgb[2];

        clamp();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Color)) return false;

        Color colore = (Color) o;

        // Squared distance between the two colours; anything below 0.001 counts as equal. A gap of
        // 0.03 in one component gives 0.0009, so those colours still match.
        float err = (this.rgb[0] - colore.rgb[0]) * (this.rgb[0] - colore.rgb[0]) +
                (this.rgb[1] - colore.rgb[1]) * (this.rgb[1] - colore.rgb[1]) +
                (this.rgb[2] - colore.rgb[2]) * (this.rgb[2] - colore.rgb[2]);

        return err < 0.001;
    }

    @Override
    public String toString() {
        return "Colore{" +
                "rgb[0]=" + rgb[0] +
                ", rgb[1]=" + rgb[1] +
                ", rgb[2]=" + rgb[2] +
                '}';
    }

    public static class ColorException extends RuntimeException {
        public ColorException (String message){
            super(message);
        }
    }
}
