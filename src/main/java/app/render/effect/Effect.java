/*
 * Hook called to let an effect change a scene, given an extra object.
 */
package app.render.effect;

import app.geometry.Scene;

public interface Effect {
    void update(Scene scene, Object object);
}
