/*
 * Infinite plane y = 0 in local space. intersect solves where each open sample's ray crosses it
 * and stores the distance and hit point, fillNormal always gives +y, and applyTexture tiles the
 * texture over the plane's x and z using the scale's x and y factors.
 */
package app.render.primitive;

import app.geometry.Material;
import app.geometry.TextureMap;
import app.render.photon.SampleBuffer;

public class Plane extends AbstractPrimitive {

    public Plane(Material model) {
        super(model, 0);
        // boxVertices is set to null for this shape.
        skipsRefraction = true;
        boxVertices = null ;
    }

    // mappa il punto colpito in un UV normalizzato e campiona la texture
    public void applyTexture(SampleBuffer bufs, int sampleIndex, float[] texels, TextureMap textureMap) {
        float[][] bestColorB = bufs.localHits ;
        float[] bestDistances = bufs.localDistance;
        var m = scale.scaleX ;
        var n = scale.scaleY ;
        // il modulo ripete la texture sul piano, poi normalizzo in 0..1
        var u = bestColorB[sampleIndex][0] % m;
        var v = bestColorB[sampleIndex][2] % n;
        // Java's % keeps the sign, so negatives are shifted up: x -1 with scaleX 4 gives -1, then
        // 3, then u 0.75.
        u = (u < 0 ? u + m : u) / m;
        v = (v < 0 ? v + n : v) / n;
        var dist = bestDistances[sampleIndex];
        textureMap.sampleInto(dist, u, v, texels);
    }

    public void intersect(SampleBuffer buffers, boolean restricted) {
        boolean[] loopDetector = buffers.filled;
        float[][] refs = buffers.localOrigins;
        int flag2 = buffers.originStride;
        float[] bestStepDistances = buffers.localDistance;
        float[][] deltas = buffers.localDirections;
        float[][] bestB = buffers.localHits;
        Primitive[] bestObjects = buffers.hitPrimitives;

        for (int i = 0, j = 0; i < deltas.length; i++, j+=flag2) {
            if (loopDetector[i]) continue;
            if (restricted && bestObjects[i] != this) continue;
            // a and b are the y parts of direction and origin; the hit is where y reaches 0.
            var a = deltas[i][1] ;
            var b = refs[j][1] ;
            if (a == 0) {
                if (b != 0) {
                    // parallelo al piano, nessun contatto
                    bestStepDistances[i] = -1 ;
                } else {
                    // qualunque valore va bene, sono sempre dentro
                    bestStepDistances[i] = 0 ;
                    bestObjects[i] = this ;
                    bestB[i][0] = refs[j][0] ;
                    bestB[i][1] = 0 ;
                    bestB[i][2] = refs[j][2] ;
                    bestB[i][3] = 1 ;
                }
            } else {
                // trovo il punto di contatto
                var t = -b / a ;
                // Example: origin y 2 with direction y -1 gives t 2, and x and z move by twice
                // their direction.
                bestStepDistances[i] = t ;
                bestObjects[i] = this ;
                bestB[i][0] = refs[j][0] + t * deltas[i][0] ;
                bestB[i][1] = 0 ;
                bestB[i][2] = refs[j][2] + t * deltas[i][2] ;
                bestB[i][3] = 1 ;
            }
        }
    }

    /**
     * Writes the same +y normal for every hit, with the fourth component 1.
     */
    public void fillNormal(SampleBuffer buffers, int sampleIndex) {
        float [][] normals = buffers.localNormals;
        normals[sampleIndex][0] = 0;
        normals[sampleIndex][1] = 1;
        normals[sampleIndex][2] = 0;
        normals[sampleIndex][3] = 1;
    }

}
