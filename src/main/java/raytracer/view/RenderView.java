package raytracer.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Message;
import android.view.SurfaceHolder;

import render.tracing.fast.FastTraceFactory;
import app.geometry.RenderFactory;
import app.geometry.Renderer;
import app.geometry.SamplingGrid;
import render.tracing.fast.TraceFactory;
import app.render.filter.FilterDefaults;
import app.scene.CameraController;
import app.scene.PreviewScene;
import app.scene.Scene;

import it.belrerex.android.MainActivity;
import it.belrerex.simpleraytracer.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * {@link RenderView} si occupa sia della interpretazione dei comandi per la telecamera, sia della
 * apertura e chiusura del thread di rendering.
 */
public class RenderView implements SurfaceHolder.Callback, Observer {

    public static RenderFactory activeEngine = new render.tracing.core.RenderFactory();
    public static RenderFactory defaultEngine = new FastTraceFactory();

    static {
        // prepareTracer uses this factory, so rendering goes through TraceFactory unless instance
        // is changed.
        RenderFactory.instance = defaultEngine;
    }

    public Renderer tracer;
    public SamplingGrid sampler;
    public SurfaceHolder holder;
    public Rect bounds;
    public volatile boolean stopped;
    public Thread renderThread;
    /**
     * Scenes iterate the engines in this order and add objects from each one.
     */
    public List<RenderFactory> engines = Arrays.asList(defaultEngine, activeEngine);

    public int renderWidth = 320;
    public int renderHeight;

    public Bitmap buffer = null;
    public app.geometry.Scene camera = new app.geometry.Scene();
    public PreviewScene scene = new PreviewScene(camera, engines);

    /**
     * Costruttore
     */
    public RenderView() {
        stopped = false;
        renderThread = null;
        scene.addObserver(this);
        bounds = new Rect();
        FilterDefaults filter = new FilterDefaults();

        // The cast requires defaultEngine to be a TraceFactory. Otherwise the constructor
        // throws ClassCastException.
        TraceFactory ft = (TraceFactory) defaultEngine;
        ft.filterDefaults = filter;
    }

    /**
     * Crea il tracer.
     */
    public final void prepareTracer() {
        tracer = RenderFactory.instance.createRenderer(camera);
        tracer.active = true;
        sampler = RenderFactory.instance.createSampler(camera);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        holder.setFormat(PixelFormat.OPAQUE);
    }

    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Calcola la dimensione dell'immagine 3D da ricalcolare, arrotondata a un multiplo di 32.
        renderHeight = renderWidth * height / width;
        // For example, a 1080x1920 surface gives 320 * 1920 / 1080 = 568, and 568 - 24 = 544. A
        // surface width of 0 divides by zero. A height under 32 gives 0, which Bitmap.createBitmap
        // rejects.
        if ((renderHeight & 31) != 0) {
            renderHeight -= renderHeight & 31;
        }

        // drawBuffer reads holder, so it must be set before the first draw.
        this.holder = holder;
        bounds.set(0, 0, width, height);

        // Crea il buffer di rendering.
        buffer = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
        drawBuffer();

        // Prepara il tracer.
        camera.width = renderWidth;
        // The camera size must be set before prepareTracer, which builds the tracer and sampler
        // from the camera.
        camera.height = renderHeight;
        prepareTracer();

        // Attiva il thread di calcolo.
        // A thread that is already running keeps going and uses the new tracer and buffer on its
        // next frame. A surface that comes back after surfaceDestroyed renders again.
        stopped = false;
        if (renderThread == null) {
            renderThread = new Thread(new RenderTask(this));
            renderThread.start();
        }

        // Mostra la risoluzione.
        showResolution(renderWidth, renderHeight);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Termina il thread di lavoro.
        stopped = true;
    }

    @Override
    public void update(Observable sender, Object data) {
        // Only CAMBIA_STATO from a CameraController is forwarded, carrying the controller's
        // current scene.
        if (sender instanceof CameraController) {
            if (!(data instanceof Command)) {
                return;
            }
            if (!data.equals(Command.CAMBIA_STATO)) {
                return;
            }

            Scene scene = ((CameraController) sender).scene;

            // Comunica al thread principale della applicazione.
            Message message = MainActivity.handler.obtainMessage(5);
            message.obj = scene;
            MainActivity.handler.sendMessage(message);
        }
    }

    /**
     * Comunica al thread principale la risoluzione di rendering.
     */
    private void showResolution(int width, int height) {
        Message message = MainActivity.handler.obtainMessage(4);
        message.arg1 = R.string.renderingRes;
        message.arg2 = R.id.renderingRes;
        message.obj = String.format(Locale.getDefault(), "%dx%d", width, height);
        MainActivity.handler.sendMessage(message);
    }

    /**
     * Disegna il contenuto del buffer sulla finestra.
     */
    public final void drawBuffer() {
        // Nothing is drawn while the surface is invalid, for example after it has been destroyed.
        if (!holder.getSurface().isValid()) {
            return;
        }
        buffer.prepareToDraw();

        Canvas canvas = holder.lockCanvas();
        // lockCanvas can return null. unlockCanvasAndPost is called only after a successful lock.
        if (canvas != null) {
            // Copia sullo schermo.
            canvas.drawBitmap(buffer, null, bounds, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

}
