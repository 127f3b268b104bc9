/*
 * Declares what each renderable primitive supplies to the sample pipeline: colour and texture
 * sampling, transforms, batch intersection over a SampleBuffer, world-distance update and normals,
 * plus its transform and bounding box.
 */
package app.render.primitive;

import app.geometry.BoxVertices;
import app.geometry.TextureMap;
import app.geometry.Transform;
import app.render.photon.ColorAccumulator;
import app.render.photon.SampleBuffer;

public interface Primitive extends app.geometry.Primitive {
    void sample(ColorAccumulator accumulator, int i);
    void applyTexture(SampleBuffer buffer, int sampleIndex, float[] output, TextureMap textureMap);
    void transform(float[] pos, float[] output); 
    /**
     * With the flag true, the implementations shown retest only samples this primitive already
     * owns.
     */
    void intersect(SampleBuffer buffer, boolean onlySameObjectSamples);
    void updateDistances(SampleBuffer buffer);
    void fillNormal(SampleBuffer buffer, int index);
    void intersectAll(SampleBuffer buffer);
    @Override
    Transform getTransform() ;
    @Override
    BoxVertices getBoundingBox() ;
}
