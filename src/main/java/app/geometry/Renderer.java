/*
 * Abstract base that binds a Scene and allocates one int per pixel for each of red, green and
 * blue, with render left to subclasses.
 */
package app.geometry;

public abstract class Renderer {

    public boolean hidden = false;
    public boolean active = true;
    public Scene scene;
    public Point4 origin;
    public int[] pixelRed;
    public int[] pixelGreen;
    public int[] pixelBlue;

    public Renderer(Scene s) {
        scene = s;
        // The scene size must be set first; a 640 by 480 scene gives 307200 entries per channel.
        if (scene == null || scene.width == 0 || scene.height == 0) {
            throw new RuntimeException("Please initialize the class Scene before calling render");
        }
        int size = scene.width * scene.height;
        pixelRed = new int[size];
        pixelGreen = new int[size];
        pixelBlue = new int[size];
        origin = new Point4(0, 0, 0);

    }

    public abstract void render(SamplingGrid samplingGrid);
}
