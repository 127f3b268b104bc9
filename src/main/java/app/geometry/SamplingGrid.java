/*
 * Steps through the image plane of a ScreenTriangle pixel by pixel. initGrid, which the scene
 * constructor calls, resets the indices and derives per-column and per-row offsets; the
 * no-argument constructor leaves all of this unset.
 */
package app.geometry;

public class SamplingGrid {
    public Scene scene;
    public int colIndex = 0;
    public int rowIndex = 0;
    public int width;
    public int height;
    public Point4 stepX;
    public Point4 stepY;
    public Point4 origin;
    public Point4 cursor;

    /**
     * Returns (start − end) / (steps − 1) on x, y and z, with w copied from start; with 3 steps,
     * start -0.018 and end 0.018, the x step is -0.018, moving from end toward start.
     */
    public Point4 computeStep(Point4 start, Point4 end, int steps) {
        Point4 delta = new Point4(start);
        delta.subtract(end);
        float factor = 1f / (steps - 1);
        delta.coords[0] *= factor;
        delta.coords[1] *= factor;
        delta.coords[2] *= factor;
        return delta;
    }

    public void initGrid() {
        rowIndex = 0;
        colIndex = 0;
        ScreenTriangle screen = new ScreenTriangle(scene);

        stepX = computeStep(screen.vertexB, screen.vertexA, width);
        stepY = computeStep(screen.vertexC, screen.vertexB, height);
        origin = new Point4(screen.vertexA);
        cursor = new Point4(screen.vertexA);
    }

    public SamplingGrid(Scene s) {
        width = s.width;
        height = s.height;
        scene = s;
        initGrid();
    }

    public SamplingGrid() {
    }

}
