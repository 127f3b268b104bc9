/*
 * Intersects batches of rays with a truncated cone whose radius is 1 at y = 0 and shrinks linearly
 * to 1 - height at y = height, then supplies texture coordinates and normals for the hits.
 * intersect writes the distance, local hit point, face code and owner of each sample into the
 * shared SampleBuffer. applyTexture and fillNormal later read those hit points and face codes.
 * setHeight keeps height in [0, 1] and refits the bounding box to match.
 */
package app.render.primitive;

import app.geometry.Material;
import app.geometry.TextureMap;
import app.render.photon.SampleBuffer;
import app.render.photon.SampleMath;

/**
 * Tronco di cono: base di raggio 1 in y = 0,
 * base superiore di raggio (1 - altezza) in y = altezza.
 */
public class Cylinder extends AbstractPrimitive {

    /**
     * Box corners for a height of 1. The constructor uses both corners, while setHeight keeps
     * minCorner and lowers only the top.
     */
    public static final float[] minCorner = new float[]{-1, 0, -1};
    public static final float[] maxCorner = new float[]{1, 1, 1};

    /**
     * Public, so writing it directly skips the range check and box refit that setHeight performs.
     */
    public float height = 1;

    /**
     * Intersects both caps and the side, keeping the nearest hit. The face is recorded in
     * hitFace as 0 for the bottom, 1 for the top and 2 for the side.
     */
    @Override
    public void intersect(final SampleBuffer rl, final boolean sameTexturize) {
        final float[] bestScore = rl.localDistance;
        final boolean[] errorResult = rl.filled;
        final float[][] referentialBuffer = rl.localOrigins;
        final int referentialBufferMode = rl.originStride;
        final float[][] length = rl.localDirections;
        final float[][] realCoordinate = rl.localHits;
        final float[] ID = rl.hitFace;
        final Primitive[] intersectedWith = rl.hitPrimitives;

        // i indexes the per-sample arrays, while index steps through localOrigins by originStride,
        // so both must advance on every path through the loop.
        int i = 0, index = 0;

        float a;
        float b;
        float c;
        float discriminante;
        float coordY;
        float k2;
        float tSide;

        float xyFar, zyFar, xyNear, zyNear;

        for (float[] deltas : length) {
            if (errorResult[i] || (sameTexturize && intersectedWith[i] != this)) {
                i++;
                index += referentialBufferMode;
                continue;
            }

            bestScore[i] = -1;

            // considero le due basi
            if (deltas[1] != 0) {
                // The caps need a non-zero vertical direction. tNear is the t at which the ray
                // reaches y = 0 and tFar the t at y = height, whichever order they come in along
                // the ray.
                k2 = (1f / deltas[1]);

                final float tNear = -referentialBuffer[index][1] * k2;
                final float tFar = (height - referentialBuffer[index][1]) * k2;

                xyNear = deltas[0] * tNear + referentialBuffer[index][0];
                zyNear = deltas[2] * tNear + referentialBuffer[index][2];

                xyFar = deltas[0] * tFar + referentialBuffer[index][0];
                zyFar = deltas[2] * tFar + referentialBuffer[index][2];

                // The bottom disk has radius 1 and the top disk radius 1 - height. Example: height
                // 0.5, origin (0, -1, 0) and direction (0, 1, 0) give tNear 1 and tFar 1.5, both
                // at x = z = 0 and inside, so the bottom cap at 1 is kept.
                final boolean inNear = zyNear * zyNear + xyNear * xyNear < 1;
                final boolean inFar = zyFar * zyFar + xyFar * xyFar < (1 - height) * (1 - height);

                if (inNear && tNear > .0001f) {
                    bestScore[i] = tNear;
                    realCoordinate[i][0] = xyNear;
                    realCoordinate[i][1] = 0;
                    realCoordinate[i][2] = zyNear;
                    intersectedWith[i] = this;
                    ID[i] = 0;
                }

                if (inFar && tFar > .0001f
                        && (bestScore[i] < .0001f || bestScore[i] >= .0001f && bestScore[i] > tFar)) {
                    bestScore[i] = tFar;
                    realCoordinate[i][0] = xyFar;
                    realCoordinate[i][1] = height;
                    realCoordinate[i][2] = zyFar;
                    intersectedWith[i] = this;
                    ID[i] = 1;
                }
            }

            // superficie laterale
            a  = deltas[0] * deltas[0];
            // The side satisfies x² + z² = (1 - y)². Substituting P + tD gives a t² + 2 b t + c =
            // 0, with a = Dx² + Dz² - Dy², b = Px Dx + Pz Dz + Dy (1 - Py) and c = Px² + Pz² - (1
            // - Py)². So b is half the linear coefficient, the discriminant is b² - a c, and the
            // roots divide by a.
            a += deltas[2] * deltas[2];
            a -= deltas[1] * deltas[1];

            b  = referentialBuffer[index][0] * deltas[0];
            b += referentialBuffer[index][2] * deltas[2];
            b += deltas[1];
            b -= referentialBuffer[index][1] * deltas[1];

            c  = referentialBuffer[index][0] * referentialBuffer[index][0];
            c += referentialBuffer[index][2] * referentialBuffer[index][2];
            c -= 1f;
            c += 2f * referentialBuffer[index][1];
            c -= referentialBuffer[index][1] * referentialBuffer[index][1];

            // When a is near zero, the direction runs parallel to the cone's slope and the
            // equation becomes linear, 2 b t + c = 0. If b is also near zero, there is no usable
            // root.
            if (a >= -9.999999e-09f && a <= 9.999999e-09f) {
                if (b <= -0.0001f || b >= 0.0001f) {
                    tSide = -c / (2f * b);
                } else {
                    tSide = -1f;
                }
            } else {
                discriminante  = b * b;
                discriminante -= c * a;

                if (discriminante < 0) {
                    bestScore[i] = -1f;
                    i++;
                    index += referentialBufferMode;
                    continue;
                }

                discriminante = (float) Math.sqrt(discriminante);
                final float t1 = (-b - discriminante) / a;
                final float t2 = (-b + discriminante) / a;

                // Roots below 0.0001 count as behind the origin. When only one root is ahead, it
                // is taken here without a height check; the final test on coordY applies that
                // check.
                if (t1 < 0.0001f && t2 < 0.0001f) {
                    tSide = -1;
                } else if (t1 < 0.0001f) {
                    tSide = t2;
                } else if (t2 < 0.0001f) {
                    tSide = t1;
                } else {
                    // With both roots ahead, each is checked against 0 ≤ y ≤ height, which also
                    // excludes the upper nappe of the double cone above y = 1. When a is negative,
                    // t1 is the larger root, so Math.min is needed rather than simply taking t1.
                    final float y1 = deltas[1] * t1 + referentialBuffer[index][1];
                    final float y2 = deltas[1] * t2 + referentialBuffer[index][1];

                    boolean nearInCylinder = y1 >= 0 && y1 <= height;
                    boolean farInCylinder = y2 >= 0 && y2 <= height;

                    if (nearInCylinder && farInCylinder) {
                        tSide = Math.min(t1, t2);
                    } else if (nearInCylinder) {
                        tSide = t1;
                    } else if (farInCylinder) {
                        tSide = t2;
                    } else {
                        tSide = -1;
                    }
                }
            }

            coordY = deltas[1] * tSide + referentialBuffer[index][1];

            // A side hit ahead of the origin replaces a cap hit only if no cap was hit or the side
            // is nearer.
            if (tSide >= 0.0001f && coordY >= 0 && coordY <= height
                    && (bestScore[i] < 0.0001f || bestScore[i] > tSide)) {
                bestScore[i] = tSide;
                ID[i] = 2;
                realCoordinate[i][0] = referentialBuffer[index][0] + deltas[0] * tSide;
                realCoordinate[i][1] = coordY;
                realCoordinate[i][2] = referentialBuffer[index][2] + tSide * deltas[2];
                realCoordinate[i][3] = 1;
                intersectedWith[i] = this;
            }

            i++;
            index += referentialBufferMode;
        }
    }

