/*
 * Intersects rays with a curved patch y = c0 x² + c1 z² + c2 x z + c3 x + c4 z + c5, using
 * quadric.coefficients, limited to the x-z region that quadric.bounds accepts. intersect
 * substitutes each ray into that equation, picks a root ahead of the origin and keeps the hit only
 * inside the bounds. fillNormal reads the stored hit to evaluate the surface slope there. apply
 * rebuilds the quadric from a triangle and an array of weights, then refits the bounding box.
 */
package app.render.primitive;

import app.geometry.Material;
import app.geometry.PointTransform;
import app.geometry.TextureMap;
import app.geometry.Triangle;
import app.render.photon.SampleBuffer;

/**
 * Rappresenta un triangolo quadratico.
 *
 * @see #intersect(SampleBuffer, boolean)
 */
public class QuadraticTriangle extends AbstractPrimitive implements PointTransform {
    /**
     * Written fully qualified because this class shares its simple name with the geometry type.
     */
    public final app.geometry.QuadraticTriangle quadric =
            new app.geometry.QuadraticTriangle();
    
    @Override
    public void applyTexture(SampleBuffer v, int i, float[] ret, TextureMap y) {
        final float realCoordinate[][] = v.localHits;

        final float periodoX = this.scale.scaleX;
        final float periodoZ = this.scale.scaleY;

        final float bestScores[] = v.localDistance;

        // Tiles like the flat triangle: remainders are made non-negative, then divided by the
        // period, with scaleY used for z.
        float offsetX = realCoordinate[i][0],
            y2 = realCoordinate[i][2], offsetZ;
        offsetX = offsetX % periodoX;
        if (offsetX < 0) {
            offsetX = periodoX + offsetX;
        }
        offsetX /= periodoX;

        offsetZ = y2 % periodoZ;
        if (offsetZ < 0) {
            offsetZ = periodoZ + offsetZ;
        }
        offsetZ /= periodoZ;

        y.sampleInto(bestScores[i], offsetX, offsetZ, ret);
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

        float a1, a2, tmp1, tmp2;
        float a;
        float b;
        float c;
        float discriminante;

        int i = 0;
        int index = 0;

        float deltaY;
        float newCoordsY;

        float[] tmpRef;

        for (float[] deltas : length) {
            //salto il campione se
            //a) il valore è già stato trovato
            //b) è richiesta la stessa primitiva e il campione appartiene ad un'altra
            if (errorResult[i] || (sameTexturize && intersectedWith[i] != this)) {
                i++;
                index += referentialBufferMode;
                continue;
            }

            tmpRef = referentialBuffer[index];

            // copia
            deltaY = deltas[1];
            newCoordsY = tmpRef[1];

            // Substituting P + tD into y = f(x, z) gives a t² + b t + c = 0 with full, not halved,
            // coefficients. a holds only D terms, b the mixed P and D terms minus Dy, and c is
            // f(Px, Pz) - Py.
            float[] coefficients = this.quadric.coefficients;

            //coefficiente quadratico
            a  = (coefficients[0] * deltas[0] * deltas[0])
                    + (coefficients[1] * deltas[2] * deltas[2])
                    + (coefficients[2] * deltas[0] * deltas[2]);

            //coefficiente lineare
            b  = -deltaY;
            b += (2.f * coefficients[0]) * tmpRef[0] * deltas[0];
            b += (2.f * coefficients[1]) * tmpRef[2] * deltas[2];
            b += tmpRef[0] * coefficients[2] * deltas[2];
            b += deltas[0] * coefficients[2] * tmpRef[2];
            b += deltas[0] * coefficients[3];
            b += deltas[2] * coefficients[4];

            //termine noto
            c  = -newCoordsY;
            c += coefficients[0] * tmpRef[0] * tmpRef[0];
            c += coefficients[1] * tmpRef[2] * tmpRef[2];
            c += coefficients[2] * tmpRef[0] * tmpRef[2];
            c += coefficients[3] * tmpRef[0];
            c += coefficients[4] * tmpRef[2];
            c += coefficients[5];

            // The threshold 1e-18 is compared in double. Below it the equation is linear, t = -c /
            // b, and a b equally near zero yields -1. Example: a flat patch with c5 = 1, origin at
            // y = 0 and direction (0, 1, 0) gives a = 0, b = -1, c = 1, so t = 1.
            if (a > -0.000000000000000001d && a < 0.000000000000000001d) {
                // equazione di primo grado
                if (b > -0.000000000000000001d && b < 0.000000000000000001d) {
                    a1 = -1.f;
                }else {
                    a1 = -c / b;
                }
                a2 = a1;
            }else {
                // With full coefficients, the discriminant uses 4ac and the roots divide by 2a.
                discriminante = b * b - 4.f * a * c;
                if (discriminante < 0) {
                    bestScore[i] = -1.f;
                    a1 = a2 = -1;
                }
                else {
                    discriminante = (float) Math.sqrt(discriminante);
                    tmp1 = (-b - discriminante);
                    tmp2 = 2.f * a;

                    a1 = tmp1 / tmp2;

                    tmp1 = (-b + discriminante);

                    a2 = tmp1 / tmp2;

                    // Roots below 0.0001 count as behind the origin. When only one root is ahead,
                    // both a1 and a2 take its value.
                    if (a1 < 0.0001f && a2 < 0.0001f) {
                        a1 = a2 = -1;
                    } else if (a1 < 0.0001f) {
                        a1 = a2;
                    } else if (a2 < 0.0001f) {
                        a2 = a1;
                    } else {
                        // se il punto più vicino cade fuori dal triangolo uso il più lontano
                        final float nearest = Math.min(a1, a2);
                        // With both roots ahead, the nearer one is used if its x, z lies inside
                        // the bounds; otherwise the farther one is used and tested again below.
                        // Example: roots 2 and 5 with the point at 2 outside give t = 5.
                        if (this.quadric.bounds.containsPoint(deltas[0] * nearest + tmpRef[0], deltas[2] * nearest + tmpRef[2])) {
                            a1 = a2 = nearest;
                        } else {
                            a1 = a2 = Math.max(a1, a2);
                        }
                    }
                }
            }

            // Only a root beyond 0.0001 writes a hit. The bounds test then either keeps the
            // distance and owner or resets both.
            if (a1 > 0.0001f) {
                realCoordinate[i][0] = tmpRef[0] + (deltas[0] * a1);
                realCoordinate[i][1] = tmpRef[1] + (deltas[1] * a1);
                realCoordinate[i][2] = tmpRef[2] + (deltas[2] * a1);
                realCoordinate[i][3] = 1;

                final boolean containsPoint = this.quadric.bounds.containsPoint(realCoordinate[i][0], realCoordinate[i][2]);

                if(containsPoint) {
                    bestScore[i] = a1;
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

    @Override
    public void apply(Triangle triangolo, float[] baricentri) {
        this.quadric.apply(triangolo, baricentri);

        this.boxVertices.fillVertices(this.quadric.minCorner, this.quadric.maxCorner);

        updateBounds();
    }

    @Override
    public void fillNormal(SampleBuffer v, int i) {

        float ret[];
        float realCoordinate[][] = v.localHits;
        // Skips samples owned by another primitive or already filled. Only sample i is handled.
        if((v.hitPrimitives)[i] != this || v.filled[i]) {return;}
        // The normal is the negated gradient of f(x, z) - y: (-(2 c0 x + c2 z + c3), 1, -(2 c1 z +
        // c2 x + c4)), always on the +y side. A flat patch gives (0, 1, 0).
        ret = v.localNormals[i];

        //calcolo la normale
        ret[0] = realCoordinate[i][0] * this.quadric.coefficients[0] * -2.f
                - realCoordinate[i][2] * this.quadric.coefficients[2] -
                this.quadric.coefficients[3];
        ret[1] = 1.f;
        ret[2] = realCoordinate[i][2] * this.quadric.coefficients[1] * -2.f
                - realCoordinate[i][0] * this.quadric.coefficients[2] -
                this.quadric.coefficients[4];

        // mod is the inverse length. Because the y component is 1, its normalized value is mod
        // itself.
        float mod = (float) (1.0 / Math.sqrt(ret[0] * ret[0] + ret[1] * ret[1] + ret[2] * ret[2]));

        ret[0] = ret[0] * mod;
        ret[1] = mod;
        ret[2] = ret[2] * mod;

        ret[3] = 1;
    }

    public QuadraticTriangle(
            final Material baseMaterial
    ) {
        super(baseMaterial, 1.f);
        this.skipsRefraction = true;
    }

    @Override
    public String toString() {
        return "TriangoloQuadraticoFast{" + "triangoloQuadratico=" + quadric + '}';
    }
}
