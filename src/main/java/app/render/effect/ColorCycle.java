/*
 * Moves the scene position back and forth along a fixed delta in a repeating 20-step cycle. Each
 * call advances at most one step, and only after more than 20 ms have passed since the last step.
 */
package app.render.effect;

import app.geometry.Point4;
import app.geometry.Scene;

public class ColorCycle implements Effect {
    public long lastUpdate = 0;
    public int time = 0;
    public Point4 contaminant;
    public Point4 pulito;
    public Point4 inquinamentoAttuale;
    public Point4 delta;

    public ColorCycle(Point4 a, Point4 b) {
        this.contaminant = a;
        this.pulito = b;
        this.inquinamentoAttuale = new Point4(0.0f, 0.0f, 0.0f);
        // delta is derived from pulito and contaminant once here, and stays fixed for every cycle.
        this.delta = new Point4(pulito);
        delta.subtract(contaminant);
    }

    @Override
    public void update(Scene scene, Object object) {
        long now = System.currentTimeMillis();
        if (now - lastUpdate > 20) {
            // Steps 0 to 9 use factors 0 to 0.9 with contaminant. Steps 10 to 19 use 0 down to
            // -0.9 with pulito, so step 15 passes -0.5.
            if (time < 10){
                Point4.scaleAndAdd(delta, time / 10.0f, contaminant, inquinamentoAttuale);
            } else {
                Point4.scaleAndAdd(delta, (10 - time) / 10.0f, pulito , inquinamentoAttuale);
            }

            time++;
            if (time == 20 ) time = 0;
            // scene.position is set to the inquinamentoAttuale object itself, not a copy.
            scene.position  = inquinamentoAttuale;
            lastUpdate = now;
        }
    }
}
