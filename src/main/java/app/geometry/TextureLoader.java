/*
 * Turns a texture file name into a TextureMap built from an Android drawable resource, and caches
 * each result per loader instance. A static map registers one loader per MipMapMode. loadTexture
 * relies on the loader also being a MainActivityHandler, whose activity supplies the resources and
 * whose mipMapMode picks the map type. Decoding splits each pixel into three signed-byte channel
 * buffers before the map is built.
 */
package app.geometry;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.geometry.colormap.MipmapColorMap;
import app.ui.MainActivityHandler;

import it.belrerex.simpleraytracer.R;

import java.util.HashMap;
import java.util.Map;

public abstract class TextureLoader
{
    /**
     * Shared static registry; callers look up a loader by mode, so a loader must be registered
     * there first.
     */
    public static Map<MipMapMode,TextureLoader> factories = new HashMap<>();

    public enum MipMapMode
    {
        NO_MIP_MAP,
        MIP_MAP_SCALED,
        MIP_MAP_MULTI_IMAGES
    }

    /**
     * Cache kept separately by each loader instance and keyed by file name.
     */
    public Map<String,TextureMap> textureCache = new HashMap<>();

    /**
     * Crea la texture principale al colore.
     *
     * @param fileName il nome del file della texture.
     * @return la texture appena creata.
     */
    public TextureMap loadTexture(String fileName)
    {
        TextureMap result = null;
        Bitmap bitmap;
        int resourceId;

        // A stored null does not count as a hit, so a file whose decode returned null is decoded
        // again on the next call.
        if (textureCache.get(fileName) != null)
            return textureCache.get(fileName);

        // Throws ClassCastException unless the concrete loader is a MainActivityHandler.
        MainActivityHandler handler = (MainActivityHandler)this;

        // Associa il nome del file alla risorsa drawable.
        switch (fileName)
        {
            case "ja_chcu_obrazek.jpg":
                resourceId = R.drawable.ja_chcu_obrazek;
                break;
            case "marmo_bianco.jpg":
                resourceId = R.drawable.marmo_bianco;
                break;
            case "marmo_rosa.jpg":
                resourceId = R.drawable.marmo_rosa;
                break;
            case "fango_secco.jpg":
                resourceId = R.drawable.fango_secco;
                break;
            case "pietra.jpg":
                resourceId = R.drawable.pietra;
                break;
            case "pietra2.jpg":
                resourceId = R.drawable.pietra2;
                break;
            case "cloudy2.jpg":
                resourceId = R.drawable.cloudy2;
                break;
            case "wood1.jpg":
                resourceId = R.drawable.wood1;
                break;
            case "wood2.jpg":
                resourceId = R.drawable.wood2;
                break;
            case "testo_mipmap.png":
                resourceId = R.drawable.testo_mipmap;
                break;
            case "testo_nomipmap.png":
                resourceId = R.drawable.testo_nomipmap;
                break;
            default:
                // Only the names listed above map to a resource; any other name fails before any
                // decoding.
                throw new RuntimeException("Unknown texture " + fileName);
        }

        // BitmapFactory returns null when the resource cannot be decoded, which leaves result
        // null.
        bitmap = BitmapFactory.decodeResource(handler.activity.getResources(), resourceId);

        if (bitmap != null)
        {
            int h = bitmap.getHeight();                         // Altezza della texture.
            int w = bitmap.getWidth();                          // Larghezza della texture.
            int[] pxs = new int[h * w];                         // Buffer dei contenuti RGB.
            byte[] b1 = new byte[h * w];                        // Buffer rosso.
            byte[] b2 = new byte[h * w];                        // Buffer verde.
            byte[] b3 = new byte[h * w];                        // Buffer blu.

            // Fills pxs row by row with packed ARGB ints at stride w, so pixel (x, y) lands at
            // index y*w + x.
            bitmap.getPixels(pxs, 0, w, 0, 0, w, h);
            for (int i = 0; i < pxs.length; i++)                // Converte ogni pixel.
            {
                // Each 0–255 channel is shifted by -128 to fit a signed byte: 255 becomes 127 and
                // 0 becomes -128. The alpha bits are dropped.
                b1[i] = (byte) (((pxs[i] >> 16) & 0xFF) - 128);
                b2[i] = (byte) (((pxs[i] >> 8) & 0xFF) - 128);
                b3[i] = (byte) ((pxs[i] & 0xFF) - 128);
            }
            // The choice follows the handler's mipMapMode field, not the key this loader was
            // registered under. MIP_MAP_MULTI_IMAGES also yields a plain TextureMap.
            if (handler.mipMapMode == MipMapMode.MIP_MAP_SCALED)
                result = new MipmapColorMap(b1, b2, b3, w, h);
            else
                result =  new TextureMap(b1, b2, b3, w, h);
        }

        // The entry is stored even when result is null.
        textureCache.put(fileName, result);

        return result;
    }
}
