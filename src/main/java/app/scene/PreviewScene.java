package app.scene;

import app.geometry.RenderFactory;

import java.util.List;

/**
 * {@link PreviewScene} passa da una scena alla successiva usando sempre la stessa camera.
 */
public class PreviewScene extends CameraController {

    public PreviewScene(app.geometry.Scene engine, List<RenderFactory> objects) {
        super(engine);

        // Crea la prima scena e la configura con la camera.
        Scene scene1 = ColumnScene.createScene(objects, engine);
        scene = scene1;
        scene1.configure(engine);
    }

    @Override
    public void advanceScene(Object wrapper) {
        // Follows the next link and reapplies the scene to the same camera. next must not
        // be null.
        scene = scene.next;
        scene.configure(camera);
    }
}
