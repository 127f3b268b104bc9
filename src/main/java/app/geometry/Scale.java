/*
 * Texture repeat lengths on two axes, 1 by default so coordinates map one-to-one.
 */
package app.geometry;

public class Scale {
    public float scaleX = 1f;
    public float scaleY = 1f;

}
