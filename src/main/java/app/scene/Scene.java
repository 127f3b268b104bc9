package app.scene;

import app.geometry.Color;
import app.geometry.Illumination;
import app.geometry.LightSource;
import app.geometry.Point4;
import app.geometry.RenderFactory;

import java.util.List;

/**
 * {@link Scene} contiene l'elenco dei comandi necessari a preparare la scena.
 */
public abstract class Scene {

    public final Illumination illumination;
    public Point4 eye;
    public Scene next;
    public Point4 target;
    public Color clearColor;
    public final List<RenderFactory> engines;
    public LightSource light;
    public final app.geometry.Scene camera;

    /**
     * Costruttore
     *
     * @param objects l'elenco degli engine di renderizzazione
     * @param camera  la camera usata dai motori
     */
    public Scene(List<RenderFactory> objects, app.geometry.Scene camera) {
        getClass().getName();
        illumination = new Illumination();
        // Defaults for scenes that do not set eye or target themselves.
        eye = new Point4(-0.35f, 0.4f, -4f);
        target = new Point4(0.3f, 3f, -3f);
        clearColor = Color.WHITE;
        this.engines = objects;
        this.camera = camera;
    }

    /**
     * Costruisce le luci della scena.
     *
     * @param engine la telecamera da usare per renderizzare
     */
    public void setupLights(app.geometry.Scene engine) {
        List<LightSource> lights = engine.lights;
        lights.clear();

        // Uses target and clearColor as they are when configure runs.
        lights.add(light = new LightSource(target, clearColor));
    }

    /**
     * Compatta le operazioni in un solo posto.
     *
     * @param engine la telecamera da usare per renderizzare
     */
    public void configure(app.geometry.Scene engine) {
        // Prepara le luci e la camera.
        setupLights(engine);

        // The orientation is reset for every scene. Subclasses adjust it after super.configure.
        engine.yaw = 0;
        engine.pitch = 1.5707964f;
        engine.updateView();

        // Applica le condizioni raccolte.
        engine.illumination = illumination;
        // The camera shares this Point4 object instead of copying it.
        engine.position = eye;

        // Sistema la telecamera.
        engine.reset();

        // Scelta predefinita del campione.
        engine.depth = 6;

        // Ottiene l'elenco degli oggetti della scena.
        buildObjects(engine);
    }

    /**
     * Da` il compito a ciascuna scena di costruire la propria lista specializzata dei solidi geometrici
     * da visualizzare.
     *
     * @param context la telecamera usata per il render
     */
    public abstract void buildObjects(app.geometry.Scene context);
}
