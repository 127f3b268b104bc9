/*
 * Builds a scene of three cubes, a ball and a checkered floor, adding one full copy of these
 * objects to the camera's shared drawables list for each render factory in engines. configure sets
 * the eye, target and clear colour, runs the inherited setup, tilts the view, sets graphics values
 * on the camera and then rebuilds the objects. update advances the rotation effect against the
 * same camera once per call.
 */
package app.scene;

import app.geometry.Scene;
import app.geometry.Color;
import app.geometry.MaterialFactory;
import app.geometry.Point4;
import app.geometry.Primitive;
import app.geometry.PrimitiveType;
import app.geometry.RenderFactory;
import app.render.effect.Effect;
import app.render.effect.RotationEffect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link ChessboardScene} mostra alcuni oggetti appoggiati su una scacchiera.
 */
public class ChessboardScene extends BaseScene {

    public final Effect board = new RotationEffect();
    public static ChessboardScene instance;

    public ChessboardScene(List<RenderFactory> objects, Scene camera) {
        super(objects, camera);
    }

    @Override
    public void buildObjects(Scene engine) {
        PrimitiveType type = PrimitiveType.CUBO;

        // Ottiene l'elenco degli oggetti della scena.
        List<Primitive> world = engine.drawables;
        // The list is cleared first, so calling buildObjects again, as configure does, rebuilds it
        // instead of appending a second set.
        world.clear();

        // Crea la scena.
        for (RenderFactory source : engines) {
            // Each factory fails on its own: the exception is printed and the loop goes on to the
            // next factory. Objects are added only after all five exist, so a factory that fails
            // contributes none of them.
            try {
                // Cubi.
                Primitive item =
                        source.createPrimitive(
                                type, MaterialFactory.createDefaultMaterial("PLASTICA_ROSSA"));
                item.translate(-1.5f, 0, 0f);

                Primitive cubo2 =
                        source.createPrimitive(type, MaterialFactory.createDefaultMaterial("METALLO"));
                // 0.7853982 is π/4, so the middle cube is turned 45° about Y and then about X
                // before it is lifted and moved 0.2 along z.
                cubo2.rotateY(0.7853982f);
                cubo2.rotateX(0.7853982f);
                cubo2.translate(0, 0.49999493f, 0.2f);

                Primitive cubo3 =
                        source.createPrimitive(
                                type, MaterialFactory.createDefaultMaterial("PLASTICA_VERDE"));
                cubo3.translate(1.5f, 0, 0f);

                // Terreno.
                Map<String, Color> args = new HashMap<>();
                args.put("colore1", new Color(0, 0, 0));
                args.put("colore2", new Color(1, 1, 1));

                Primitive nero =
                        source.createPrimitive(
                                PrimitiveType.PIANO,
                                MaterialFactory.createPatternMaterial("scacchiera", args));
                // The floor sits 0.5 below the origin, and a texture scale of 4 on both axes sets
                // how the checker pattern repeats across it.
                nero.translate(0, -0.5f, 0f);
                nero.getTextureScale().scaleX = 4f;
                nero.getTextureScale().scaleY = 4f;

                // Sfera.
                Primitive sfera =
                        source.createPrimitive(
                                PrimitiveType.SFERA, MaterialFactory.createDefaultMaterial("metallo"));
                sfera.translate(1, 0, -2f);

                // Elenco degli oggetti.
                world.add(item);
                world.add(cubo2);
                world.add(cubo3);
                world.add(nero);
                world.add(sfera);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    @Override
    public void update(Object wrapper) {
        // RenderTask calls update(null) after each rendered frame, so the rotation effect steps
        // once per frame and the argument is not used.
        board.update(camera, null);
    }

    @Override
    public void configure(Scene context) {
        // eye, target and clearColor are assigned before super.configure, so the inherited setup
        // runs with these values already in the fields.
        eye = new Point4(-0.4f, 2.5f, -5f);
        target = new Point4(-2f, 2f, -2.5f);
        clearColor = Color.LIGHT_GRAY;
        super.configure(context);
        // 0.3926991 is π/8, a 22.5° tilt applied after the inherited setup.
        context.tilt(0.3926991f);

        // Impostazioni grafiche.
        context.ambientLight = Color.DARK;
        context.maxValue = 3;
        context.minValue = 20;
        context.threshold = 0.9f;
        context.shading = Color.BLACK;
        context.depth = 4;
        // Objects are built last, after every camera setting above is in place.
        buildObjects(context);
    }
}
