package app.render.primitive;

import app.geometry.Material;
import app.geometry.TextureMap;
import app.render.photon.SampleBuffer;

/**
 * Rappresenta una sfera la cui posizione è definita con coordinate float
 */
public class Sphere2 extends AbstractPrimitive {
    
    /**
     * Intersects each sample ray with a sphere of radius 0.5 centred on the origin. For each hit
     * it writes the distance, the hit point and this primitive; a miss leaves score -1.
     */
    @Override
    public void intersect(final SampleBuffer rl, final boolean sameTexturize) {
        final float[] bestScore = rl.localDistance;
        final boolean[] errorResult = rl.filled;
        final float[][] referentialBuffer = rl.localOrigins;
        final int referentialBufferMode = rl.originStride;
        final float[][] length = rl.localDirections;
        final float[][] realCoordinate = rl.localHits;
        final Primitive[] intersectedWith = rl.hitPrimitives;

        float b;
        float c;
        int i = 0;

        int index = 0;
        for (float[] deltas : length) {
            //salto il campione se
            //a) il valore è già stato trovato
            //b) è richiesta la stessa primitiva e il campione appartiene ad un'altra
            if (errorResult[i] || (sameTexturize && intersectedWith[i] != this)) {
                // Skipped samples still advance both counters. This keeps i aligned with the
                // per-sample arrays and index aligned with the origin buffer; with originStride 0
                // every sample reads localOrigins[0].
                i++;
                index += referentialBufferMode;
                continue;
            }
            // With b as half the linear term, the roots are (-b ± sqrt(b² - ac)) / a. Example:
            // origin (0,0,-2) and direction (0,0,1) give a=1, b=-2, c=3.75 and discriminant 0.25,
            // so the roots are 1.5 and 2.5 and 1.5 is kept.
            float a = deltas[0] * deltas[0] + deltas[1] * deltas[1] + deltas[2] * deltas[2];

            //metà del coefficiente lineare
            b = (deltas[0] * referentialBuffer[index][0]) +
                    (deltas[1] * referentialBuffer[index][1]) +
                    (deltas[2] * referentialBuffer[index][2]);

            //il raggio è 0.5, quindi r² = 0.25
            c =  referentialBuffer[index][0] * referentialBuffer[index][0] +
                    referentialBuffer[index][1] * referentialBuffer[index][1] +
                    referentialBuffer[index][2] * referentialBuffer[index][2] - 0.25f;

            float discriminante = b * b - c * a;

            if(discriminante < 0){
                bestScore[i] = -1;

            }
            else {
                float backSqrt = (float)Math.sqrt(discriminante);
                float t1;
                float t2;
                t1 = (- b - backSqrt)/a;
                t2 = (- b + backSqrt)/a;
                //controllo se solo uno dei due è minore dello zero
                if (t1 < 0.0001F && t2 < 0.0001F) {
                    bestScore[i] = -1;
                }else if(t1 < 0.0001F ){
                    bestScore[i] = t2;
                }else  if(t2 < 0.0001F){
                    bestScore[i] = t1;
                }else {
                    //altrimenti entrambi sono maggiori di zero e prendo il primo visto
                    bestScore[i] = Math.min(t1, t2);
                }
            }

            if(bestScore[i] >= 0.0001F) {
                intersectedWith[i] = this;
                realCoordinate[i][0] = bestScore[i] * deltas[0] + referentialBuffer[index][0];
                realCoordinate[i][1] = bestScore[i] * deltas[1] + referentialBuffer[index][1];
                realCoordinate[i][2] = bestScore[i] * deltas[2] + referentialBuffer[index][2];
                realCoordinate[i][3] = 1;
            }
            i++;
            index += referentialBufferMode;
        }
    }

    @Override
    public void applyTexture(SampleBuffer v, int i, float[] ret, TextureMap y) {
        final float[][] realCoordinate = v.localHits;
        final float[] bestScore = v.localDistance;

        final float x = realCoordinate[i][0];
        final float z = realCoordinate[i][2];

        //approssimazione polinomiale dell'arcotangente
        final float absX = x < 0 ? -x : x;
        final float absZ = z < 0 ? -z : z;
        // The polynomial holds for ratio in [0, 1]; the branches below unfold it into atan2(z, x)
        // over [-π, π].
        final float ratio = Math.min(absX, absZ) / Math.max(absX, absZ);
        final float ratio2 = ratio * ratio;
        float angleX = ((-0.046496473f * ratio2 + 0.15931422f) * ratio2 - 0.32762277f) * ratio2 * ratio + ratio;
        if (absZ > absX) {
            angleX = 1.5707964f - angleX;
        }
        if (x < 0) {
            angleX = 3.1415927f - angleX;
        }
        if (z < 0) {
            angleX = -angleX;
        }

        // On a radius 0.5 sphere y lies in [-0.5, 0.5], so 2y is a valid acos argument and the
        // angle spans [0, π].
        final float angleY = (float) Math.acos(realCoordinate[i][1] * 2);

        // Multiplying by 1/(2π) and 1/π maps both angles into [0, 1].
        y.sampleInto(bestScore[i], this.wrapX((angleX + 3.1415927f) * 0.15915494f), this.wrapY(angleY * 0.31830987f), ret);
    }

    @Override
    public void fillNormal(SampleBuffer v, int i) {
        if ( v.hitPrimitives[i] != this || v.filled[i]) {return;}
        float[] ret = v.localNormals[i];
        float[] pos = v.localHits[i];

        // Doubling a point on a radius 0.5 sphere gives the unit outward normal.
        ret[0] = pos[0] * 2;
        ret[1] = pos[1] * 2;
        ret[2] = pos[2] * 2;
        ret[3] = 1;
    }

    public Sphere2(final Material baseMaterial) {
        super(baseMaterial, .5f);
    }

}
