package app.render.filter;

import app.geometry.Scene;
import app.render.primitive.Primitive;

/**
 * Implementations decide per primitive whether its intersection test is skipped.
 */
public interface Filter {

    /**
     * Indica se un'intersezione non va nemmeno tentata, usato per skippare i calcoli
     * in aree dove altri oggetti hanno bloccato alcuni samples.
     */
    boolean blocks ( Primitive primitive,  Scene scene);

}
