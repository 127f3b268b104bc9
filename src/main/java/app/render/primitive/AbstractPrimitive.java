/*
 * Base for primitives kept in their own local space: it passes directions through the object's
 * transform, fills a flat ambient colour, and after an intersect pass turns this primitive's local
 * hits back into world points and world distances inside the SampleBuffer.
 */
package app.render.primitive;

import app.geometry.Camera;
import app.geometry.Color;
import app.geometry.Material;
import app.render.photon.ColorAccumulator;
import app.render.photon.SampleBuffer;
import app.render.photon.SampleMath;

public abstract class AbstractPrimitive extends 
        Camera implements Primitive {

    public AbstractPrimitive(Material model, float metricFactor) {
        super(model, metricFactor);
    }
    

    /**
     * Maps in through the transform into out, then scales the result to unit length.
     */
    public void transform(float[] in, float[] out) {
        transform.transformInto(in, out);
        SampleMath.normalize(out);
    }

    /**
     * Tests every sample not yet filled, with no restriction to samples this primitive already
     * owns.
     */
    public void intersectAll(SampleBuffer buffer) {
        intersect(buffer, false);
    }
    
    /**
     * Overwrites, not adds to, the sample's sumA row with the material's ambient colour.
     */
    public void sample(ColorAccumulator accumulator, int sampleIndex) {
        Color c = material.ambientColor;
            float r = c.red();
            float g = c.green();
            float b = c.blue();
        float[][] sumA = accumulator.sumA;
            sumA[sampleIndex][0] = r;
            sumA[sampleIndex][1] = g;
            sumA[sampleIndex][2] = b;
    }

    /**
     * Must run after intersect on the same buffer, since it reads the hitPrimitives, localDistance
     * and localHits that intersect wrote.
     */
    public void updateDistances(SampleBuffer buffer) {
        float[] bestStepDistances = buffer.localDistance;
        Primitive[] bestObjects = buffer.hitPrimitives;
        int len = bestStepDistances.length ;
        float[][] worldHits = buffer.worldHits;
        float[][] localHits = buffer.localHits;
        // Only samples this primitive won with a local distance of at least 0.0001 get a world hit
        // point through viewMatrix.
        for (int i = 0; i < len; i++) {
            if(bestObjects[i] == this && bestStepDistances[i] >= 0.0001f) {
                viewMatrix.transformInto(localHits[i], worldHits[i]) ;
            }
        }
        float[] stepDistance = buffer.bestDistance ;
        float[][] deltas = buffer.directions;
        float[][] refs = buffer.origins;
        int[] maxChannel = buffer.majorAxis;
        int dim = buffer.sampleCount;
        int flag2 = buffer.originStride ;
        // j advances by originStride: with 0 every sample reads refs[0], with 1 each reads refs[i].
        for (int i = 0, j = 0; i < dim; i++, j+=flag2) {
            if(bestObjects[i] == this && bestStepDistances[i] >= 0.0001f) {
                int channel = maxChannel[i];
                // Distance is recovered along axis majorAxis: point 5, ref 1, delta 2 gives 2.
                // Samples not won get -1.
                stepDistance[i] = (worldHits[i][channel] - refs[j][channel]) / deltas[i][channel] ;
            } else {
                stepDistance[i] = -1 ;
            }
        }
    }

}
