/*
 * A light with a position and a colour, plus ambient, diffuse and specular weights that default to
 * 0.2, 0.3 and 0.
 */
package app.geometry;

public class LightSource
{
    public Point4 position;
    public Color color;
    public float ambientWeight = 0.2f;
    public float diffuseWeight= 0.3f;
    public float specularWeight = 0.0f;

    public LightSource(Point4 position, Color color)
    {
        this.position = position;
        this.color = color;
    }
}
