package raytracer.view;

import android.os.Message;

import app.geometry.Renderer;
import app.scene.BaseScene;
import app.scene.Scene;

import it.belrerex.android.MainActivity;
import it.belrerex.simpleraytracer.R;

import java.util.Locale;

/**
 * Frame loop for the background thread. It reads tracer, buffer and scene from the view on every
 * pass, so it picks up objects replaced by surfaceChanged.
 */
public class RenderTask implements Runnable {
    public final RenderView view;


    public RenderTask(RenderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        while (!view.stopped) {
            long start = System.currentTimeMillis();

            // Calcola l'immagine da visualizzare.
            view.scene.applyAction();
            view.tracer.render(view.sampler);

            // Memorizza l'immagine calcolata. surfaceChanged replaces tracer, height and buffer
            // together under the same lock, so the copy reads one consistent set.
            synchronized (view) {
                Renderer tracer = view.tracer;
                final int[] red = tracer.pixelRed;
                final int[] green = tracer.pixelGreen;
                final int[] blue = tracer.pixelBlue;
                final int[] rgba = new int[red.length];

                for (int i = 0; i < red.length; i++) {
                    // Packs three 0-255 channels into opaque ARGB. For example, 255, 128, 0 gives
                    // 0xffff8000. A value above 255 would spill into the next channel.
                    rgba[i] = 0xff000000 | (red[i] << 16 | green[i] << 8 | blue[i]);
                }

                // Offset 0 and stride renderWidth, so the arrays must hold at least renderWidth *
                // renderHeight entries.
                view.buffer.setPixels(
                        rgba, 0, view.renderWidth, 0, 0, view.renderWidth, view.renderHeight);

                view.drawBuffer();
            }
            long end = System.currentTimeMillis();

            showElapsedTime(end - start);

            // Per aggiornare i valori geometrici della scena.
            Scene sceneObj = view.scene.scene;
            if (sceneObj instanceof BaseScene) {
                ((BaseScene) sceneObj).update(null);
            }
        }

        // Clearing the reference lets the next surfaceChanged start a fresh thread.
        view.renderThread = null;
    }

    /**
     * Comunica al thread principale il tempo impiegato per il rendering.
     */
    private void showElapsedTime(long elapsed) {
        // The handler receives the string id, the view id and the formatted text.
        Message message = MainActivity.handler.obtainMessage(4);
        message.arg1 = R.string.renderingTime;
        message.arg2 = R.id.renderingTime;
        message.obj = String.format(Locale.getDefault(), "%d ms", elapsed);
        MainActivity.handler.sendMessage(message);
    }

}
