package app.geometry;

import app.geometry.colormap.TwoToneColorMap;

import java.util.Map;

/**
 * Builds named materials from a fixed table. Each entry is 13 floats that applyProperties reads in
 * this order: ambient RGB, shininess, reflectivity, opacity, specular RGB, emission RGB and
 * density.
 */
public class MaterialFactory
{
    /**
     * createDefaultMaterial always passes NO_MIP_MAP rather than this value.
     */
    public static TextureLoader.MipMapMode defaultMipMode = TextureLoader.MipMapMode.NO_MIP_MAP;

    /**
     * Name matching ignores case, and a null name throws NullPointerException. A name not in the
     * table throws MaterialException. A mode with no registered loader throws RuntimeException,
     * and that check runs before the name is matched, so even materials without textures need a
     * loader.
     */
    public static Material createMaterial(String name, TextureLoader.MipMapMode mipmap)
    {
        name = name.toLowerCase();
        Material material;
        float[] pars;

        material = new Material(name);
        TextureLoader loader = TextureLoader.factories.get(mipmap);

        if (loader == null)
            throw new RuntimeException("Factory undefined for type "+mipmap);

        switch (name)
        {
            case "cielo": // cielo
                pars = new float[]{
                        //  RGB_Ambient     , power   REF   OPACITY   K(R,G,B)   Em(R,G,B) density
                        0.5f, 0.9f, 1f, 0, 0, 1f, 0f, 0f, 0f, 0f, 0f, 0f, -1f,
                };
                material.colorTexture = loader.loadTexture("cloudy2.jpg");
                // This is the only entry marked as background, and the only one whose density is
                // -1 instead of 1.
                material.background = true;
                break;
            case "plastica_bianca": // plastica_bianca
                pars = new float[]{
                        //  RGB_Ambient     , power   REF   OPACITY   K(R,G,B)   Em(r,g, b) density
                        0.8f, 0.8f, 0.8f, 32f, 0.2f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 1f,
                };
                break;
            case "plastica_rossa": // plastica_rossa
                pars = new float[]{
                        //  RGB_Ambient     , power   REF   OPACITY   K(R,G,B)   Em(R,G,B) density
                        1f, 0f, 0f, 10f, 0.9f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 1f,
                };
                break;
            case "plastica_verde": // plastica_verde
                pars = new float[]{
                        //  RGB_Ambient     , power   REF   OPACITY   K(R,G,B)   Em(R,G,B) density
                        0f, 1f, 0f, 10f, 0.9f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 1f
                };
                break;
            case "plastica_blu": // plastica_blu
                pars = new float[]{
                        //  RGB_Ambient     , power   REF   OPACITY   K(R,G,B)   Em(R,G,B) density
                        0f, 0f, 1f, 4f, 0.9f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 1f,
                };
                break;
            case "marrone": // marrone
                pars = new float[]{
                        //  RGB_Ambient     , power   REF   OPACITY   K(R,G,B)   Em(R,G,B) density
                        0.8f, 0.5f, 0.0f, 10f, 0.4f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 1f,
                };
                break;
            // Specular is black and emission is non-zero here, so hasSpecular ends up false and
            // hasEmission true.
            case "metallo": // metallo
                pars = new float[]{
                        //  RGB_Ambient     , power   REF-OPACITY   K(R,G,B)   Em(R ,Gr ,B)    density
                        0.6f, 0.6f, 0.6f, 10f, 0.7f, 1f, 0f, 0f, 0f, 0.77f, 0.77f, 0.79f, 1f,
                };
                break;
            case "vetro_strano": // vetro_strano
                pars = new float[]{
                        //  RGB_Ambient     , power   REF-OPACITY   K(R,G,B)   Em(R,G,B) density
                        0.5f, 0.5f, 0.5f, 10f, 0.4f, 1.5f, 0.8f, 0.8f, 0.8f, 0.0f, 0f, 0f, 1f,
                };

                // This must be set before applyProperties runs, because a bump texture alone makes
                // hasSpecular true.
                material.bumpTexture = loader.loadTexture("ja_chcu_obrazek.jpg");
                break;
            case "vetro_rosso": // vetro_rosso
                pars = new float[]{
                        //  RGB_Ambient     , power   REF-OPACITY   K(R,G,B)   Em(R,G,B) density
                        0.5f, 0.5f, 0.5f, 10f, 0.4f, 1.5f, 0.9f, 0.0f, 0.0f, 0.0f, 0f, 0f, 1f,
                };
                break;

            case "vetro_verde": // vetro_verde
                pars = new float[]{
                        //  RGB_Ambient     , power   REF-OPACITY   K(R,G,B)   Em(R,G,B) density
                        0.5f, 0.5f, 0.5f, 10f, 0.4f, 1.5f, 0.0f, 0.9f, 0.0f, 0.0f, 0f, 0f, 1f,
                };
                break;
            case "vetro_blu": // vetro_blu
                pars = new float[]{
                        //  RGB_Ambient     , power   REF-OPACITY   K(R,G,B)   Em(R,G,B) density
                        0.5f, 0.5f, 0.5f, 10f, 0.4f, 1.5f, 0.0f, 0.0f, 0.9f, 0.0f, 0f, 0f, 1f,
                };
                break;

            // Plain "vetro" is an alias of "vetro_crown". The flint entry differs from it only in
            // opacity, 1.65 instead of 1.5.
            case "vetro":
            case "vetro_crown": // vetro_crown
                pars = new float[]{
                        //  RGB_Ambient     , power   REF-OPACITY   K(R,G,B)   Em(R,G,B) density
                        0.5f, 0.5f, 0.5f, 10f, 0.4f, 1.5f, 0.8f, 0.8f, 0.8f, 0.0f, 0f, 0f, 1f,
                };
                break;

            case "vetro_flint":  // vetro_flint
                pars = new float[]{
                        //  RGB_Ambient     , power   REF-OPACITY   K  (R,G,B)   Em(R,G,B) density
                        0.5f, 0.5f, 0.5f, 10f, 0.4f, 1.65f, 0.8f, 0.8f, 0.8f, 0f, 0f, 0f, 1f,
                };
                break;

            // "fango" is an alias of "fango_secco". "marmo" and "marmo_bianco" are paired the same
            // way.
            case "fango":
            case "fango_secco": // fango
            {
                pars = new float[]{
                        //  RGB_Ambient     , power   REF   OPACITY   K(R,G,B)   Em(R,G,B) density
                        0.1f, 0.1f, 0.1f, 15f, 0.7f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 1f,
                };
                material.colorTexture = loader.loadTexture("fango_secco.jpg");
                break;
            }

            case "legno": // legno
            {
                pars = new float[]{
                        //  RGB_Ambient     , power   REF   OPACITY   K(R,G,B)   Em(R,G,B) density
                        0.4f, 0.33f, 0.21f, 4f, 0.3f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 1f,
                };

                String filename = "wood1.jpg";
                material.colorTexture = loader.loadTexture(filename);
                break;
            }

            // This has the same values as legno. Only the texture file differs.
            case "legno2": // legno2
            {
                pars = new float[]{
                        //  RGB_Ambient     , power   REF   OPACITY   K(R,G,B)   Em(R,G,B) density
                        0.4f, 0.33f, 0.21f, 4f, 0.3f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 1f,
                };

                String filename = "wood2.jpg";
                material.colorTexture = loader.loadTexture(filename);
                break;
            }

            case "pietra": // pietra
                pars = new float[]
                        {
                                //  RGB_Ambient         , power   REF   OPACITY   K(R,G,B)   Em(R,G,B) density
                                0.18f, 0.18f, 0.18f, 4f, 0.3f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 1f,
                        };

                material.colorTexture = loader.loadTexture("pietra.jpg");
                break;

            case "pietra2": // pietra2
                pars = new float[]
                        {
                                //  RGB_Ambient         , power   REF   OPACITY   K(R,G,B)   Em(R,G,B) density
                                0.36f, 0.41f, 0.36f, 4f, 0.3f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 1f,
                        };

                material.colorTexture = loader.loadTexture("pietra2.jpg");
                break;

            case "marmo": // marmo
            case "marmo_bianco": // marmo_bianco
            {
                pars = new float[]{
                        //  RGB_Ambient         , power REF   OPACITY   K(R G  B)  Em(R, G, B)     density
                        0.05f, 0.43f, 0.41f, 4f, 0.3f, 1f, 0f, 0f, 0f, 0.0f, 0.0f, 0.0f, 1f,
                };
                material.colorTexture = loader.loadTexture("marmo_bianco.jpg");
                break;
            }
            // This has the same texture and base values as marmo_bianco. Its emission of 0.20 per
            // channel sets hasEmission true.
            case "marmo_bianco_lucido": // marmo_bianco_lucido
            {
                pars = new float[]{
                        //  RGB_Ambient         , power REF   OPACITY   K(R G  B)  Em(R, G, B)     density
                        0.05f, 0.43f, 0.41f, 4f, 0.3f, 1f, 0f, 0f, 0f, 0.20f, 0.20f, 0.20f, 1f,
                };
                material.colorTexture = loader.loadTexture("marmo_bianco.jpg");
                break;
            }
            // The emission (0.25, 0.20, 0.02) gives this marble its tint and sets hasEmission
            // true.
            case "marmo_rosa": // marmo_rosa
            {
                pars = new float[]{
                        //  RGB_Ambient         , power REF   OPACITY   K(R G  B)  Em(R, G, B)     density
                        0.05f, 0.43f, 0.41f, 4f, 0.3f, 1f, 0f, 0f, 0f, 0.25f, 0.20f, 0.02f, 1f,
                };
                material.colorTexture = loader.loadTexture("marmo_rosa.jpg");
                break;
            }
            default:
                throw new MaterialException("materiale sconosciuto");
        }
        // This runs after the texture assignments above because hasSpecular depends on
        // bumpTexture. Every entry must hold at least 13 values, or this throws
        // ArrayIndexOutOfBoundsException.
        applyProperties(material, pars);

        return material;
    }

