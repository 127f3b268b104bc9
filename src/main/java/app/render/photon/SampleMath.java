/*
 * Small vector helpers that read only the first three floats of an array, plus the shading step
 * that runs over a sample buffer after its rays have been traced. For each sample not yet filled,
 * `fillNormalsAndColors` asks the hit primitive for a local normal and only then transforms it,
 * because the transform reads what `fillNormal` wrote. Colour is optional and only runs when an
 * accumulator is passed.
 */
package app.render.photon;

import app.geometry.TextureMap;
import app.render.primitive.Primitive;

/**
 * Vector helpers on the x, y and z of a float array, and the shading step that fills in the
 * normals and surface colours of a sample buffer's hits.
 */
public final class SampleMath {

    /** Normalises x, y and z of v in place and returns the length they had. */
    public static float normalize(float[] v) {
        // A zero-length vector divides zero by zero here, so every component becomes NaN; callers
        // are expected to pass a non-zero vector.
        float length = length(v);
        v[0] /= length;
        v[1] /= length;
        v[2] /= length;
        return length;
    }

    /** The length of x, y and z of v. */
    public static float length(float[] v) {
        // The fourth component is never read. Example: {3, 4, 0, 1} has length 5.
        return (float) Math.sqrt(dot(v, v));
    }

    /** The dot product of x, y and z of a and b. */
    public static float dot(float[] a, float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /**
     * For every sample that is not filled, puts the world-space unit normal of its best primitive
     * into worldNormals and, with an accumulator, the surface colour into sumA: the material's
     * colour texture when it has one, else its ambient colour.
     */
    public static void fillNormalsAndColors(SampleBuffer buf, ColorAccumulator acc) {
        for (int i = 0; i < buf.sampleCount; i++) {
            // Samples already filled are skipped, so neither their normals nor their colours are
            // overwritten.
            if (buf.filled[i]) {
                continue;
            }
            // Every unfilled sample must carry a hit primitive, because it is dereferenced without
            // a check.
            Primitive p = buf.hitPrimitives[i];
            p.fillNormal(buf, i);
            p.transform(buf.localNormals[i], buf.worldNormals[i]);
            // When acc is null only normals are computed, and the colour step is skipped entirely.
            if (acc != null) {
                TextureMap texture = p.getMaterial().colorTexture;
                if (texture != null) {
                    p.applyTexture(buf, i, acc.sumA[i], texture);
                } else {
                    p.sample(acc, i);
                }
            }
        }
    }
}
