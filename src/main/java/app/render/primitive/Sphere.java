/*
 * Renders a closed cylinder for the sample pipeline. intersect tests each open sample against the
 * two end discs and then the curved side, keeping the nearest hit above 0.0001 with its local
 * point and face code; applyTexture and fillNormal read that code back to choose the cap or side
 * mapping and normal. The bounding box spans -1 to 1 in x and z and 0 to 1 in y.
 */
package app.render.primitive;

import app.geometry.Material;
import app.geometry.TextureMap;
import app.render.photon.SampleBuffer;

/**
 * Intersects a radius-1 cylinder along y from 0 to 1 in local space; hitFace holds the face: 0
 * bottom disc, 1 top disc, 2 side.
 */
public class Sphere extends AbstractPrimitive {

    public static final float[] lowerBound = {-1,0,-1};
    public static final float[] upperBound = {1,1,1};

    public Sphere(Material model) {
        super(model, 1);
        // The box corners come from these bounds, so they must stay in step with the radius and
        // height tested in intersect.
        boxVertices.fillVertices(lowerBound, upperBound);
        updateBounds();
    }

    // mappa il punto colpito in coordinate UV e campiona la texture
    public void applyTexture(SampleBuffer buffers,
            int sampleIndex, float[] texels, TextureMap textureMap) {
        float[][] localHits = buffers.localHits;   // vettore 0..1 del cilindro
        float[] bestDistances = buffers.localDistance;
        float[] bestFaces = buffers.hitFace;           
        float u, v;
        if(bestFaces[sampleIndex] == 0) {
            // Caps map x and z from -1..1 to 0..1; the top mirrors u.
            u = 0.5f * (localHits[sampleIndex][0] + 1);
            v = 0.5f * (localHits[sampleIndex][2] + 1);
        } else if (bestFaces[sampleIndex] == 1) {
            u = 0.5f * (localHits[sampleIndex][0] + 1);
            u = 1 - u;
            v = 0.5f * (localHits[sampleIndex][2] + 1);
        } else {
            // Side: the angle around y, from -pi to pi, becomes u in 0..1, so x 0 and z 1 give
            // angle 0 and u 0.5; v is the height.
            var angle = Math.atan2(localHits[sampleIndex][0], localHits[sampleIndex][2]);
            u = ((float) angle + (float) Math.PI) * (float) (0.5 / Math.PI);
            v = localHits[sampleIndex][1];
        }
        u = wrapX(u) ;
        v = wrapY(v) ;
        var dist = bestDistances[sampleIndex];
        textureMap.sampleInto(dist, u, v, texels);
    }

