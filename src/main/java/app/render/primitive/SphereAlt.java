/*
 * A variant of Sphere2's sphere of radius 0.5. Texture u comes from an exact atan2, and v from
 * acos(2y) scaled by 1/(2π) and wrapped mod 1. Normals point inward as -2 times the hit point. The
 * constructor marks it as ignoring lights, self-lit and skipping refraction.
 */
package app.render.primitive;

import app.geometry.Material;
import app.geometry.TextureMap;
import app.render.photon.SampleBuffer;

public class SphereAlt extends Sphere2 {

    @Override
    public void applyTexture(
            final SampleBuffer v,
            final int i, final float[] ret,
            final TextureMap y
    ) {
        final float realCoordinate[][] = v.localHits;
        final float bestScore[] = v.localDistance;
        final float u = (float)Math.atan2(realCoordinate[i][0],realCoordinate[i][2]);
        final float angleY = (float)Math.acos(2 * realCoordinate[i][1]);
        y.sampleInto(bestScore[i],
                this.wrapX((u + 3.1415927f) * 0.15915494f),
                this.wrapY((angleY * 0.15915494f) % 1), ret);
    }

    /**
     * i is reused as the loop counter, so every sample owned by this sphere with a distance of at
     * least 0.0001 gets a normal. It checks the distance, not filled.
     */
    @Override
    public void fillNormal(SampleBuffer v, int i) {
        final Primitive[] intersectedWith = v.hitPrimitives;
        final float[] bestScore = v.localDistance;
        final int numeroCampionamenti = v.sampleCount;

        final float[][] realCoordinate = v.localHits;
        final float[][] normal = v.localNormals;

        for (i = 0; i < numeroCampionamenti; i++) {

            if (intersectedWith[i] != this || !(bestScore[i] >= 0.0001F)) {continue;}
            normal[i][0] = -realCoordinate[i][0] * 2;
            normal[i][1] = -realCoordinate[i][1] * 2;
            normal[i][2] = -realCoordinate[i][2] * 2;

            normal[i][3] = 1;
        }
    }

    public SphereAlt(
            final Material baseMaterial
    ) {
        super(baseMaterial);
        this.ignoresLights = true;
        this.selfLit = true;
        this.skipsRefraction = true;
    }
}
