package app.geometry;

/**
 * A scene object returned by RenderFactory.createPrimitive. It exposes its material, its transform
 * and its bounds.
 */
public interface Primitive
{
    void reset();

    BoxVertices getType();                                            // Ritorna il tipo della primitiva associata.

    void setCenter(double x, double y, double z);

    void setAmbient(float r, float g, float b);

    void setColor(float r, float g, float b);

    void setDirection(double x, double y, double z);

    void setTransform(Transform t);

    void setOpacity(float op);

    void setRoughness(float r);                                       // Imposta rugosità.

    Transform getTransform();                                         // Trasformazioni da posizione coordinate assolute.

    Material getMaterial();

    boolean isLight();

    boolean isShadowed();

    void prepare();

    boolean isValid();

    Scale getBounds();
}
