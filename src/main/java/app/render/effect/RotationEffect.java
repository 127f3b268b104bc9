/*
 * Turns the scene about the y axis by pi/32 per step: it rotates the position in place and calls
 * rotateRight by the same angle. It takes at most one step per call, only after more than 20 ms,
 * so 64 steps make a full turn.
 */
package app.render.effect;

import app.geometry.Point4;
import app.geometry.Scene;
import app.geometry.Transform;

public class RotationEffect implements Effect {

    public  Transform rotation = new Transform();
    public  long lastUpdate = 0;

    public RotationEffect() {
        rotation = rotation.rotateY((float) Math.PI / 32);
    }

    @Override
    public void update(Scene scene, Object object) {
        long now =  System.currentTimeMillis();
        if (now - lastUpdate > 20) {
            Point4 position = scene.position;
            rotation.transformInPlace(position);
            scene.rotateRight((float) Math.PI / 32);
            lastUpdate = now;
        }
    }
}
