/*
 * Mutable set of surface properties with defaults: grey ambient colour, shininess 32, fully
 * opaque, no texture.
 */
package app.geometry;

public class Material
{
    public Color ambientColor=  new Color(0.2f, 0.2f, 0.2f);
    public float shininess =  32f;
    public float reflectivity = 0.2f;
    public float opacity = 1.0f;
    /**
     * Only emissionColor is initialised here; the constructor sets specularColor to black.
     */
    public Color specularColor, emissionColor = Color.BLACK;
    public TextureMap colorTexture, bumpTexture = null;
    public boolean background = false;
    public float density = 1f;
    public boolean hasSpecular;
    public boolean hasEmission;

    public Material(String materialName)
    {
        specularColor = Color.BLACK;
    }
}
