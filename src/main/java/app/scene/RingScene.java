/*
 * Sets up the camera for a fixed red scene and fills its drawables with primitives built from
 * hard-coded coordinates. configure assigns eye, target and clearColor, runs the base setup,
 * writes its own camera properties and then calls buildObjects, so building happens against the
 * fully prepared camera. buildObjects repeats one construction for each generator: 27 columns of
 * triangle pairs and 27 pairs of bricks, all made by that generator, collected in a seed and
 * passed through PrimitiveUtils.groupPrimitives before they land in the camera's list. update
 * takes no part in building; it only passes the camera to effect each time it is called.
 */
package app.scene;

import app.geometry.Color;
import app.geometry.DirectionTransform;
import app.geometry.MaterialFactory;
import app.geometry.Point4;
import app.geometry.PointTransform;
import app.geometry.Primitive;
import app.geometry.PrimitiveType;
import app.geometry.RenderFactory;
import app.geometry.Scene;
import app.geometry.Transform;
import app.geometry.Triangle;
import app.render.effect.Effect;
import app.render.effect.RotationEffect;
import common.util.PrimitiveUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene made of one red band of 27 columns of triangle pairs, running along x from -25.132742 to
 * 17.278759 in steps of 1.5707964 and each covering z from -11 to -4, plus 54 bricks laid along
 * the same columns. The seed built for each generator goes through PrimitiveUtils.groupPrimitives with a
 * count of 5, and only its result reaches the camera's drawables.
 */
public class RingScene extends BaseScene {

    /**
     * Created once per scene object and never reassigned, so one effect instance receives every
     * update call for the life of this scene. It is public, so code outside the class can reach
     * the same instance.
     */
    public final Effect effect = new RotationEffect();

    /**
     * Takes the camera that will show the scene. The same object receives the tilt, the property
     * writes and, through buildObjects, the rebuilt drawables, so every setting made here lands on
     * one camera.
     */
    @Override
    public void configure(Scene camera) {
        // Eye (-4, 10, -18) and target (0, 12, -12) differ by (4, 2, 6). Both are assigned before
        // super.configure, so any use of them in the base setup sees these values rather than
        // earlier ones.
        eye = new Point4(-4, 10, -18);
        target = new Point4(0, 12, -12);
        // Assigned with eye and target for the same reason: it must already hold this scene's
        // color when super.configure runs.
        clearColor = Color.LIGHT_GRAY;
        // Sits between the scene fields above and the camera writes below. The writes after it are
        // the last ones made here, so if the base setup touched the same properties, these values
        // are the ones that stay on the camera.
        super.configure(camera);

        // The float literal 0.125f is widened, so Math.PI * 0.125f is computed in double as about
        // 0.39269908, one eighth of Math.PI. Only that final product is narrowed to float before
        // it reaches tilt.
        camera.tilt((float) (Math.PI * 0.125f));
        // These writes, like the tilt, act only on the camera passed in. Nothing in this class
        // reads them back, so what they change is decided by the camera's own code.
        camera.ambientLight = Color.GRAY;
        camera.maxValue = 3f;
        camera.minValue = 20;
        camera.threshold = 0.9f;
        camera.shading = Color.BLACK;
        camera.depth = 4;
        // Runs last, once per configure call. buildObjects clears the drawables before filling
        // them, so calling configure a second time replaces the scene instead of adding a second
        // copy.
        buildObjects(camera);
    }
    public static RingScene instance;
    /**
     * Hands both arguments unchanged to BaseScene and builds nothing itself. Primitives come only
     * from buildObjects, which configure calls at its end.
     */
    public RingScene(final List<RenderFactory> objects, final Scene camera) {
        super(objects, camera);
    }

