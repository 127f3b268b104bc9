/*
 * A filter whose blocks test returns false for every primitive.
 */
package app.render.filter;

import app.geometry.Scene;
import app.render.primitive.Primitive;

public class NeverFilter implements Filter {
  
    @Override
    public boolean blocks( Primitive tri,  Scene scene) {
        return false;
    }
}
