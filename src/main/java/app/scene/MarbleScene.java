/*
 * Shows a tall wooden column on a white marble floor under four coloured lights at height 1.5,
 * placed at the corners of a 6 by 4 rectangle. setupLights replaces the camera's lights through
 * addLight, and buildObjects adds one floor and one column per render factory. configure raises
 * the eye and pitches the view, and update advances the rotation effect once per call.
 */
package app.scene;

import app.geometry.Scene;
import app.geometry.Color;
import app.geometry.LightSource;
import app.geometry.MaterialFactory;
import app.geometry.Point4;
import app.geometry.Primitive;
import app.geometry.PrimitiveType;
import app.geometry.RenderFactory;
import app.render.effect.Effect;
import app.render.effect.RotationEffect;

import java.util.List;

/**
 * {@link MarbleScene} mostra i materiali illuminati da luci colorate.
 */
public class MarbleScene extends BaseScene {

    public final Effect shader = new RotationEffect();
    public static MarbleScene instance;

    public MarbleScene(List<RenderFactory> objects, Scene camera) {
        super(objects, camera);
    }

    @Override
    public void setupLights(Scene engine) {
        List<LightSource> lights = engine.lights;
        // The list is cleared first, so running configure again does not pile up lights.
        lights.clear();
        // Lights sit at x ±3 and z ±2. Their colours are a dim yellow, green at 0.5, blue at 1 and
        // red at 0.5.
        addLight(lights, new Point4(3, 1.5f, 2), new Color(0.33f, 0.33f, 0.20f));

        addLight(lights, new Point4(-3, 1.5f, 2), new Color(0, 0.50f, 0));
        addLight(lights, new Point4(-3, 1.5f, -2), new Color(0, 0, 1));
        addLight(lights, new Point4(3, 1.5f, -2), new Color(0.50f, 0, 0));
    }

    /**
     * Every light made here is diffuse only: ambient and specular weights are 0 and diffuse is
     * 0.75. The inherited light field is not touched.
     */
    public final void addLight(List<LightSource> lights, Point4 e, Color c) {
        LightSource luce = new LightSource(e, c);
        luce.ambientWeight = 0.0f;
        luce.diffuseWeight = 0.75f;
        luce.specularWeight = 0f;
        lights.add(luce);
    }

    @Override
    public void buildObjects(Scene engine) {
        // Ottiene l'elenco degli oggetti della scena.
        List<Primitive> world = engine.drawables;
        world.clear();

        // Crea la scena.
        for (RenderFactory source : engines) {
            try {
                // Cubo.
                Primitive cubo2 = source.createPrimitive(PrimitiveType.CUBO,
                                                         MaterialFactory.createDefaultMaterial("legno"));
                // The cube is stretched eight times in height and turned 0.62831855 rad (π/5, 36°)
                // about Y, and prepare is called after the transforms.
                cubo2.scale(1f, 8f, 1f);
                cubo2.rotateY(0.62831855f);
                cubo2.prepare();

                // Terreno.
                Primitive terreno = source.createPrimitive(PrimitiveType.PIANO,
                                                           MaterialFactory.createDefaultMaterial("marmo_bianco"));
                terreno.translate(0, -0.5f, 0f);
                terreno.getTextureScale().scaleX = 4f;
                terreno.getTextureScale().scaleY = 4f;

                // Elenco degli oggetti.
                world.add(terreno);
                world.add(cubo2);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    @Override
    public void update(Object wrapper) {
        shader.update(camera, null);
    }

    @Override
    public void configure(Scene context) {
        eye = new Point4(0, 4, -4f);
        super.configure(context);
        // Adds π/5 to the pitch left by the inherited setup. updateView and reset then run before
        // the ambient light is set, and target and clearColor keep the defaults from the Scene
        // constructor.
        context.pitch += 0.62831855f;
        context.updateView();
        context.reset();
        context.ambientLight = Color.DARKEST;
    }
}