    /**
     * Rebuilds the camera's drawables from scratch. For each generator in engines it builds a
     * fresh seed of 54 triangles and 54 bricks, each with a "plastica_rossa" default material, and
     * appends whatever PrimitiveUtils.groupPrimitives returns for that seed. A generator whose calls
     * throw contributes nothing, and the loop moves on to the next one.
     */
    @Override
    public void buildObjects(final Scene camera) {
        // Type requested for each of the 54 bricks. Every createPrimitive result made with it is
        // cast to DirectionTransform, so a generator that returns another kind for this type
        // throws ClassCastException on the first brick, and the catch below skips that whole
        // generator.
        PrimitiveType mattoncino = PrimitiveType.TRIANGOLOY0;
        // Type requested for each of the 54 triangles. Its results are cast to PointTransform,
        // with the same outcome as for bricks when a generator returns something else.
        PrimitiveType triangolo = PrimitiveType.TRIANGOLO_QUADRATICO_SEMPLICE;
        // clear and addAll below act on the list this call returns. The clear runs outside the
        // try, so if that list rejects modification, the exception leaves buildObjects instead of
        // being caught for each generator.
        List<Primitive> drawables = camera.getDrawables();

        // Cleared once, before the loop. Output from all generators therefore accumulates side by
        // side, and an empty engines list leaves the camera with no drawables at all.
        drawables.clear();
        // The iteration order of engines fixes where each generator's grouped block sits in
        // drawables. With two generators, the first one's result occupies the front of the list
        // and the second's follows it.
        for (final RenderFactory generator : engines) {
            // The try covers one generator only. An exception from createPrimitive, a cast, apply,
            // setTransform or groupPrimitives abandons that generator before addAll, so no partial seed
            // reaches drawables, and the remaining generators still run.
            try {
                // A new seed list per generator, so primitives made by one generator are never
                // handed to another generator's groupPrimitives call.
                List<Primitive> buildingSeed = new ArrayList<>();
                // One Transform, a translation by (0, 6, 2), is built for each generator, and the
                // same instance is passed to all 54 triangles in its seed. The bricks never
                // receive it, so their placement comes only from their own transforms, and
                // changing this offset moves the triangles without moving the bricks.
                Transform place = new Transform().translate(0, 6, 2);

                // band of triangles along the ring
                PointTransform g;
                // Reused for every triangle. Each block assigns a new Triangle before calling
                // apply, so no Triangle object is filled twice.
                Triangle t;

                // First column, first triangle. Every triangle block follows the same order:
                // create the primitive with its own createDefaultMaterial call, fill a new
                // Triangle with corner coordinates, pass that Triangle and six values to the
                // primitive's apply, then set the shared transform and add the primitive to the
                // seed. A primitive is added only after apply and setTransform return.
                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                // The first array holds the three corners' values along the band and the second
                // the matching values across it. Here the corners are (-25.132742, -11),
                // (-23.561945, -11) and (-25.132742, -4): the column's full edge at -11 plus one
                // corner at -4.
                t.apply(new float[]{-25.132742f, -23.561945f, -25.132742f}, new float[]{-11f, -11f, -4f});
                // The six values go straight to the primitive's apply together with the Triangle;
                // nothing in this method computes or checks them. This column's second triangle
                // repeats the same six, but some later columns give their two triangles slightly
                // different sets.
                g.apply(t, new float[]{0.1799995f, 0f, 0f, 8.630169f, 0f, 102.88687f});
                ((Primitive) g).setTransform(place);
                // The same object was used as a PointTransform for apply and is cast to Primitive
                // for setTransform and this add, so the generator's product must be both. If it is
                // not, the cast throws before the add and the catch skips the generator.
                buildingSeed.add((Primitive) g);

                // The column's second triangle comes from its own createPrimitive and
                // createDefaultMaterial calls, so it is a separate primitive from the first even
                // though both use the same type and material name.
                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                // Corners (-23.561945, -4), (-23.561945, -11) and (-25.132742, -4). This triangle
                // shares the edge from (-23.561945, -11) to (-25.132742, -4) with the first one,
                // so the pair fills a rectangle 1.5707964 wide and 7 deep, from -11 to -4, without
                // overlap. Every later column repeats this corner layout with its own two x
                // values.
                t.apply(new float[]{-23.561945f, -23.561945f, -25.132742f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{0.1799995f, 0f, 0f, 8.630169f, 0f, 102.88687f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                // The second column starts at -23.561945, where the first ended, and ends at
                // -21.991148. Each column's start equals the previous column's end, so the 27
                // columns form one unbroken band.
                t.apply(new float[]{-23.561945f, -21.991148f, -23.561945f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{0.11677496f, 0f, 0f, 5.7157946f, 0f, 69.318596f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-21.991148f, -21.991148f, -23.561945f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{0.11677496f, 0f, 0f, 5.7157946f, 0f, 69.318596f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-21.991148f, -20.420353f, -21.991148f}, new float[]{-11f, -11f, -4f});
                // The third column's two triangles do not share one set of six values. This set
                // has non-zero second, third and fifth entries, while its partner's set has zeros
                // in those places.
                g.apply(t, new float[]{-0.14536014f, 1.5097612e-09f, -0.0048472597f, -5.864645f, -0.10659678f, -58.57079f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-20.420353f, -20.420353f, -21.991148f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{-0.14537352f, 0f, 0f, -5.8113265f, 0f, -57.398243f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-20.420353f, -18.849556f, -20.420353f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{-0.20957257f, 0f, 0f, -8.506081f, 0f, -85.655655f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-18.849556f, -18.849556f, -20.420353f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{-0.20957257f, 0f, 0f, -8.506081f, 0f, -85.655655f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-18.849556f, -17.278759f, -18.849556f}, new float[]{-11f, -11f, -4f});
                // The fifth column, from -18.849556 to -17.278759, is the last of five columns at
                // the left end whose x range has no mirrored counterpart on the right, because the
                // band stops at 17.278759 rather than at 25.132742.
                g.apply(t, new float[]{0.059597246f, 0f, 0f, 1.5992328f, 0f, 9.18743f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-17.278759f, -17.278759f, -18.849556f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{0.059597246f, 0f, 0f, 1.5992328f, 0f, 9.18743f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-17.278759f, -15.707963f, -17.278759f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{0.27833942f, 3.899004e-09f, 0.006260431f, 9.289207f, 0.108172536f, 76.753975f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-15.707963f, -15.707963f, -17.278759f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{0.27833936f, 0f, 0f, 9.220342f, 0f, 75.564064f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-15.707963f, -14.137167f, -15.707963f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{0.07829883f, 0f, 0f, 3.019885f, 0f, 27.525547f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-14.137167f, -14.137167f, -15.707963f}, new float[]{-4f, -11f, -4f});
                // Within this column the second triangle carries a non-zero third and fifth entry,
                // 0.023500046 and 0.33222416, while the first triangle's set has zeros there. Any
                // pair may differ in this way, so edits must be made per triangle and not per
                // column.
                g.apply(t, new float[]{0.07829883f, 7.3177944e-09f, 0.023500046f, 3.1138854f, 0.33222416f, 28.854445f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-14.137167f, -12.566371f, -14.137167f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{-0.29558215f, 4.8657967e-10f, 0.0015615878f, -7.5605927f, 0.022076434f, -47.32877f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-12.566371f, -12.566371f, -14.137167f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{-0.29558212f, 0f, 0f, -7.5777693f, 0f, -47.571606f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-12.566371f, -10.995574f, -12.566371f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{-0.2631373f, 0f, 0f, -6.8799334f, 0f, -43.92582f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-10.995574f, -10.995574f, -12.566371f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{-0.2631373f, 0f, 0f, -6.8799334f, 0f, -43.92582f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-10.995574f, -9.424778f, -10.995574f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{0.22445522f, 0f, 0f, 3.804041f, 0f, 14.599381f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-9.424778f, -9.424778f, -10.995574f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{0.22445522f, 0f, 0.0023326622f, 3.8133717f, 0.021984825f, 14.687321f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-9.424778f, -7.8539815f, -9.424778f}, new float[]{-11f, -11f, -4f});
                // The 11th column, from -9.424778 to -7.8539815. Its two triangles share the first
                // value 0.483238 but not the rest: 8.82367 against 8.806233 in the fourth entry,
                // and 38.921524 against 38.757187 in the last.
                g.apply(t, new float[]{0.483238f, 0f, 0.0015851661f, 8.82367f, 0.014939839f, 38.921524f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-7.8539815f, -7.8539815f, -9.424778f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{0.483238f, 0f, 0f, 8.806233f, 0f, 38.757187f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-7.8539815f, -6.2831855f, -7.8539815f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{0.0026560074f, 0f, 0f, 1.3931379f, 0f, 10.179581f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-6.2831855f, -6.2831855f, -7.8539815f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{0.0026560074f, 0f, 0f, 1.3931379f, 0f, 10.179581f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-6.2831855f, -4.712389f, -6.2831855f}, new float[]{-11f, -11f, -4f});
                // The 13th column, from -6.2831855 to -4.712389. It has the largest negative first
                // value of the band, -0.70776254; its mirrored column, from 4.712389 to 6.2831855,
                // starts with 0.70776254.
                g.apply(t, new float[]{-0.70776254f, 0f, 0f, -7.596448f, 0f, -18.257454f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-4.712389f, -4.712389f, -6.2831855f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{-0.70776254f, 0f, 0.005128035f, -7.575936f, 0.024165295f, -18.160793f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-4.712389f, -3.1415927f, -4.712389f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{-0.6003797f, 0f, 0f, -6.8208337f, 0f, -16.987064f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-3.1415927f, -3.1415927f, -4.712389f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{-0.6003797f, 0f, 0f, -6.8208337f, 0f, -16.987064f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-3.1415927f, -1.5707964f, -3.1415927f}, new float[]{-11f, -11f, -4f});
                // The 15th column, from -3.1415927 to -1.5707964, takes 0.63009506, 0.7331154 and
                // -5.399934 as its first, fourth and last values. The 18th column, placed
                // symmetrically about the middle, takes -0.63009506, 0.7331154 and 5.399934.
                g.apply(t, new float[]{0.63009506f, 0f, 0f, 0.7331154f, 0f, -5.399934f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{-1.5707964f, -1.5707964f, -3.1415927f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{0.63009506f, 0f, 0f, 0.7331154f, 0f, -5.399934f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                // This column ends at 8.881784e-15, not at exactly 0. The same tiny value is used
                // as the next column's start and in the brick translations at the middle, so the
                // shared edges still meet at the same point.
                t.apply(new float[]{-1.5707964f, 8.881784e-15f, -1.5707964f}, new float[]{-11f, -11f, -4f});
                // The two columns on either side of the 8.881784e-15 boundary take sets that
                // differ only in the sign of the first entry: 3.1719317 here and -3.1719317 for
                // the column that follows. Both have 8.1635275 as the fourth entry and 0 as the
                // last.
                g.apply(t, new float[]{3.1719317f, 0f, 0f, 8.1635275f, 0f, 0f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                // Second triangle of the 16th column; the x corners are 8.881784e-15, 8.881784e-15
                // and -1.5707964, so it closes the rectangle that ends at the middle.
                t.apply(new float[]{8.881784e-15f, 8.881784e-15f, -1.5707964f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{3.1719317f, 0f, 0f, 8.1635275f, 0f, 0f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{8.881784e-15f, 1.5707964f, 8.881784e-15f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{-3.1719317f, 0f, 0f, 8.1635275f, 0f, 0f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{1.5707964f, 1.5707964f, 8.881784e-15f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{-3.1719317f, 0f, 0f, 8.1635275f, 0f, 0f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{1.5707964f, 3.1415927f, 1.5707964f}, new float[]{-11f, -11f, -4f});
                // For columns placed symmetrically about the middle, the first and last of the six
                // values usually flip sign while the fourth stays the same. Column k pairs with
                // column 33 − k, so this 18th column matches the 15th.
                g.apply(t, new float[]{-0.63009506f, 0f, 0f, 0.7331154f, 0f, 5.399934f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{3.1415927f, 3.1415927f, 1.5707964f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{-0.63009506f, 0f, 0f, 0.7331154f, 0f, 5.399934f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{3.1415927f, 4.712389f, 3.1415927f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{0.6003797f, 0f, 0f, -6.8208337f, 0f, 16.987064f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{4.712389f, 4.712389f, 3.1415927f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{0.6003797f, 0f, 0f, -6.8208337f, 0f, 16.987064f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{4.712389f, 6.2831855f, 4.712389f}, new float[]{-11f, -11f, -4f});
                // The 20th column, mirror of the 13th. The first triangle's set carries small
                // non-zero third and fifth entries, 0.0013204488 and -0.006222469, that the 13th
                // column's first triangle does not have, so the mirroring is approximate.
                g.apply(t, new float[]{0.70776254f, 0f, 0.0013204488f, -7.5819235f, -0.006222469f, 18.189007f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{6.2831855f, 6.2831855f, 4.712389f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{0.70776254f, 0f, 0f, -7.596448f, 0f, 18.257454f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{6.2831855f, 7.8539815f, 6.2831855f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{-0.0026560074f, 0f, 0f, 1.3931379f, 0f, -10.179581f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{7.8539815f, 7.8539815f, 6.2831855f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{-0.0026560074f, 0f, 0f, 1.3931379f, 0f, -10.179581f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{7.8539815f, 9.424778f, 7.8539815f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{-0.483238f, 0f, 0f, 8.806233f, 0f, -38.757187f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{9.424778f, 9.424778f, 7.8539815f}, new float[]{-4f, -11f, -4f});
                // The 22nd column's second triangle has a third entry of 0.019270716 and a fifth
                // of -0.18162224; its mirrored column, the 11th, has them in its first triangle
                // instead. Mirrored columns match in their main values, not entry for entry.
                g.apply(t, new float[]{-0.483238f, 0f, 0.019270716f, 8.883317f, -0.18162224f, -39.483673f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{9.424778f, 10.995574f, 9.424778f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{-0.22367907f, 0f, -0.00013732245f, 3.8025303f, 0.0012942336f, -14.585145f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{10.995574f, 10.995574f, 9.424778f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{-0.22387362f, 0f, 0f, 3.804041f, 0f, -14.599381f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{10.995574f, 12.566371f, 10.995574f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{0.2631373f, 0f, 0f, -6.8799334f, 0f, 43.92582f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{12.566371f, 12.566371f, 10.995574f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{0.2631373f, 0f, 0f, -6.8799334f, 0f, 43.92582f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{12.566371f, 14.137167f, 12.566371f}, new float[]{-11f, -11f, -4f});
                g.apply(t, new float[]{0.29558212f, 0f, 0f, -7.5777693f, 0f, 47.571606f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{14.137167f, 14.137167f, 12.566371f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{0.29558212f, 2.6102498e-10f, -0.00083683693f, -7.5811167f, 0.011830507f, 47.61893f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{14.137167f, 15.707963f, 14.137167f}, new float[]{-11f, -11f, -4f});
                // The 26th column, from 14.137167 to 15.707963. Its first value -0.07829874
                // differs from the partner triangle's -0.07829883 only in the last digits, and its
                // fourth value, 2.771345, differs from the partner's 3.019885.
                g.apply(t, new float[]{-0.07829874f, 7.035851e-09f, -0.022594322f, 2.771345f, 0.3194198f, -24.01191f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{15.707963f, 15.707963f, 14.137167f}, new float[]{-4f, -11f, -4f});
                g.apply(t, new float[]{-0.07829883f, 0f, 0f, 3.019885f, 0f, -27.525547f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{15.707963f, 17.278759f, 15.707963f}, new float[]{-11f, -11f, -4f});
                // The 27th and last column, from 15.707963 to 17.278759, mirrors the sixth column,
                // which runs from -17.278759 to -15.707963. The mirrored range covers 22 columns,
                // and the five columns to its left have no partner.
                g.apply(t, new float[]{-0.2780716f, 0f, 0f, 9.220342f, 0f, -75.564064f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                g = (PointTransform) generator.createPrimitive(triangolo, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                t = new Triangle();
                t.apply(new float[]{17.278759f, 17.278759f, 15.707963f}, new float[]{-4f, -11f, -4f});
                // After this block the seed holds 54 triangles, two for each of the 27 columns,
                // followed below by the 54 bricks in creation order.
                g.apply(t, new float[]{-0.27789965f, 1.1456905e-08f, -0.018396296f, 9.146756f, 0.3178653f, -74.2926f});
                ((Primitive) g).setTransform(place);
                buildingSeed.add((Primitive) g);

                // bricks joining the triangles, alternating z = -11 and z = -4
                DirectionTransform mm = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // The first brick lies in the -11 plane, with length 1.5850163 in its first array
                // and depth 7 in its second. That length is the distance from its position
                // (-25.132742, -0.31540808) to the next position (-23.561945, -0.5272369): dx =
                // 1.5707964, dy = -0.21182882, sqrt(2.4674 + 0.0449) ≈ 1.5850. Its rotateZ angle,
                // -0.13404568, is atan(dy / dx) = atan(-0.13485).
                mm.apply(new float[]{0, 1.5850163f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(-0.13404568f).translate(-25.132742f, -0.31540808f, -11));
                // Bricks come in pairs. First comes one in the -11 plane at a column's start, with
                // only a rotateZ angle, since the X and Y angles are zero. Then comes one in the
                // -4 plane at the same column's end, with 7 in the first array and the same length
                // in the second. The seed therefore alternates planes brick by brick.
                buildingSeed.add((Primitive) mm);
                DirectionTransform mm2 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // The rotateX angle -3.007547 equals -(3.1415927 - 0.13404568): the previous
                // brick's angle taken from a half turn, with the same sign. Every -4 brick follows
                // this rule from the -11 brick before it, and every one also gets
                // rotateY(1.5707964), which no -11 brick has.
                mm2.apply(new float[]{0, 7, 0}, new float[]{0, 0, 1.5850163f});
                ((Primitive) mm2).setTransform(new Transform().rotateX(-3.007547f).rotateY(1.5707964f).rotateZ(0.0f).translate(-23.561945f, -0.5272369f, -4));
                buildingSeed.add((Primitive) mm2);

                // The next pair starts exactly at the previous -4 brick's position, (-23.561945,
                // -0.5272369), so the pairs chain from point to point along the band with no gap
                // in x or y.
                DirectionTransform mm3 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // The length 1.6896725 again follows from the step to the next point, (-21.991148,
                // 0.09532674): dy = 0.62256364, sqrt(2.4674 + 0.3876) ≈ 1.68967, and
                // rotateZ(0.3773439) = atan(0.62256 / 1.57080).
                mm3.apply(new float[]{0, 1.6896725f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm3).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.3773439f).translate(-23.561945f, -0.5272369f, -11));
                buildingSeed.add((Primitive) mm3);
                DirectionTransform mm4 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // The -4 brick's length can differ from its partner's in the last float digits,
                // here 1.6896706 against 1.6896725. The two are written separately, so changing
                // one length does not change the other. Its rotateX angle is 2.7642488 = 3.1415927
                // - 0.3773439.
                mm4.apply(new float[]{0, 7, 0}, new float[]{0, 0, 1.6896706f});
                ((Primitive) mm4).setTransform(new Transform().rotateX(2.7642488f).rotateY(1.5707964f).rotateZ(0.0f).translate(-21.991148f, 0.09532674f, -4));
                buildingSeed.add((Primitive) mm4);

                DirectionTransform mm5 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm5.apply(new float[]{0, 1.6664085f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm5).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.34039652f).translate(-21.991148f, 0.09532674f, -11));
                buildingSeed.add((Primitive) mm5);
                DirectionTransform mm6 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm6.apply(new float[]{0, 7, 0}, new float[]{0, 0, 1.6664085f});
                ((Primitive) mm6).setTransform(new Transform().rotateX(2.801196f).rotateY(1.5707964f).rotateZ(0.0f).translate(-20.420353f, 0.65167576f, -4));
                buildingSeed.add((Primitive) mm6);

                DirectionTransform mm7 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm7.apply(new float[]{0, 1.6296043f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm7).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(-0.26946697f).translate(-20.420353f, 0.65167576f, -11));
                buildingSeed.add((Primitive) mm7);
                DirectionTransform mm8 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm8.apply(new float[]{0, 7, 0}, new float[]{0, 0, 1.6296024f});
                ((Primitive) mm8).setTransform(new Transform().rotateX(-2.8721256f).rotateY(1.5707964f).rotateZ(0.0f).translate(-18.849556f, 0.21784618f, -4));
                buildingSeed.add((Primitive) mm8);

                DirectionTransform mm9 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // At -18.849556 the chain turns down: y falls from 0.21784618 to -0.65224206, so
                // dy = -0.87008824, the length is sqrt(2.4674 + 0.7571) ≈ 1.79568 and
                // rotateZ(-0.5058441) = atan(-0.55393).
                mm9.apply(new float[]{0, 1.7956781f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm9).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(-0.5058441f).translate(-18.849556f, 0.21784618f, -11));
                buildingSeed.add((Primitive) mm9);
                DirectionTransform mm10 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm10.apply(new float[]{0, 7, 0}, new float[]{0, 0, 1.7956772f});
                ((Primitive) mm10).setTransform(new Transform().rotateX(-2.6357486f).rotateY(1.5707964f).rotateZ(0.0f).translate(-17.278759f, -0.65224206f, -4));
                buildingSeed.add((Primitive) mm10);

                DirectionTransform mm11 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // A nearly level step: dy = -0.5912358 - (-0.65224206) = 0.06100626, which gives a
                // length of about 1.57198, only slightly over the column width 1.5707964, and a
                // small angle, atan(0.038838) ≈ 0.03881828.
                mm11.apply(new float[]{0, 1.5719786f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm11).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.03881828f).translate(-17.278759f, -0.65224206f, -11));
                buildingSeed.add((Primitive) mm11);
                DirectionTransform mm12 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // Values such as 4.7683716e-07 and -9.536743e-07 sit beside the main entries and
                // are passed through unchanged. The length 1.5719786 still sits in the second
                // array's last entry, as for every -4 brick.
                mm12.apply(new float[]{0, 7.0000005f, 4.7683716e-07f}, new float[]{0, -9.536743e-07f, 1.5719786f});
                ((Primitive) mm12).setTransform(new Transform().rotateX(3.1027744f).rotateY(1.5707964f).rotateZ(0.0f).translate(-15.707963f, -0.5912358f, -4));
                buildingSeed.add((Primitive) mm12);

                DirectionTransform mm13 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm13.apply(new float[]{0, 1.902255f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm13).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.59925723f).translate(-15.707963f, -0.5912358f, -11));
                buildingSeed.add((Primitive) mm13);
                DirectionTransform mm14 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm14.apply(new float[]{0, 7.0000005f, 0}, new float[]{0, 0, 1.902255f});
                ((Primitive) mm14).setTransform(new Transform().rotateX(2.5423355f).rotateY(1.5707964f).rotateZ(0.0f).translate(-14.137167f, 0.48169157f, -4));
                buildingSeed.add((Primitive) mm14);

                DirectionTransform mm15 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm15.apply(new float[]{0, 1.6470356f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm15).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.3054517f).translate(-14.137167f, 0.48169157f, -11));
                buildingSeed.add((Primitive) mm15);
                DirectionTransform mm16 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm16.apply(new float[]{0, 7.0000005f, 0}, new float[]{0, 0, 1.6470356f});
                ((Primitive) mm16).setTransform(new Transform().rotateX(2.8361409f).rotateY(1.5707964f).rotateZ(0.0f).translate(-12.566371f, 0.9769946f, -4));
                buildingSeed.add((Primitive) mm16);

                DirectionTransform mm17 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm17.apply(new float[]{0, 1.899478f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm17).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(-0.59711266f).translate(-12.566371f, 0.9769946f, -11));
                buildingSeed.add((Primitive) mm17);
                DirectionTransform mm18 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm18.apply(new float[]{0, 7.0000005f, 0}, new float[]{0, 0, 1.899478f});
                ((Primitive) mm18).setTransform(new Transform().rotateX(-2.54448f).rotateY(1.5707964f).rotateZ(0.0f).translate(-10.995574f, -0.09100043f, -4));
                buildingSeed.add((Primitive) mm18);

                DirectionTransform mm19 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm19.apply(new float[]{0, 1.9915609f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm19).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(-0.662062f).translate(-10.995574f, -0.09100043f, -11));
                buildingSeed.add((Primitive) mm19);
                DirectionTransform mm20 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm20.apply(new float[]{0, 6.9999995f, 0}, new float[]{0, -4.7683716e-07f, 1.9915605f});
                ((Primitive) mm20).setTransform(new Transform().rotateX(-2.4795306f).rotateY(1.5707964f).rotateZ(0.0f).translate(-9.424778f, -1.3153012f, -4));
                buildingSeed.add((Primitive) mm20);

                DirectionTransform mm21 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm21.apply(new float[]{0, 1.7267146f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm21).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.42822996f).translate(-9.424778f, -1.3153012f, -11));
                buildingSeed.add((Primitive) mm21);
                DirectionTransform mm22 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm22.apply(new float[]{0, 6.9999995f, 0}, new float[]{0, -4.7683716e-07f, 1.7267146f});
                ((Primitive) mm22).setTransform(new Transform().rotateX(2.7133627f).rotateY(1.5707964f).rotateZ(0.0f).translate(-7.8539815f, -0.5982633f, -4));
                buildingSeed.add((Primitive) mm22);

                DirectionTransform mm23 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // A steep rise from (-7.8539815, -0.5982633) to (-6.2831855, 1.5310913): dy =
                // 2.1293546, the length is sqrt(2.4674 + 4.5342) ≈ 2.64605, and rotateZ(0.9352226)
                // = atan(1.35558). Its partner's rotateX is then 3.1415927 - 0.9352226 = 2.20637.
                mm23.apply(new float[]{0, 2.6460443f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm23).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.9352226f).translate(-7.8539815f, -0.5982633f, -11));
                buildingSeed.add((Primitive) mm23);
                DirectionTransform mm24 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm24.apply(new float[]{0, 6.9999995f, 0}, new float[]{0, -2.3841858e-07f, 2.6460443f});
                ((Primitive) mm24).setTransform(new Transform().rotateX(2.20637f).rotateY(1.5707964f).rotateZ(0.0f).translate(-6.2831855f, 1.5310913f, -4));
                buildingSeed.add((Primitive) mm24);

                DirectionTransform mm25 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm25.apply(new float[]{0, 1.597682f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm25).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.1837129f).translate(-6.2831855f, 1.5310913f, -11));
                buildingSeed.add((Primitive) mm25);
                DirectionTransform mm26 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm26.apply(new float[]{0, 7, 4.7683716e-07f}, new float[]{0, -4.7683716e-07f, 1.597682f});
                ((Primitive) mm26).setTransform(new Transform().rotateX(2.9578798f).rotateY(1.5707964f).rotateZ(0.0f).translate(-4.712389f, 1.8229579f, -4));
                buildingSeed.add((Primitive) mm26);

                DirectionTransform mm27 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // From (-4.712389, 1.8229579) down to (-3.1415927, -1.4842943): dy = -3.3072522,
                // the length is sqrt(2.4674 + 10.9379) ≈ 3.66133 and rotateZ(-1.1273847) =
                // atan(-2.10546), so the partner brick gets rotateX(-2.014208).
                mm27.apply(new float[]{0, 3.6613274f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm27).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(-1.1273847f).translate(-4.712389f, 1.8229579f, -11));
                buildingSeed.add((Primitive) mm27);
                DirectionTransform mm28 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm28.apply(new float[]{0, 7, 0}, new float[]{4.4237822e-08f, -8.707866e-08f, 3.6613274f});
                ((Primitive) mm28).setTransform(new Transform().rotateX(-2.014208f).rotateY(1.5707964f).rotateZ(0.0f).translate(-3.1415927f, -1.4842943f, -4));
                buildingSeed.add((Primitive) mm28);

                DirectionTransform mm29 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm29.apply(new float[]{0, 3.84775f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm29).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(-1.1502736f).translate(-3.1415927f, -1.4842943f, -11));
                buildingSeed.add((Primitive) mm29);
                DirectionTransform mm30 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm30.apply(new float[]{0, 7, 0}, new float[]{0, -2.3841858e-07f, 3.8477497f});
                ((Primitive) mm30).setTransform(new Transform().rotateX(-1.9913191f).rotateY(1.5707964f).rotateZ(0.0f).translate(-1.5707964f, -4.9968114f, -4));
                buildingSeed.add((Primitive) mm30);

                DirectionTransform mm31 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // The steepest step of the chain, from y = -4.9968114 up to almost 0 over one
                // column. dy = 4.9968114, the length is sqrt(2.4674 + 24.9681) ≈ 5.23789, and
                // rotateZ(1.2662181) = atan(3.18107).
                mm31.apply(new float[]{0, 5.237893f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm31).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(1.2662181f).translate(-1.5707964f, -4.9968114f, -11));
                buildingSeed.add((Primitive) mm31);
                DirectionTransform mm32 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // The -4 brick at the middle point uses 8.881784e-15 and 9.05942e-14 for x and y,
                // tiny values near zero. The next -11 brick starts from the same two values, so
                // the chain still joins at one point there.
                mm32.apply(new float[]{0, 7, 0}, new float[]{3.5527137e-15f, -9.176051e-08f, 5.237893f});
                ((Primitive) mm32).setTransform(new Transform().rotateX(1.8753746f).rotateY(1.5707964f).rotateZ(0.0f).translate(8.881784e-15f, 9.05942e-14f, -4));
                buildingSeed.add((Primitive) mm32);

                DirectionTransform mm33 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // This brick repeats the length 5.237893 and the angle 1.2662181 exactly. The rise
                // from the middle point to (1.5707964, 4.9968114) matches the rise from
                // (-1.5707964, -4.9968114) to the middle, because the y values at mirrored x
                // positions are negatives of each other.
                mm33.apply(new float[]{0, 5.237893f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm33).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(1.2662181f).translate(8.881784e-15f, 9.05942e-14f, -11));
                buildingSeed.add((Primitive) mm33);
                DirectionTransform mm34 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm34.apply(new float[]{0, 7, 0}, new float[]{0, 0, 5.237893f});
                ((Primitive) mm34).setTransform(new Transform().rotateX(1.8753746f).rotateY(1.5707964f).rotateZ(0.0f).translate(1.5707964f, 4.9968114f, -4));
                buildingSeed.add((Primitive) mm34);

                DirectionTransform mm35 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // From here on, each -11 brick repeats the length and angle of a brick on the left
                // side in mirrored order: this one matches the brick at -3.1415927, the next
                // matches the one at -4.712389, and so on. The -4 bricks pair up the same way,
                // keeping rotateX values such as -1.9913191 and -2.014208.
                mm35.apply(new float[]{0, 3.84775f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm35).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(-1.1502736f).translate(1.5707964f, 4.9968114f, -11));
                buildingSeed.add((Primitive) mm35);
                DirectionTransform mm36 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm36.apply(new float[]{0, 7, 2.3841858e-07f}, new float[]{4.4703484e-08f, -7.4505806e-08f, 3.84775f});
                ((Primitive) mm36).setTransform(new Transform().rotateX(-1.9913191f).rotateY(1.5707964f).rotateZ(0.0f).translate(3.1415927f, 1.4842943f, -4));
                buildingSeed.add((Primitive) mm36);

                DirectionTransform mm37 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm37.apply(new float[]{0, 3.6613274f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm37).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(-1.1273847f).translate(3.1415927f, 1.4842943f, -11));
                buildingSeed.add((Primitive) mm37);
                DirectionTransform mm38 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm38.apply(new float[]{0, 7, 0}, new float[]{0, -2.3841858e-07f, 3.6613271f});
                ((Primitive) mm38).setTransform(new Transform().rotateX(-2.014208f).rotateY(1.5707964f).rotateZ(0.0f).translate(4.712389f, -1.8229579f, -4));
                buildingSeed.add((Primitive) mm38);

                DirectionTransform mm39 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm39.apply(new float[]{0, 1.597682f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm39).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.1837129f).translate(4.712389f, -1.8229579f, -11));
                buildingSeed.add((Primitive) mm39);
                DirectionTransform mm40 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm40.apply(new float[]{0, 7, 0}, new float[]{0, -4.7683716e-07f, 1.597682f});
                ((Primitive) mm40).setTransform(new Transform().rotateX(2.9578798f).rotateY(1.5707964f).rotateZ(0.0f).translate(6.2831855f, -1.5310913f, -4));
                buildingSeed.add((Primitive) mm40);

                DirectionTransform mm41 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm41.apply(new float[]{0, 2.6460443f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm41).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.9352226f).translate(6.2831855f, -1.5310913f, -11));
                buildingSeed.add((Primitive) mm41);
                DirectionTransform mm42 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm42.apply(new float[]{0, 7, 0}, new float[]{0, -4.7683716e-07f, 2.6460443f});
                ((Primitive) mm42).setTransform(new Transform().rotateX(2.20637f).rotateY(1.5707964f).rotateZ(0.0f).translate(7.8539815f, 0.5982633f, -4));
                buildingSeed.add((Primitive) mm42);

                DirectionTransform mm43 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm43.apply(new float[]{0, 1.7267146f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm43).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.42822996f).translate(7.8539815f, 0.5982633f, -11));
                buildingSeed.add((Primitive) mm43);
                DirectionTransform mm44 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // A -4 brick whose first array carries a small third entry, 2.3841858e-07, beside
                // the 7.0000005; the length 1.7267146 in the second array equals its -11 partner's
                // length.
                mm44.apply(new float[]{0, 7.0000005f, 2.3841858e-07f}, new float[]{0, 0, 1.7267146f});
                ((Primitive) mm44).setTransform(new Transform().rotateX(2.7133627f).rotateY(1.5707964f).rotateZ(0.0f).translate(9.424778f, 1.3153012f, -4));
                buildingSeed.add((Primitive) mm44);

                DirectionTransform mm45 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm45.apply(new float[]{0, 1.9915609f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm45).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(-0.662062f).translate(9.424778f, 1.3153012f, -11));
                buildingSeed.add((Primitive) mm45);
                DirectionTransform mm46 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm46.apply(new float[]{0, 6.9999995f, 0}, new float[]{0, 0, 1.9915605f});
                ((Primitive) mm46).setTransform(new Transform().rotateX(-2.4795306f).rotateY(1.5707964f).rotateZ(0.0f).translate(10.995574f, 0.09100043f, -4));
                buildingSeed.add((Primitive) mm46);

                DirectionTransform mm47 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm47.apply(new float[]{0, 1.899478f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm47).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(-0.59711266f).translate(10.995574f, 0.09100043f, -11));
                buildingSeed.add((Primitive) mm47);
                DirectionTransform mm48 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm48.apply(new float[]{0, 6.9999995f, 0}, new float[]{0, 0, 1.899478f});
                ((Primitive) mm48).setTransform(new Transform().rotateX(-2.54448f).rotateY(1.5707964f).rotateZ(0.0f).translate(12.566371f, -0.9769946f, -4));
                buildingSeed.add((Primitive) mm48);

                DirectionTransform mm49 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm49.apply(new float[]{0, 1.6470356f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm49).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.3054517f).translate(12.566371f, -0.9769946f, -11));
                buildingSeed.add((Primitive) mm49);
                DirectionTransform mm50 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm50.apply(new float[]{0, 7, 2.3841858e-07f}, new float[]{0, 0, 1.6470356f});
                ((Primitive) mm50).setTransform(new Transform().rotateX(2.8361409f).rotateY(1.5707964f).rotateZ(0.0f).translate(14.137167f, -0.48169157f, -4));
                buildingSeed.add((Primitive) mm50);

                DirectionTransform mm51 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm51.apply(new float[]{0, 1.902255f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm51).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.59925723f).translate(14.137167f, -0.48169157f, -11));
                buildingSeed.add((Primitive) mm51);
                DirectionTransform mm52 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm52.apply(new float[]{0, 7, 0}, new float[]{0, 0, 1.902255f});
                ((Primitive) mm52).setTransform(new Transform().rotateX(2.5423355f).rotateY(1.5707964f).rotateZ(0.0f).translate(15.707963f, 0.5912358f, -4));
                buildingSeed.add((Primitive) mm52);

                DirectionTransform mm53 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                mm53.apply(new float[]{0, 1.5719786f, 0}, new float[]{0, 0, 7});
                ((Primitive) mm53).setTransform(new Transform().rotateX(-0.0f).rotateY(-0.0f).rotateZ(0.03881828f).translate(15.707963f, 0.5912358f, -11));
                buildingSeed.add((Primitive) mm53);
                DirectionTransform mm54 = (DirectionTransform) generator.createPrimitive(mattoncino, MaterialFactory.createDefaultMaterial("plastica_rossa"));
                // The final pair ends at the band's last x, 17.278759, with y 0.65224206. That
                // gives 27 pairs, one per triangle column, with each -11 brick at a column's first
                // x and each -4 brick at its last x; the chain's first point, (-25.132742,
                // -0.31540808), has no -4 brick.
                mm54.apply(new float[]{0, 7, 0}, new float[]{0, 0, 1.5719786f});
                ((Primitive) mm54).setTransform(new Transform().rotateX(3.1027744f).rotateY(1.5707964f).rotateZ(0.0f).translate(17.278759f, 0.65224206f, -4));
                buildingSeed.add((Primitive) mm54);

                // Only the list returned by groupPrimitives is appended, after the primitives of earlier
                // generators. The seed entries reach drawables only if groupPrimitives includes them in
                // its result.
                drawables.addAll(PrimitiveUtils.groupPrimitives(5, generator, buildingSeed));

            } catch (Exception e) {
                // printStackTrace writes to standard error and the exception is not rethrown, so
                // buildObjects still returns normally. A caller can tell that a generator failed
                // only by its missing block in drawables.
                e.printStackTrace();
            }
        }

    }

    /**
     * The argument is ignored. Each call forwards to effect with this scene's camera and null,
     * so every call behaves the same whatever is passed.
     */
    @Override
    public void update(Object what) {
        // camera is read from the field at each call, so if the field holds a different camera
        // later, that camera is the one handed to effect from then on. Calls made before the field
        // is set pass whatever value it holds at that moment.
        effect.update(camera, null);
    }


}
