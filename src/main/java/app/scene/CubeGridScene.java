/*
 * Covers the floor with a 20 by 25 grid of red cubes for each render factory, groups the cubes
 * through PrimitiveUtils according to the factory type, and adds a white floor plane. A single
 * light is placed at the target in the clear colour. configure points the camera from topLight,
 * the same Point4 that the ColorCycle in grid was built with, and update advances that effect once
 * per call.
 */
package app.scene;

import app.raytrace.shape.Box;
import app.geometry.Scene;
import app.geometry.Color;
import app.geometry.LightSource;
import app.geometry.Material;
import app.geometry.MaterialFactory;
import app.geometry.Point4;
import app.geometry.Primitive;
import app.geometry.PrimitiveType;
import app.geometry.RenderFactory;
import render.tracing.fast.TraceFactory;
import app.render.effect.ColorCycle;
import app.render.effect.Effect;
import common.util.PrimitiveUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link CubeGridScene} visualizza i cubi a terra.
 */
public class CubeGridScene extends BaseScene {

    /**
     * topLight and bottomLight differ only in height, 27 against 3, and topLight also serves as
     * the eye.
     */
    public final Point4 topLight = new Point4(12.5f, 27, 10);
    public final Point4 bottomLight = new Point4(12.5f, 3, 10);
    public final Effect grid = new ColorCycle(topLight, bottomLight);
    public static CubeGridScene instance;

    public CubeGridScene(List<RenderFactory> objects, Scene camera) {
        super(objects, camera);
    }

    @Override
    public void setupLights(Scene engine) {
        List<LightSource> lights = engine.lights;
        lights.clear();
        // The light is stored in the inherited light field as well as added to the camera's list.
        lights.add(light = new LightSource(target, clearColor));

        // After these assignments the light has ambient weight 0.25 and specular weight 0.
        light.ambientWeight = 0.0f;
        light.ambientWeight = 0.25f;
        light.specularWeight = 0.0f;
    }

    @Override
    public void buildObjects(Scene engine) {
        // Ottiene l'elenco degli oggetti della scena.
        List<Primitive> world = engine.drawables;
        world.clear();
        // One material instance is shared by every cube of every factory.
        Material mat = MaterialFactory.createDefaultMaterial("PLASTICA_rossa");

        // Crea la scena.
        for (RenderFactory source : engines) {
            // Cubi da raggruppare alla fine, separati per motore.
            List<Primitive> blocco = new ArrayList<>();
            // Cubes are split by concrete type: Box instances go to blocco and all others to cubi,
            // and each list is grouped for a different kind of factory below.
            List<Primitive> cubi = new ArrayList<>();
            try {
                // Crea i cubi.
                for (int i = 0; i < 20; i++) {
                    for (int j = 0; j < 25; j++) {

                        // Crea l'oggetto.
                        Primitive item =
                                source.createPrimitive(
                                        PrimitiveType.CUBO, mat);
                        item.scale(1f, 1.2f, 1f);
                        // Columns are 2 apart and rows 1.5 apart. j from 0 to 24 gives x from -9
                        // to 39, and i from 0 to 19 gives z from -6.5 to 22. The 1.2 height scale
                        // is called before the move to y 0.5.
                        item.translate((j - 5.5f) * 2f + 2f, 0.5f, 1 + (i - 5) * 1.5f);
                        if (item instanceof Box) {
                            blocco.add(item);
                        } else {
                            cubi.add(item);
                        }
                    }
                }

                // Terreno.
                Material bianco = MaterialFactory.createDefaultMaterial("plastica_bianca");
                // The floor is added for every factory, whether or not either grouping branch ran.
                Primitive piano = source.createPrimitive(PrimitiveType.PIANO, bianco);
                piano.translate(0, -0.5f, 0f);
                piano.getTextureScale().scaleX = 4f;
                piano.getTextureScale().scaleY = 4f;

                // Aggiungere al motore adatto
                if (source instanceof render.tracing.core.RenderFactory) {
                    // Only grouped lists reach the world, so a factory that is neither of these
                    // two types adds none of its cubes.
                    world.addAll(PrimitiveUtils.groupPrimitives(5, source, blocco));
                }
                // Each factory groups the cubes it made.
                if (source instanceof TraceFactory) {
                    world.addAll(PrimitiveUtils.groupPrimitives(5, source, cubi));
                }

                // Terreno.
                world.add(piano);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }

    @Override
    public void update(Object wrapper) {
        // Advances the ColorCycle on each call, and RenderTask passes null after every frame.
        grid.update(camera, null);
    }

    @Override
    public void configure(Scene context) {
        // eye is the topLight object itself, not a copy, so the camera eye and the effect hold the
        // same reference.
        eye = topLight;
        target = new Point4(12f, 10f, 4f);
        clearColor = Color.WHITE;
        super.configure(context);

        // Adds π/2 (1.5707964) to the pitch left by the inherited setup, and updateView applies
        // it.
        context.pitch += 1.5707964f;
        context.updateView();
    }
}