    /**
     * Caps rescale x and z from [-1, 1] to [0, 1], with the top mirrored in u. The side uses the
     * angle around the y axis for u and y / height for v.
     */
    @Override
    public void applyTexture(SampleBuffer v, int i, float[] ret, TextureMap y) {
        final float[][] realCoordinate = v.localHits;

        final float bestScore[] = v.localDistance;

        final float[] ID = v.hitFace;

        float coordU;
        float coordV;

        // base inferiore
        if (ID[i] == 0) {
            coordU = (realCoordinate[i][0] + 1) / 2;
            coordV = (realCoordinate[i][2] + 1) / 2;
            // base superiore (specchiata in X)
        } else if (ID[i] == 1) {
            coordU = 1 - (realCoordinate[i][0] + 1) / 2;
            coordV = (realCoordinate[i][2] + 1) / 2;
            // superficie laterale
        } else {
            // atan2 returns [-π, π]; adding π and multiplying by 1/(2π) gives u in [0, 1].
            // Example: a side hit at x = 0, z = 1 gives atan2 = 0 and u = 0.5.
            coordU = ((float) Math.atan2(realCoordinate[i][0], realCoordinate[i][2]) + 3.1415927f) * 0.15915494f;
            coordV = (realCoordinate[i][1] / this.height);
        }

        y.sampleInto(bestScore[i], coordU, coordV, ret);
    }

