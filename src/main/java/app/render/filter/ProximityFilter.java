/*
 * Decides, for one light source, whether testing a primitive can be skipped because it lies beyond
 * everything the current samples already hit. The constructor gathers the distinct primitives in a
 * SampleBuffer's hitPrimitives and records the largest squared distance from the light to their
 * bounding-box corners, which blocks then compares a candidate's box against. All distances stay
 * squared, so no square roots are taken.
 */
package app.render.filter;

import app.geometry.LightSource;
import app.geometry.Scene;
import app.render.photon.SampleBuffer;
import app.render.primitive.Plane;
import app.render.primitive.Primitive;
import app.render.primitive.SphereAlt;

import java.util.ArrayList;
import java.util.List;

public class ProximityFilter implements Filter {

    // filtro per ottimizzare l'intersezione in base alla distanza dalla sorgente
    
    public List<Primitive> shapes = new ArrayList<>() ;
    public LightSource ray ;
    public boolean hasPlane = false;
    public double maxDist;
    
    public ProximityFilter(SampleBuffer buffer, LightSource ray) {
        this.ray = ray;
        // oldObj skips runs of the same primitive in neighbouring samples before the slower linear
        // duplicate search below.
        Primitive oldObj = null;
        Primitive[] samples = buffer.hitPrimitives;
        for (int s = 0, size = samples.length; s < size; s++) {
            Primitive obj = samples[s];
            // The first Plane ends the scan and sets hasPlane, which later turns all blocking off.
            if (obj instanceof Plane) {
                hasPlane = true;
                break;
            }
            if (obj == null)
                continue;
            if (obj == oldObj)
                continue;
            int i ;
            for (i =0; i < shapes.size(); i++) 
                if (obj == shapes.get(i)) 
                    break;
            if (i == shapes.size()) { 
                shapes.add(obj);
            }
            oldObj = obj;
        }
        // maxDist is squared: a corner at (3,4,0) seen from a light at the origin gives 25.
        maxDist = 0;
        float[] pos = ray.position.coords;
        shapes.forEach((Primitive o) -> {
            float[][] vertices = o.getBoundingBox().vertices ;
            for (float[] p : vertices) {
                var d1 = 0f;
                var sqr = pos[0]-p[0];
                d1 += sqr * sqr;
                sqr = pos[1]-p[1];
                d1 += sqr * sqr;
                sqr = pos[2]-p[2];
                d1 += sqr * sqr;
                if (d1 > maxDist)
                    maxDist = d1;
            }
        });
    }

    @Override
    public boolean blocks( Primitive obj,  Scene scene) {
        // Blocking is off when a plane was hit, for Plane and SphereAlt candidates, and when no
        // shapes were gathered.
        if(hasPlane) return false;
        if(obj instanceof Plane ) return false;
        if(obj instanceof SphereAlt) return false;
        if(shapes.size() == 0) return false;
        var type = obj.getBoundingBox();
        float[][] vertices = type.vertices ;
        // a is the candidate's nearest corner to the light, b the nearest corner pair between it
        // and any gathered shape; with maxDist 25, a value of 36 blocks.
        var a = minDistance(ray.position.coords, vertices);
        var b = -1f;
        for (var o : shapes) {
            for (var v : o.getBoundingBox().vertices) {
                var c = minDistance(v, vertices);
                if(b == -1 || c < b) b = c;
            }
        }
        if(b > maxDist || a > maxDist) return true;
        return false;
    }

    /**
     * Returns the smallest squared distance from pos to any vertex, or -1 when vertices is empty.
     */
    public float minDistance(float[] pos, float[][] vertices) {
        var d = -1f;
        for (float[] p : vertices) {
            var d1 = 0f;
            var sqr = pos[0]-p[0];
            d1 += sqr * sqr;
            sqr = pos[1]-p[1];
            d1 += sqr * sqr;
            sqr = pos[2]-p[2];
            d1 += sqr * sqr;
            if(d == -1 || d1 < d) d = d1;
        }
        return d ;
    }
 
}
