/*
 * Represents a triangle in the y = 0 plane by the x and z of its three vertices, and tests whether
 * points fall inside it. apply copies the vertices, computes a bounding box and caches the inverse
 * determinant that containsPoint uses. apply must therefore run before containsPoint. transform is
 * read only by toString here.
 */
package app.geometry;

import java.util.Arrays;

public class Triangle implements DirectionTransform {
    public float[] xVertices;
    public float[] zVertices;
    public float[] minBounds;
    public float[] maxBounds;
    public float invDeterminant;
    public Transform transform;

    public Triangle(){
        this.xVertices = new float[3];
        this.zVertices = new float[3];
        this.transform = new Transform();
        this.minBounds = new float[3];
        this.maxBounds = new float[3];
    }

    @Override
    public String toString() {
        return "TriangoloY0Abstract{" +
                "xVertici=" + Arrays.toString(xVertices) +
                ", zVertici=" + Arrays.toString(zVertices) +
                ",matriceDiTrasformazione=" + transform.name +
                '}';
    }

    // Barycentric test of (x, z) against the triangle in the y = 0 plane
    public boolean containsPoint(float x, float z){
        // u is the weight of vertex 1 and v the weight of vertex 2. For vertices (0,0), (1,0),
        // (0,1), the point (0.25, 0.25) gives u and v of 0.25, sum 0.5, so it is inside. The point
        // (1,1) gives 1 and 1, sum 2, so it is outside.
        float u = (x - this.xVertices[0]) * (this.zVertices[2] - this.zVertices[0]) - (z - this.zVertices[0]) * (this.xVertices[2] - this.xVertices[0]);
        float v = (this.xVertices[0] - x) * (this.zVertices[1] - this.zVertices[0]) - (this.zVertices[0] - z) * (this.xVertices[1] - this.xVertices[0]);

        u *= invDeterminant;
        v *= invDeterminant;

        // The comparisons are inclusive, so points on the edges count as inside.
        return u >= 0 && v >= 0 && u + v <= 1;
    }

    @Override
    public void apply(float[] xVertices, float[] zVertices) {
        for (int i = 0; i < 3; i++) {
            this.xVertices[i] = xVertices[i];
            this.zVertices[i] = zVertices[i];
        }

        this.minBounds[0] = xVertices[0];
        // The triangle has no height, so the y bounds get a thickness of 0.001 on each side of the
        // plane.
        this.minBounds[1] = -0.001f;
        this.minBounds[2] = zVertices[0];

        this.maxBounds[0] = xVertices[0];
        this.maxBounds[1] = 0.001f;
        this.maxBounds[2] = zVertices[0];

        for (int i = 1; i < 3; i++) {
            if (xVertices[i] < this.minBounds[0]) this.minBounds[0] = xVertices[i];
            if (zVertices[i] < this.minBounds[2]) this.minBounds[2] = zVertices[i];

            if (xVertices[i] > this.maxBounds[0]) this.maxBounds[0] = xVertices[i];
            if (zVertices[i] > this.maxBounds[2]) this.maxBounds[2] = zVertices[i];
        }

        // The 2D cross product of the two edges from vertex 0, inverted once here so containsPoint
        // can multiply instead of divide.
        this.invDeterminant = 1.0f / ((xVertices[1] - xVertices[0]) * (zVertices[2] - zVertices[0]) - (xVertices[2] - xVertices[0]) * (zVertices[1] - zVertices[0]));
    }
}