    /**
     * The loop reuses i as its counter, so the index passed in is ignored and every sample owned
     * by this primitive and not already filled gets a normal.
     */
    @Override
    public void fillNormal(SampleBuffer v, int i) {
        final Primitive[] intersectedWith = v.hitPrimitives;
        final boolean[] errorResult = v.filled;
        final int numeroCampionamenti = v.sampleCount;

        final float[] ID = v.hitFace;
        final float[][] realCoordinate = v.localHits;
        final float[][] normal = v.localNormals;

        for (i = 0; i < numeroCampionamenti; i++) {
            if (intersectedWith[i] != this || errorResult[i]) {
                continue;
            }

            if (ID[i] == 0) {
                normal[i][0] = 0;
                normal[i][1] = -1;
                normal[i][2] = 0;
            } else if (ID[i] == 1) {
                normal[i][0] = 0;
                normal[i][1] = 1;
                normal[i][2] = 0;
            } else {
                // The side normal follows the gradient of x² + z² - (1 - y)², which is
                // proportional to (x, 1 - y, z). At (1, 0, 0) it normalizes to about (0.707,
                // 0.707, 0), tilted 45° up along the unit slope.
                normal[i][0] = realCoordinate[i][0];
                normal[i][1] = 1 - realCoordinate[i][1];
                normal[i][2] = realCoordinate[i][2];
                SampleMath.normalize(normal[i]);
            }
            normal[i][3] = 1;
        }
    }

    public Cylinder(
            final Material baseMaterial
    ) {
        super(baseMaterial, 1);
        boxVertices.fillVertices(Cylinder.minCorner, Cylinder.maxCorner);
        updateBounds();
    }

    /**
     * Values outside [0, 1] are silently ignored, leaving height and the box unchanged. An
     * accepted value rebuilds the box with its top at the new height.
     */
    public void setHeight(final float height) {
        if (height >= 0 && height <= 1) {
            this.height = height;
            final float[] newMax = new float[]{1f, height, 1f};
            boxVertices.fillVertices(Cylinder.minCorner, newMax);
            updateBounds();
        }
    }
}
