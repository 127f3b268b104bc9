/*
 * Tests material lookup by name, texture decoding, mipmaps, shared alias entries, material flags,
 * pattern materials and per-loader caching. Every test starts MainActivity under Robolectric, so
 * the texture loaders are whatever the activity registers. `setUp` empties the static loader map
 * first, so each test starts from that registration alone.
 */
package app.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.geometry.colormap.MipmapColorMap;
import it.belrerex.android.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Materials and textures through the loaders MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
public class MaterialFactoryTest {

    @Before
    public void setUp() {
        // `factories` is static, so loaders registered by an earlier test would otherwise still be
        // present.
        TextureLoader.factories.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The colour of a placeholder drawable, as a texture gives it back. */
    static Color rgb(int r, int g, int b) {
        // Turns 0–255 channel levels into a Color, in the form the textures return.
        return new Color(r / 255f, g / 255f, b / 255f);
    }

    @Test
    public void createsNamedMaterialsWithDecodedTextures() {
        // Lookup ignores case: "Legno" and "legno" both resolve, and so do "MARMO" and
        // "marmo_bianco" below.
        Material wood = MaterialFactory.createDefaultMaterial("Legno");
        assertEquals(new Color(0.4f, 0.33f, 0.21f), wood.ambientColor);
        assertEquals(4f, wood.shininess, 0f);
        // The default mode gives a plain texture rather than a mipmap, decoded at its 16-pixel
        // width.
        assertFalse(wood.colorTexture instanceof MipmapColorMap);
        assertEquals(16, wood.colorTexture.width);
        assertEquals(rgb(170, 110, 60), wood.colorTexture.colorAt(new Point2(0.5f, 0.5f)));

        Material scaled = MaterialFactory.createMaterial("legno", TextureLoader.MipMapMode.MIP_MAP_SCALED);
        assertTrue(scaled.colorTexture instanceof MipmapColorMap);
        float[] texel = new float[3];
        // Level 0 of the scaled texture returns the same colour at a different point, because the
        // placeholder has one colour throughout.
        scaled.colorTexture.sampleInto(0, 0.9f, 0.1f, texel);
        assertEquals(rgb(170, 110, 60), new Color(texel));

        // A wide, thin texture gets no empty level, however far it is sampled from.
        byte[] row = new byte[256];
        // 256 by 1 zero bytes, sampled at level 3. Every level keeps at least one row, and the
        // zero bytes shift up to 128/255.
        new MipmapColorMap(row, row, row, 256, 1).sampleInto(3, 0.5f, 0.5f, texel);
        assertEquals(128 / 255f, texel[0], 1e-6f);
    }

    @Test
    public void aliasesShareTheirEntry() {
        Material vetro = MaterialFactory.createDefaultMaterial("vetro");
        Material crown = MaterialFactory.createDefaultMaterial("vetro_crown");
        assertEquals(crown.opacity, vetro.opacity, 0f);
        assertEquals(crown.specularColor, vetro.specularColor);
        // The two names give the very same texture object, not merely equal ones.
        assertSame(MaterialFactory.createDefaultMaterial("marmo_bianco").colorTexture,
                MaterialFactory.createDefaultMaterial("MARMO").colorTexture);
        assertEquals(rgb(130, 100, 70),
                MaterialFactory.createDefaultMaterial("fango").colorTexture.colorAt(new Point2(0, 0)));
    }

    @Test
    public void flagsFollowSpecularBumpAndEmission() {
        // Each name sets its own specular, emission and bump flags, checked as they come back.
        assertTrue(MaterialFactory.createDefaultMaterial("vetro_rosso").hasSpecular);
        Material strano = MaterialFactory.createDefaultMaterial("vetro_strano");
        assertTrue(strano.hasSpecular);
        assertEquals(rgb(150, 90, 200), strano.bumpTexture.colorAt(new Point2(0, 0)));
        Material metal = MaterialFactory.createDefaultMaterial("metallo");
        assertFalse(metal.hasSpecular);
        assertTrue(metal.hasEmission);
        Material sky = MaterialFactory.createDefaultMaterial("cielo");
        assertTrue(sky.background);
        // The sky material is marked as background and carries a density of -1.
        assertEquals(-1f, sky.density, 0f);
    }

    @Test
    public void refusesUnknownNamesAndModesWithoutLoader() {
        assertThrows(MaterialFactory.MaterialException.class,
                () -> MaterialFactory.createDefaultMaterial("plastica_gialla"));
        // Unknown pattern names are refused just as unknown material names are.
        assertThrows(MaterialFactory.MaterialException.class,
                () -> MaterialFactory.createPatternMaterial("righe", new HashMap<>()));
        RuntimeException e = assertThrows(RuntimeException.class, () -> MaterialFactory.createMaterial(
                "plastica_bianca", TextureLoader.MipMapMode.MIP_MAP_MULTI_IMAGES));
        // No loader is registered for MIP_MAP_MULTI_IMAGES, so the lookup fails and names the mode
        // in its message.
        assertEquals("Factory undefined for type MIP_MAP_MULTI_IMAGES", e.getMessage());
    }

    @Test
    public void checkerboardAlternatesItsTwoColours() {
        Map<String, Object> args = new HashMap<>();
        Color magenta = new Color(1, 0, 1);
        Color yellow = new Color(1, 1, 0);
        args.put("colore1", magenta);
        args.put("colore2", yellow);
        args.put("size", 3);
        // A pattern is built from a map of named arguments: two colours under "colore1" and
        // "colore2", and an integer "size".
        TextureMap board = MaterialFactory.createPatternMaterial("Scacchiera", args).colorTexture;
        assertEquals(magenta, board.colorAt(new Point2(0.25f, 0.5f)));
        assertEquals(magenta, board.colorAt(new Point2(0.75f, 0.75f)));
        // Cells on the same diagonal share a colour, while neighbouring cells differ.
        assertEquals(yellow, board.colorAt(new Point2(0.75f, 0.25f)));
        float[] texel = new float[3];
        board.sampleInto(0, 0.25f, 0.75f, texel);
        assertEquals(yellow, new Color(texel));
    }

    @Test
    public void eachLoaderCachesItsOwnDecodes() {
        TextureLoader plain = TextureLoader.factories.get(TextureLoader.MipMapMode.NO_MIP_MAP);
        TextureLoader scaled = TextureLoader.factories.get(TextureLoader.MipMapMode.MIP_MAP_SCALED);
        // A loader caches per file name, so two loads give the same instance. Two loaders cache
        // separately, so their decodes are distinct objects.
        assertSame(plain.loadTexture("pietra.jpg"), plain.loadTexture("pietra.jpg"));
        assertNotSame(plain.loadTexture("pietra.jpg"), scaled.loadTexture("pietra.jpg"));
        // An unknown file name fails with a message that names the file.
        assertEquals("Unknown texture sasso.jpg",
                assertThrows(RuntimeException.class, () -> plain.loadTexture("sasso.jpg")).getMessage());
    }
}
