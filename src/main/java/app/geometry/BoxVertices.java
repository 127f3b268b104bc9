/*
 * Builds the eight corners of an axis-aligned box as homogeneous points, and keeps one shared
 * table of which four corners bound each of the six faces. Callers pass min and max bounds to
 * fillVertices, which overwrites this instance's corner array. FACE_INDICES is filled once in the
 * static block and holds indices into that array.
 */
package app.geometry;

public class BoxVertices {
    /**
     * Eight corners, each as x, y, z, w. The index encodes the corner: bit 1 picks max x, bit 2
     * picks max z and bit 4 picks max y, so corner 5 is (max x, max y, min z).
     */
    public float[][] vertices = new float[8][4];
    /**
     * Static and mutable, so all instances share it; row f lists the four corner indices of face
     * f.
     */
    public static int[][] FACE_INDICES = new int[6][4];

    static {
        // Face 1, min y: 0-1-2-3
        FACE_INDICES[0][0] = 0;
        FACE_INDICES[0][1] = 1;
        FACE_INDICES[0][2] = 2;
        FACE_INDICES[0][3] = 3;

        // Face 2, max y: 4-5-6-7
        FACE_INDICES[1][0] = 4;
        FACE_INDICES[1][1] = 5;
        FACE_INDICES[1][2] = 6;
        FACE_INDICES[1][3] = 7;

        // Face 3, min x: 0-2-4-6
        FACE_INDICES[2][0] = 0;
        FACE_INDICES[2][1] = 2;
        FACE_INDICES[2][2] = 4;
        FACE_INDICES[2][3] = 6;

        // Face 4, max x: 1-3-5-7
        FACE_INDICES[3][0] = 1;
        FACE_INDICES[3][1] = 3;
        FACE_INDICES[3][2] = 5;
        FACE_INDICES[3][3] = 7;

        // Face 5, min z: 0-1-4-5
        FACE_INDICES[4][0] = 0;
        FACE_INDICES[4][1] = 1;
        FACE_INDICES[4][2] = 4;
        FACE_INDICES[4][3] = 5;

        // Face 6, max z: 2-3-6-7
        FACE_INDICES[5][0] = 2;
        FACE_INDICES[5][1] = 3;
        FACE_INDICES[5][2] = 6;
        FACE_INDICES[5][3] = 7;
    }

    /**
     * Reads only indices 0 to 2 of each bounds array. It sets w to 1 on every corner, which marks
     * each one as a point in homogeneous form.
     */
    public void fillVertices(float[] minBounds, float[] maxBounds) {
        vertices[0][0] = minBounds[0];
        vertices[0][1] = minBounds[1];
        vertices[0][2] = minBounds[2];
        vertices[0][3] = 1;

        vertices[1][0] = maxBounds[0];
        vertices[1][1] = minBounds[1];
        vertices[1][2] = minBounds[2];
        vertices[1][3] = 1;

        vertices[2][0] = minBounds[0];
        vertices[2][1] = minBounds[1];
        vertices[2][2] = maxBounds[2];
        vertices[2][3] = 1;

        vertices[3][0] = maxBounds[0];
        vertices[3][1] = minBounds[1];
        vertices[3][2] = maxBounds[2];
        vertices[3][3] = 1;

        vertices[4][0] = minBounds[0];
        vertices[4][1] = maxBounds[1];
        vertices[4][2] = minBounds[2];
        vertices[4][3] = 1;

        vertices[5][0] = maxBounds[0];
        vertices[5][1] = maxBounds[1];
        vertices[5][2] = minBounds[2];
        vertices[5][3] = 1;

        vertices[6][0] = minBounds[0];
        vertices[6][1] = maxBounds[1];
        vertices[6][2] = maxBounds[2];
        vertices[6][3] = 1;

        vertices[7][0] = maxBounds[0];
        vertices[7][1] = maxBounds[1];
        vertices[7][2] = maxBounds[2];
        vertices[7][3] = 1;
    }
}
