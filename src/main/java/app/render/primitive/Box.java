/*
 * Unit cube centred on the local origin, spanning -0.5 to 0.5 on each axis. intersect runs a
 * per-face slab test for every open sample and stores the nearest face hit, its local point and
 * the face index in the SampleBuffer; fillNormal and applyTexture later read that index back from
 * hitFace to give the face normal and texture coordinates.
 */
package app.render.primitive;

import app.geometry.Material;
import app.geometry.TextureMap;
import app.render.photon.SampleBuffer;

public class Box extends AbstractPrimitive {

    /**
     * Face f uses bounds[f] on axis f >> 1, so faces 0 to 5 are -x, +x, -y, +y, -z and +z.
     */
    public final float[] bounds = {
            -0.5f, 0.5f,
            -0.5f, 0.5f,
            -0.5f, 0.5f
    };

    /**
     * Indexed by face number, in the same order as bounds.
     */
    public float [][] normals = {
        {-1, 0, 0},
        { 1, 0, 0},
        { 0,-1, 0},
        { 0, 1, 0},
        { 0, 0,-1},
        { 0, 0, 1}
    };

    /**
     * Per face, uAxis and vAxis pick the local coordinate used for u and v, and the sign arrays
     * set its direction.
     */
    public int[] uAxis = { 2, 2, 2, 2, 0, 0 };
    public int[] vAxis = { 1, 1, 0, 0, 1, 1 };
    public int[] uSign = { 1,-1, 1,-1,-1, 1 }; // segno per portare -0.5..0.5 in 0..1
    public int[] vSign = {-1,-1, 1, 1,-1,-1 };

    public Box(Material model) {
        super(model, 0.5f);
    }

    public void applyTexture(SampleBuffer buffers,
            int sampleIndex, float[] texels, TextureMap textureMap) {
        float[][] localHits = buffers.localHits;
        float[] bestDistances = buffers.localDistance;
        float[] bestFaces = buffers.hitFace ;
        var face = (int) bestFaces[sampleIndex];
        var uIndex = uAxis[face];
        var vIndex = vAxis[face];
        // Example: face 0 with local z 0.25 gives u = 0.5 + 1 * 0.25 = 0.75.
        var u = 0.5f + (uSign[face] * localHits[sampleIndex][uIndex]);
        var v = 0.5f + (vSign[face] * localHits[sampleIndex][vIndex]);
        var dist = bestDistances[sampleIndex];
        textureMap.sampleInto(dist, u, v, texels);
    }

    public void intersect(SampleBuffer buffers, boolean restricted) {
        float[] bestStepDistances = buffers.localDistance;
        boolean[] loopDetector = buffers.filled;
        float[][] refs = buffers.localOrigins;
        int flag2 = buffers.originStride;
        float[] bb = new float[6];
        float[][] deltas = buffers.localDirections;
        float[][] bestB = buffers.localHits;
        Primitive[] bestObjects = buffers.hitPrimitives;
        float[] bestFaces = buffers.hitFace;

        for (int i = 0, j = 0; i < deltas.length; i++, j+=flag2) {
            if (loopDetector[i]) continue;
            if (restricted && bestObjects[i] != this) continue;
            float[] sample = deltas[i];
            float[] refBi = refs[j];
            float[] bi = bestB[i];

            // Reciprocals of the direction, doubled so bb[f] lines up with face f; a zero
            // component gives infinity, but that axis is skipped below.
            bb[0] = bb[1] = 1 / sample[0];
            bb[2] = bb[3] = 1 / sample[1];
            bb[4] = bb[5] = 1 / sample[2];

            // -1 marks no hit yet; a sample that misses keeps -1 and its earlier hitPrimitives
            // entry.
            bestStepDistances[i] = -1 ;

            float rx, ry, rz, t;

            for (int f = 0; f < 6; f++) {

                int j2 = f >> 1;
                if (sample[j2] < -0.0001f || sample[j2] > 0.0001f)
                {
                    // Distance to face f's plane; origin z -2 with direction z 1 gives 1.5 for
                    // face 4 and 2.5 for face 5, so face 4 is kept.
                    t = (bounds[f] - refBi[j2]) * bb[f];

                    // Hits at or behind 0.0001 are ignored, and only a nearer face can replace the
                    // current best.
                    if (t > 0.0001f && (bestStepDistances[i] == -1 || t < bestStepDistances[i]))
                    {
                        if (f == 0 || f == 1)
                        {
                            rx = bounds[f];
                            ry = sample[1] * t + refBi[1];
                            rz = sample[2] * t + refBi[2];
                            // j2 is reused as a flag: 1 when the other two coordinates fall inside
                            // the face square.
                            j2 = ( ry >= -0.5f && ry <= 0.5f &&
                                    rz >= -0.5f && rz <= 0.5f
                                ) ? 1 : 0;
                        }
                        else if (f == 2 || f == 3)
                        {
                            rx = sample[0] * t + refBi[0];
                            ry = bounds[f];
                            rz = sample[2] * t + refBi[2];
                            j2 = ( rx >= -0.5f && rx <= 0.5f &&
                                    rz >= -0.5f && rz <= 0.5f
                                ) ? 1 : 0;
                        }
                        else
                        {
                            rx = sample[0] * t + refBi[0];
                            ry = sample[1] * t + refBi[1];
                            rz = bounds[f];
                            j2 = ( rx >= -0.5f && rx <= 0.5f &&
                                    ry >= -0.5f && ry <= 0.5f
                                ) ? 1 : 0;
                        }
                        if (j2 == 1)
                        {
                            bestStepDistances[i] = t;
                            bestFaces[i] = f;
                            bestObjects[i] = this;
                            bi[0] = rx;
                            bi[1] = ry;
                            bi[2] = rz;
                            bi[3] = 1;
                        }
                    }
                }
            }
        }
    }

    public void fillNormal(SampleBuffer buffers, int sampleIndex) {
        float[] sampleFaces = buffers.hitFace;
        float[] b = buffers.localNormals[sampleIndex];
        var face = (int) sampleFaces[sampleIndex];

        b[0] = normals[face][0];
        b[1] = normals[face][1];
        b[2] = normals[face][2];
        b[3] = 1;
    }

}