    /**
     * Applies texture pattern materials according to the material name (in lower case).
     *
     * @param name  the name of the material.
     * @param pars parameters for the definition of the texture.
     * @return a <code>Material</code> with the assigned texture pattern.
     */
    public static Material createPatternMaterial(String name, Map<String, ?> pars)
    {
        float[] pars2;
        name = name.toLowerCase();
        Material material = new Material(name);

        // Only "scacchiera" is a pattern, and its pars map goes straight to TwoToneColorMap. Any
        // other name falls back to the fixed table with NO_MIP_MAP, so an unknown name still
        // throws MaterialException.
        if ("scacchiera".equals(name))
        {
            material.colorTexture = new TwoToneColorMap(pars);

            // Aggiunge proprietà al materiale
            pars2 =
                    new float[]{
                            //  RGB_Ambient     , power   REF   OPACITY   K(R,G,B)   Em(R,G,B) density
                            0.4f, 0.25f, 0.0f, 10f, 0.2f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0f, 0f, 1f,
                    };

            applyProperties(material, pars2);

            return material;
        }

        return createDefaultMaterial(name);
    }


    /**
     * Overwrites every scalar and color from pars[0..12] and leaves textures untouched.
     * hasSpecular is true when the specular color is not black or a bump texture exists.
     * hasEmission is true when the emission color is not black. Example: vetro_rosso has specular
     * (0.9, 0, 0) and black emission, which gives hasSpecular true and hasEmission false.
     */
    public static void applyProperties(Material material, float[] pars)
    {
        material.ambientColor = new Color(pars[0], pars[1], pars[2]);               // Colore di riflesso da luce ambiente.
        material.shininess = pars[3];                                               // Potenza fuoco punto brillante.
        material.reflectivity = pars[4];                                            // Quota dello sfondo presente nei riflessi.
        material.opacity = pars[5];                                                 // Coefficiente di opacità (altro se rifrattivo).
        material.specularColor = new Color(pars[6], pars[7], pars[8]);              // Colore di riflesso speculare.
        material.hasSpecular = !material.specularColor.equals(Color.BLACK) || material.bumpTexture!=null; // Indica se il materiale riflette.

        material.emissionColor = new Color(pars[9], pars[10], pars[11]);            // Colore del materiale luminoso (ambiente se emitting).
        material.hasEmission = !material.emissionColor.equals(Color.BLACK);         // Controlla se il materiale è incandescente

        material.density = pars[12];
    }

    /**
     * Creates the material with the specified name, without mipmapping.
     *
     * @param materialName the name of the material.
     * @return the material with the given name.
     */
    public static Material createDefaultMaterial(String materialName)
    {
        return createMaterial(materialName, TextureLoader.MipMapMode.NO_MIP_MAP);
    }

    /**
     * This is unchecked, so callers are not forced to catch an unknown material name.
     */
    public static class MaterialException extends RuntimeException
    {
        public MaterialException(String msg)
        {
            super(msg);
        }
    }
}
