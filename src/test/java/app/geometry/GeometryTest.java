/*
 * Checks the geometry core's building blocks. Transforms must keep an exact inverse, and prepare
 * and reset must save and restore a transform. Colours are clamped and range-checked, texture
 * lookups clamp and shift their bytes, and triangles get padded bounds. Composites grow their
 * bounds as children arrive and refuse certain children.
 */
package app.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.raytrace.shape.Box;
import app.raytrace.shape.Plane;
import app.raytrace.shape.ShapeGroup;
import org.junit.Test;

public class GeometryTest {

    /**
     * Used to prove that a matrix times its stored inverse is the identity, within 1e-5 per entry.
     */
    static void assertIdentity(Matrix m) {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                assertEquals(r == c ? 1f : 0f, m.data[r][c], 1e-5f);
            }
        }
    }

    @Test
    public void transformsCarryTheirInverse() {
        Transform t = new Transform().translate(1, 2, 3).rotateY(0.7f).rotateX(-0.3f).rotateZ(1.1f);
        // A translation followed by three rotations must still carry a matching inverse.
        assertIdentity(t.multiply(t.inverse));
        float[] p = {1, 1, 1, 1};
        float[] moved = new float[4];
        // Translating (1, 1, 1) by (2, 0, -1) gives exactly (3, 1, 0), and w stays 1.
        new Transform().translate(2, 0, -1).transformInto(p, moved);
        assertArrayEquals(new float[]{3, 1, 0, 1}, moved, 0f);
        // A transform's name records its calls as text, using the Italian method name.
        assertEquals(".trasla(2.0f,0.0f,-1.0f)", new Transform().translate(2, 0, -1).name);

        Box box = new Box(null);
        box.scale(2, 3, 4);
        box.rotateY(0.5f);
        box.translate(1, 0, 0);
        assertIdentity(box.getTransform().multiply(box.getTransform().inverse));
        // A zero scale factor is refused, since it would leave the matrix without an inverse.
        assertThrows(Transform.TransformException.class, () -> box.scale(1, 0, 1));
        // A 3x3 matrix cannot transform a 4-component point.
        assertThrows(Matrix.DimensionException.class,
                () -> new Matrix(3, 3).transformInto(p, moved));
    }

    @Test
    public void resetReturnsToThePreparedTransform() {
        Box box = new Box(null);
        box.translate(1, 2, 3);
        box.prepare();
        box.translate(5, 5, 5);
        // Reset goes back to what prepare saved, so the later translate(5, 5, 5) is undone and the
        // translation column reads 1, 2, 3.
        box.reset();
        assertEquals(1f, box.getTransform().data[0][3], 0f);
        assertEquals(3f, box.getTransform().data[2][3], 0f);
        // The corners follow the restored transform.
        assertArrayEquals(new float[]{1.5f, 2.5f, 3.5f, 1}, box.getBoundingBox().vertices[7], 1e-6f);

        // Shapes placed with one shared transform keep it through prepare and reset.
        Transform place = new Transform().translate(2, 0, 0);
        Box placed = new Box(null);
        Box beside = new Box(null);
        placed.setTransform(place);
        beside.setTransform(place);
        placed.prepare();
        placed.translate(1, 0, 0);
        placed.reset();
        // `beside` was never prepared, yet reset still leaves it at x 2. Moving `placed` between
        // prepare and reset did not show through the shared transform.
        beside.reset();
        assertEquals(2f, placed.getTransform().data[0][3], 0f);
        assertEquals(2f, beside.getTransform().data[0][3], 0f);
    }

    @Test
    public void coloursStayInRange() {
        // Components above 1 or below 0 are refused, whether they are passed one by one or as an
        // array.
        assertThrows(Color.ColorException.class, () -> new Color(1.2f, 0, 0));
        assertThrows(Color.ColorException.class, () -> new Color(new float[]{0, -0.1f, 0}));
        Color c = new Color(0.8f, 0.5f, 0.1f);
        // Adding clamps each channel: 0.8 + 0.5 and 0.5 + 0.5 both become 1, while 0.1 + 0.5 gives
        // 0.6.
        c.add(new Color(0.5f, 0.5f, 0.5f));
        assertEquals(new Color(1f, 1f, 0.6f), c);
        // Multiplying works per channel: 1 × 0.5, 1 × 0.5 and 0.6 × 0.5 give 0.5, 0.5 and 0.3.
        c.multiply(new Color(0.5f, 0.5f, 0.5f));
        assertEquals(new Color(0.5f, 0.5f, 0.3f), c);
        // 0.5 × 255 = 127.5 rounds up to 128, and 1.6 clamps to 255.
        assertEquals(128, c.toIndex(0.5f, 255));
        assertEquals(255, c.toIndex(1.6f, 255));
        assertFalse(new Color(0.5f, 0.5f, 0.5f).equals(new Color(0.55f, 0.5f, 0.5f)));
    }

    @Test
    public void texturesClampAndShiftTheirBytes() {
        byte[] red = {-128, 0, 127, 10, 20, 30, 40, 50};
        TextureMap map = new TextureMap(red, red.clone(), red.clone(), 4, 2);
        // The texture is 4 wide and 2 high. At (0.6, 0.5) the column is 2 and the row is 1, giving
        // index 1×4 + 2 = 6. Out-of-range coordinates clamp to the first or last index.
        assertEquals(6, map.indexAt(0.6f, 0.5f));
        assertEquals(0, map.indexAt(-1f, -3f));
        assertEquals(7, map.indexAt(1f, 1f));
        float[] texel = new float[3];
        map.sampleInto(0, 0.5f, 0, texel);
        // Index 0 holds -128 and reads as black, index 1 holds 0 and reads as 128/255, and index 2
        // holds 127 and reads as 1. So each byte is shifted up by 128.
        assertEquals(1f, texel[0], 1e-6f);
        assertEquals(new Color(0, 0, 0), map.colorAt(new Point2(0, 0)));
        assertEquals(128 / 255f, map.colorAt(new Point2(0.3f, 0)).red(), 1e-6f);
        // Repeats wrap a coordinate into one period, negative ones too.
        Box box = new Box(null);
        box.getTextureScale().scaleX = 2;
        // With a repeat of 2, the negative coordinate -0.5 comes back inside [0, 1).
        assertEquals(0.75f, box.wrapX(-0.5f), 1e-6f);
    }

    @Test
    public void triangleContainsItsInsideAndEdges() {
        Triangle t = new Triangle();
        t.apply(new float[]{0, 1, 0}, new float[]{0, 0, 1});
        assertTrue(t.containsPoint(0.25f, 0.25f));
        // A point on the slanted edge counts as inside, while (0.6, 0.6) lies beyond it.
        assertTrue(t.containsPoint(0.5f, 0.5f));
        assertFalse(t.containsPoint(0.6f, 0.6f));
        // The flat y extent is padded by 0.001 on each side, so the bounds have some thickness.
        assertArrayEquals(new float[]{0, -0.001f, 0}, t.minBounds, 0f);
        assertArrayEquals(new float[]{1, 0.001f, 1}, t.maxBounds, 0f);
    }

    @Test
    public void compositesGrowTheirBoundsAndRefuseSomeChildren() {
        ShapeGroup group = new ShapeGroup();
        Box a = new Box(null);
        Box b = new Box(null);
        b.translate(4, 0, 0);
        group.addChild(a);
        group.addChild(b);
        assertArrayEquals(new float[]{-0.5f, -0.5f, -0.5f}, group.minBounds, 0f);
        // Box b, moved to x 4, stretches the union to run from -0.5 to 4.5 along x.
        assertArrayEquals(new float[]{4.5f, 0.5f, 0.5f}, group.maxBounds, 0f);
        // The bounding box is scaled to the extents and centred on them.
        assertEquals(5f, group.core.getTransform().data[0][0], 1e-6f);
        // The bounds are 5 wide along x, with their centre at (-0.5 + 4.5) / 2 = 2.
        assertEquals(2f, group.core.getTransform().data[0][3], 1e-6f);
        // A plane and the group itself are refused as children, and so is any child added after
        // the group has been transformed.
        assertThrows(RuntimeException.class, () -> group.addChild(new Plane(null)));
        assertThrows(RuntimeException.class, () -> group.addChild(group));
        group.translate(0, 1, 0);
        assertThrows(RuntimeException.class, () -> group.addChild(new Box(null)));
    }
}
