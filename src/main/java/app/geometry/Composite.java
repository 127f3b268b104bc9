/*
 * Groups primitives under one transformable object whose bounds grow to enclose every child's
 * bounding box. Each addChild widens minBounds and maxBounds, refits the core primitive to that
 * box and refreshes the inherited box vertices. Each transform call goes first to the inherited
 * state, then to core and to each child, and sets frozen so no more children can be added. reset
 * and prepare are passed down in the same order.
 */
package app.geometry;

import app.raytrace.shape.Plane;

import java.util.ArrayList;
import java.util.List;

public abstract class Composite extends Camera {
    public List<Primitive> children = new ArrayList<>();
    public float[] minBounds = new float[3];
    public float[] maxBounds = new float[3];
    public boolean frozen = false;
    /**
     * Stays false until the first bounding-box corner is read. That corner seeds both min and max,
     * and later corners widen them.
     */
    public boolean boundsAlreadySettled = false;
    /**
     * Must be set before addChild, because every addChild call resets and refits it.
     */
    public Primitive core;

    public Composite() {
        super(null, 0.5f);
    }

    public void addChild(Primitive child) {
        // Calling rotateX, scale, rotateY or translate sets frozen, and after that no
        // child can be added.
        if (frozen) throw new RuntimeException("It is not possible adding new elements to a Composite Object after it is trasformed");
        if (child instanceof Plane) throw new RuntimeException("Sorry,  planes are not allowed here!");
        if (child == this) throw new RuntimeException("Sorry,  a compound cannot contain itself!");

        // Widens the bounds with all eight corners of the child's box; only the very first corner
        // of the first child initialises them.
        for (float[] arr : child.getBoundingBox().vertices) {
            if (boundsAlreadySettled) {
                if (arr[0] < minBounds[0]) minBounds[0] = arr[0];
                if (arr[0] > maxBounds[0]) maxBounds[0] = arr[0];
                if (arr[1] < minBounds[1]) minBounds[1] = arr[1];
                if (arr[1] > maxBounds[1]) maxBounds[1] = arr[1];
                if (arr[2] < minBounds[2]) minBounds[2] = arr[2];
                if (arr[2] > maxBounds[2]) maxBounds[2] = arr[2];
            } else {
                minBounds[0] = arr[0];
                maxBounds[0] = arr[0];
                minBounds[1] = arr[1];
                maxBounds[1] = arr[1];
                minBounds[2] = arr[2];
                maxBounds[2] = arr[2];

                boundsAlreadySettled = true;
            }
        }

        // core is reset first, so the fit starts from its reset state. It is then scaled by the
        // extents and moved to the centre: bounds (-1,0,2) to (3,4,2) give a scale of (4,4,0) and
        // a centre of (1,2,2).
        core.reset();
        core.scale(maxBounds[0] - minBounds[0], maxBounds[1] - minBounds[1], maxBounds[2] - minBounds[2]);
        core.translate((minBounds[0] + maxBounds[0]) / 2, (minBounds[1] + maxBounds[1]) / 2, (minBounds[2] + maxBounds[2]) / 2);
        children.add(child);

        // boxVertices is rebuilt from the grown bounds before updateBounds runs.
        this.boxVertices.fillVertices(minBounds, maxBounds);
        updateBounds();
    }

    @Override
    public void reset() {
        // Does not clear frozen, so children still cannot be added after a reset.
        super.reset();
        core.reset();
        for (Primitive child : children) child.reset();
    }

    @Override
    public void rotateX(float angle) {
        // Inherited state first, then core and every child with the same angle, so all parts turn
        // together.
        super.rotateX(angle);
        frozen = true;

        core.rotateX(angle);
        for (Primitive child : children) child.rotateX(angle);
    }

    @Override
    public void scale(float x, float y, float z) {
        super.scale(x, y, z);
        frozen = true;

        core.scale(x, y, z);
        for (Primitive child : children) child.scale(x, y, z);
    }

    @Override
    public void rotateY(float angle) {
        super.rotateY(angle);
        frozen = true;

        core.rotateY(angle);
        for (Primitive child : children) child.rotateY(angle);
    }

    @Override
    public void prepare() {
        super.prepare();
        core.prepare();
        for (Primitive child : children) child.prepare();
    }

    @Override
    public void translate(float x, float y, float z) {
        super.translate(x, y, z);
        frozen = true;

        core.translate(x, y, z);
        for (Primitive child : children) child.translate(x, y, z);
    }
}
