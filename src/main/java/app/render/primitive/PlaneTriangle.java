/*
 * Intersects rays with a triangle lying in the plane y = 0. Each ray is extended to y = 0, and the
 * hit is kept only if triangle.containsPoint accepts its x and z. apply transforms the triangle
 * and refits the bounding box from its bounds, and textures tile the plane by the scale factors.
 */
package app.render.primitive;

import app.geometry.DirectionTransform;
import app.geometry.Material;
import app.geometry.TextureMap;
import app.geometry.Triangle;
import app.render.photon.SampleBuffer;

/**
 * Rappresenta un basilare triangolo,
 * giacente sulla superficie di coordinata Y pari a 0f.
 */
public class PlaneTriangle extends AbstractPrimitive implements DirectionTransform {

    /**
     * Holds the shape; its minBounds and maxBounds size the bounding box after apply.
     */
    public final Triangle triangle = new Triangle();

    public PlaneTriangle(
            final Material baseMaterial
    ) {
        super(baseMaterial, 0);
        this.skipsRefraction = true;
    }

    @Override
    public void intersect(final SampleBuffer rl, final boolean sameTexturize) {
        final boolean[] errorResult = rl.filled;

        final float[][] referentialBuffer = rl.localOrigins;
        final int referentialBufferMode = rl.originStride;

        final float[] bestScore = rl.localDistance;

        final float[][] length = rl.localDirections;
        final float[][] realCoordinate = rl.localHits;
        final Primitive[] intersectedWith = rl.hitPrimitives;

        int i = 0, index = 0;

        float k;

        for (final float[] deltas : length) {
            if (errorResult[i] || (sameTexturize && intersectedWith[i] != this)) {
                i++;
                index += referentialBufferMode;
            }else {

                final float[] tmpRef = referentialBuffer[index];

                //raggio parallelo al piano
                if(deltas[1] > -0.000000000000000001d && deltas[1] < 0.000000000000000001d){
                    bestScore[i] = -1;
                }else {

                    // k tale che P y + k · S y = 0
                    k = -tmpRef[1] / deltas[1];

                    //costruisco la posizione
                    realCoordinate[i][0] = tmpRef[0] + (deltas[0] * k);
                    realCoordinate[i][1] = 0;
                    realCoordinate[i][2] = tmpRef[2] + (deltas[2] * k);
                    realCoordinate[i][3] = 1;

                    final boolean containsPoint = triangle.containsPoint(realCoordinate[i][0], realCoordinate[i][2]);

                    if (containsPoint) {
                        // k is the distance along the ray. A miss resets both the distance and the
                        // owner of the sample.
                        bestScore[i] = k;
                        intersectedWith[i] = this;
                    }else {
                        bestScore[i] = -1;
                        intersectedWith[i] = null;
                    }
                }

                i++;
                index += referentialBufferMode;
            }
        }
    }

    /**
     * The triangle is transformed first, so the box is refit from its updated bounds.
     */
    @Override
    public void apply(float[] q, float[] s) {
        this.triangle.apply(q, s);

        final float[] minCorner = this.triangle.minBounds;
        final float[] maxCorner = this.triangle.maxBounds;

        this.boxVertices.fillVertices(minCorner, maxCorner);

        updateBounds();
    }

    @Override
    public void applyTexture(SampleBuffer v, int i, float[] ret, TextureMap y) {
        final float realCoordinate[][] = v.localHits;

        final float periodoX = this.scale.scaleX;
        final float periodoZ = this.scale.scaleY;

        final float bestScore[] = v.localDistance;

        // Java's % keeps the sign of the dividend, so a negative remainder is shifted by one
        // period before scaling to [0, 1). Example: x = -0.5 with scaleX 2 gives -0.5, then 1.5,
        // then u = 0.75. z tiles by scaleY in the same way.
        float offsetX = realCoordinate[i][0]%periodoX;
        if (offsetX < 0) {
            offsetX = periodoX + offsetX;
        }
        offsetX = offsetX / periodoX;

        float offsetZ = realCoordinate[i][2]%periodoZ;
        if (offsetZ < 0) {
            offsetZ = periodoZ + offsetZ;
        }
        offsetZ = offsetZ / periodoZ;

        y.sampleInto(bestScore[i], offsetX, offsetZ, ret);
    }

    @Override
    public void fillNormal(SampleBuffer v, int i) {

        // Only sample i is written. The normal is always +y, whichever side the ray came from.
        v.localNormals[i][0] = 0;
        v.localNormals[i][1] = 1;
        v.localNormals[i][2] = 0;
        v.localNormals[i][3] = 1;
    }

    @Override
    public String toString() {
        return "TriangoloY0Fast{" + "triangoloAstratto=" + triangle + '}';
    }
}
