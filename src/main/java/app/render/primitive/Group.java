/*
 * Intersects a tree of primitives, with the group's core Box acting as a bounding volume so that
 * in an unrestricted pass only samples reaching it go on to the children. Each child's pass
 * overwrites the shared buffer, so results are gathered in cache and the nearest are merged back
 * at the end. Colour, texture, transform and normal calls throw a RuntimeException.
 */
package app.render.primitive;

import app.geometry.Composite;
import app.geometry.TextureMap;
import app.render.photon.ColorAccumulator;
import app.render.photon.SampleBuffer;

import java.util.Arrays;
import java.util.Objects;

public class Group extends Composite implements Primitive {

    public SampleBuffer cache;
    public boolean[] loopDetector;

    public Group() {
        core = new Box(null) ;
    }

    @Override
    public void sample(ColorAccumulator accumulator, int sampleIndex) {
        throw new RuntimeException("qui non dovrei arrivare") ;
    }

    @Override
    public void applyTexture(SampleBuffer buffer, int sampleIndex, float[] texels, TextureMap textureMap) {
        throw new RuntimeException("qui non dovrei arrivare") ;
    }

    @Override
    public void transform(float[] in, float[] out) {
        throw new RuntimeException("qui non dovrei arrivare") ;
    }

    public void intersect(SampleBuffer buffer, boolean restricted) {
        // The core box is tested in its own local space, so deltas are computed for it before its
        // intersect.
        buffer.clearBest();
        buffer.computeDeltas((Box) Objects.requireNonNull(core));
        ((Primitive) core).intersect(buffer, restricted);
        var dim = buffer.sampleCount ;
        // loopDetector and cache are reused across calls and reallocated only when sampleCount
        // changes.
        if(loopDetector == null || loopDetector.length != dim) 
            loopDetector = new boolean[dim] ;
        if(cache == null || cache.sampleCount != dim) 
            cache = new SampleBuffer(dim) ;
        cache.reset();
        // cache starts with no owner for any sample, so nothing from an earlier call remains in
        // it.
        Arrays.fill(cache.hitPrimitives, null);
        float[] bestStepDistances = buffer.localDistance ;
        boolean[] ld = buffer.filled ;
        int c = 0 ;
        // Saves the caller's filled flags, then marks samples missing the box as filled so
        // children skip them; c counts the rest. A restricted test keeps to the samples the
        // children already own, which the box never owns, so it skips none.
        for(int i=0; i < dim; i++) {
            loopDetector[i] = ld[i] ;
            if(! ld[i]) {
                if(!restricted && bestStepDistances[i] < 0.0001f) {
                    ld[i] = true;
                } else {
                    c++ ;
                }
            }
        }
        // nessun sample colpisce il contenitore del gruppo
        if (c == 0) {
            // The caller's filled flags are restored before this early return, as at the normal
            // end.
            System.arraycopy(loopDetector, 0, ld, 0, dim);
            return;
        }

        // Nested groups run first; each recursive call clears the buffer, so its results are
        // folded into cache at once.
        for (var child : children) {
            var o = (Primitive) child;
            if (!(o instanceof Group))
                continue;
            ((Group) o).intersect(buffer, restricted);
            cache.mergeBest(buffer); // replace i piu' vicini
        }
        for (var child : children) {
            var o = (Primitive) child;
            if (o instanceof Group)
                continue;
            // Leaf children need deltas in their own space before intersect, then updateDistances
            // turns their hits into world distances for the merge.
            buffer.computeDeltas(o);
            o.intersect(buffer, restricted);
            o.updateDistances(buffer);
            cache.mergeBest(buffer); // replace i piu' vicini
        }

        System.arraycopy(loopDetector, 0, ld, 0, dim);
        buffer.mergeBest(cache); // replace i piu' vicini

    }

    public void updateDistances(SampleBuffer buffer) {
        buffer.mergeBest(cache);
    }

    public void fillNormal(SampleBuffer buffers, int sampleIndex) {
        throw new RuntimeException("qui non dovrei arrivare") ;
    }

    public void intersectAll(SampleBuffer buffer) {
        intersect(buffer, false);
    }
    
}