    public void intersect(SampleBuffer buffers, boolean restricted) {
        float[] bestStepDistances = buffers.localDistance;
        boolean[] loopDetector = buffers.filled;
        float[][] refs = buffers.localOrigins;
        int flag2 = buffers.originStride;
        float[][] deltas = buffers.localDirections;
        float[][] bestB = buffers.localHits;
        float[] bestFaces = buffers.hitFace;
        Primitive[] bestObjects = buffers.hitPrimitives;

        for (int i = 0, j = 0; i < deltas.length; i++, j+=flag2) {
            if (loopDetector[i]) continue;
            if (restricted && bestObjects[i] != this) continue;
            // Reset to -1 so a sample that misses every part reports no hit.
            bestStepDistances[i] = -1 ;

            float rx, rz, t1, t2, b, a, c, tf;

            float[] sample = deltas[i] ;
            float[] refBi = refs[j];

            // 2 disc tests 
            if (sample[1] != 0) {
                tf = 1 / sample[1];

                // t1 reaches plane y = 0 and t2 plane y = 1; origin y -1 with direction y 1 gives
                // t1 1 and t2 2.
                t1 = -refBi[1] * tf;
                t2 = (1 - refBi[1]) * tf;

                b = sample[0] * t1 + refBi[0];
                c = sample[2] * t1 + refBi[2];
                // The strict < 1 leaves points exactly on the rim outside the disc.
                boolean inBottom = b*b + c*c < 1;

                rx = sample[0] * t2 + refBi[0];
                rz = sample[2] * t2 + refBi[2];
                boolean inTop = rx*rx + rz*rz < 1;

                if (inBottom && t1 > 0.0001f) {
                    bestStepDistances[i] = t1;
                    bestB[i][0] = b;
                    bestB[i][1] = 0;
                    bestB[i][2] = c;
                    bestObjects[i] = this;
                    bestFaces[i] = 0; // binary selection (0 or 1)
                }

                // The top disc wins when no valid bottom hit was stored or when it is nearer than
                // that hit.
                if (inTop && t2 > 0.0001f && (bestStepDistances[i] < 0.0001f || ((bestStepDistances[i] >= 0.0001f) && bestStepDistances[i] > t2))) {
                    bestStepDistances[i] = t2;
                    bestB[i][0] = rx;
                    bestB[i][1] = 1;
                    bestB[i][2] = rz;
                    bestObjects[i] = this;
                    bestFaces[i] = 1;
                }

            }

            // tube test
            if (sample[0] != 0 || sample[2] != 0) {

                // Quadratic for x² + z² = 1 along the ray, with b as half the linear term, so the
                // roots are (-b ± sqrt(b² - ac)) / a.
                a = sample[0] * sample[0] +
                    sample[2] * sample[2] ;
                b = sample[0] * refBi[0] +
                    sample[2] * refBi[2];
                c = (refBi[0] * refBi[0] + refBi[2] * refBi[2] - 1);

                // Example: origin (-2, 0.5, 0) with direction (1, 0, 0) gives a 1, b -2, c 3,
                // discriminant 1 and roots 1 and 3.
                tf = b * b - c * a;
                if (tf < 0) {
                    bestStepDistances[i] = -1;
                    continue; // no root
                }

                tf = (float) Math.sqrt(tf);
                t1 = (-b - tf) / a;
                t2 = (-b + tf) / a;

                // Keeps the smallest root above 0.0001 in t2, or -1 when both lie behind the
                // origin.
                if (t1 < 0.0001f && t2 < 0.0001f) {
                    t2 = -1;
                }
                else if (t1 < 0.0001f) {
                    t2 = t2;
                } else if (t2 < 0.0001f) {
                    t2 = t1;
                } else {
                    t2 = Math.min (t1, t2);
                }

                // rx is reused for the hit's height y.
                rx = sample[1] * t2 + refBi[1];
                // A side hit ahead of the origin counts only within height 0..1 and when nearer than
                // any cap hit.
                if (t2 >= 0.0001f && rx >= 0 && rx <= 1 &&
                        (bestStepDistances[i] < 0.0001f || bestStepDistances[i] > t2)) {
                    bestStepDistances[i] = t2;
                    bestFaces[i] = 2; // 2 as the tube side
                    bestB[i][0] = sample[0] * t2 + refBi[0];
                    bestB[i][1] = rx;
                    bestB[i][2] = sample[2] * t2 + refBi[2];
                    bestB[i][3] = 1;
                    bestObjects[i] = this;
                }
            }
        }
    }

    /**
     * Ignores sampleIndex and fills normals for every sample this cylinder owns whose filled flag
     * is clear.
     */
    public void fillNormal(SampleBuffer buffers, int sampleIndex) {
        Primitive[] sampleObjects = buffers.hitPrimitives;
        boolean[] loopDetector = buffers.filled;
        int len = buffers.sampleCount;
        float[] sampleFaces = buffers.hitFace;
        float[][] b = buffers.localHits ;
        float [][] normals = buffers.localNormals ;
        for (int i = 0; i < len; i++) {
            if (sampleObjects[i] == this && !loopDetector[i]) {

                if (sampleFaces[i] == 0)
                {
                    normals[i][0] = 0;
                    normals[i][1] = -1;
                    normals[i][2] = 0;
                }
                else if (sampleFaces[i] == 1)
                {
                    normals[i][0] = 0;
                    normals[i][1] = 1;
                    normals[i][2] = 0;
                }
                else
                {
                    // The side normal is the hit's x and z, which has unit length on the radius-1
                    // surface.
                    normals[i][0] = b[i][0];
                    normals[i][1] = 0;
                    normals[i][2] = b[i][2];
                }

                normals[i][3] = 1;
            }
        }
    }

}
