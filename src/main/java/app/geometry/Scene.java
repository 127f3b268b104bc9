/*
 * Holds the viewer state and the scene contents: image size, position, yaw, pitch and offsets,
 * lights, drawables and overlays. Any change of angle goes through updateEye or updateView, which
 * rebuild upVector, eyeVector and lookDirection from the angles with setSpherical.
 */
package app.geometry;

import app.raytrace.core.Vector3;
import java.util.ArrayList;
import java.util.List;

public class Scene {

    public int width, height;
    public float offsetX = 0;
    public float offsetY = 0;
    public float maxValue, minValue;
    public float[] eyeVector = {0, 0, 1, 1};
    public Point4 position;
    public float yaw = 0f;
    /**
     * Starts at π/2; ScreenTriangle subtracts the same value, so the default pitch applies no X
     * rotation.
     */
    public float pitch = 1.5707964f;
    public int depth = 3;
    public Vector3 lookDirection;
    public Vector3 upVector;
    public Color shading;
    public Color ambientLight;
    public float threshold;
    public Illumination illumination;

    public List<LightSource> lights = new ArrayList<>();
    public List<Primitive> drawables;
    public List<Primitive> overlays;

    public Scene() {
        lights = new ArrayList<>();
        drawables = new ArrayList<>();
        overlays = new ArrayList<>();
        ambientLight = Color.DARK_GRAY;
        lookDirection = new Vector3(0, 0, 1);
        upVector = new Vector3(0, 0, 1);
        shading = null;
        threshold = -1;
        position = new Point4(0, 0, 0, 1);
        minValue = -1.0f;
        maxValue = 1.0f;
        updateView();
    }

    public void updateEye() {
        upVector.setSpherical(offsetX + yaw, offsetY + pitch, 1);
        // eyeVector copies only x, y and z, and its w stays 1.
        eyeVector[0] = upVector.coords[0];
        eyeVector[1] = upVector.coords[1];
        eyeVector[2] = upVector.coords[2];
    }

    public void updateView() {
        updateEye();
        // lookDirection uses yaw and pitch without the offsets, so tilt changes the eye but not
        // the direction moveAlong follows.
        lookDirection.setSpherical(yaw, pitch, 1);
    }

    public List<Primitive> getDrawables() {
        return drawables;
    }


    public void rotateLeft(float radians) {
        yaw -= radians;
        updateView();
    }

    public void rotateRight(float radians) {
        yaw += radians;
        updateView();
    }

    public void tilt(float radians) {
        // offsetY stays within (-π/2, π); a step that would leave that range is dropped whole, not
        // clamped.
        if (offsetY + radians > -Math.PI / 2 && offsetY + radians < Math.PI) {
            offsetY += radians;
            updateEye();
        }
    }

    public void moveAlong(float distance) {
        float px = position.coords[0];
        float py = position.coords[1];
        float pz = position.coords[2];
        Vector3 direction = new Vector3(lookDirection);
        direction.scale(distance);
        float[] directionCoords = direction.coords;
        position.coords[0] += directionCoords[0];
        position.coords[1] += directionCoords[1];
        position.coords[2] += directionCoords[2];
        // The check runs after the position has changed, so the move stays even when it throws.
        if (illumination == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Yaw, pitch, position and the lists are untouched, and no vectors are recomputed until the
     * next update call.
     */
    public void reset() {
        ambientLight = Color.DARK;
        maxValue = -1.0f;
        minValue = -1.0f;
        shading = null;
        depth = 3;
        offsetX = 0;
        offsetY = 0;
    }
}
