/*
 * Contract for scene objects: transformation setters, a transformed bounding box, a material,
 * lighting and refraction flags, and a preparation hook.
 */
package app.geometry;

public interface Primitive
{
    void reset();

    BoxVertices getBoundingBox();                                     // I vertici del box, trasformati.

    /**
     * Both float and double overloads exist for scale and translate.
     */
    void scale(double x, double y, double z);

    void translate(float x, float y, float z);

    void scale(float x, float y, float z);

    void translate(double x, double y, double z);

    void setTransform(Transform t);

    void rotateY(float angle);

    void rotateX(float angle);

    Transform getTransform();                                         // Trasformazioni da posizione coordinate assolute.

    Material getMaterial();

    boolean isSelfLit();

    boolean ignoresLights();

    void prepare();

    boolean skipsRefraction();

    Scale getTextureScale();
}
