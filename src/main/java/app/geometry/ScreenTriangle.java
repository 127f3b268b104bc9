/*
 * Builds three corners of a small image rectangle in front of the camera, turns them by pitch and
 * yaw, and moves them to the camera position.
 */
package app.geometry;

public class ScreenTriangle {
    public Point4 vertexA;
    public Point4 vertexB;
    public Point4 vertexC;

    public ScreenTriangle(Scene scene) {
        float halfWidth = 0.018f;
        // Height follows the aspect ratio: a 640 by 480 scene gives 0.0135.
        float halfHeight = halfWidth * ((float) scene.height / scene.width);
        vertexA = new Point4(halfWidth, halfHeight, 0.015f);
        vertexB = new Point4(-halfWidth, halfHeight, 0.015f);
        vertexC = new Point4(-halfWidth, -halfHeight, 0.015f);
        Matrix viewTransform = new Transform()
                .rotateX(scene.offsetY + scene.pitch - 1.5707964f)
                .rotateY(scene.offsetX + scene.yaw);
        // Rotation comes before the translation, so the corners turn about the camera position
        // rather than the world origin.
        viewTransform.transformInPlace(vertexA);
        viewTransform.transformInPlace(vertexB);
        viewTransform.transformInPlace(vertexC);
        Point4 cameraPosition = scene.position;
        vertexA.add(cameraPosition);
        vertexB.add(cameraPosition);
        vertexC.add(cameraPosition);
    }
}
