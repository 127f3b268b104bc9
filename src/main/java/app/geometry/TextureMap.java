/*
 * Stores an RGB image as three byte arrays in row-major order. The samplers turn unit coordinates
 * into a clamped texel index and map each signed byte to a float from 0 to 1.
 */
package app.geometry;

public class TextureMap {
    public int width;
    public int height;
    public byte[] red = null;
    public byte[] green = null;
    public byte[] blue = null;


    public TextureMap(byte[] red, byte[] green, byte[] blue, int width, int height) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.width = width;
        this.height = height;
    }


    public TextureMap() {
    }

    public void sampleInto(float unusedU, float u, float v, float[] output) {
        int index = indexAt(u, v);
        // Bytes are signed, so adding 128 maps -128 to 0 and 127 to 255 before the division by
        // 255.
        output[0] = (red[index] + 128f) * (1f / 255);
        output[1] = (green[index] + 128f) * (1f / 255);
        output[2] = (blue[index] + 128f) * (1f / 255);
    }

    public Color colorAt(Point2 p) {
        int index = indexAt(p.x, p.y);
        return new Color((red[index] + 128f) * (1f / 255), (green[index] + 128f) * (1f / 255),
                (blue[index] + 128f) * (1f / 255));
    }

    public int indexAt(float textureX, float textureY) {
        int xPos = (int) Math.floor(textureX * width);
        int yPos = (int) Math.floor(textureY * height);
        // Out-of-range coordinates clamp to the edge: with width 4, u 1.0 gives 4, which is kept
        // at 3, and u -0.2 gives -1, which is kept at 0.
        if (xPos < 0) {
            xPos = 0;
        }
        if (xPos >= width) {
            xPos = width - 1;
        }

        if (yPos < 0) {
            yPos = 0;
        }
        if (yPos >= height) {
            yPos = height - 1;
        }

        return yPos * width + xPos;


    }

}
