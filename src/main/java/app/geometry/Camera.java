/*
 * Abstract primitive that keeps a cube of half-size scale centred on the origin in model space,
 * plus a view matrix that places it. Each rotate, translate, scale or setTransform reassigns
 * viewMatrix from the matching Transform call and then calls updateBounds, which rewrites
 * transformedVertices, the box that getBoundingBox returns. Rotations and scaling also update a
 * parallel Transform2, whose description gathers a text log of the steps. prepare snapshots both
 * matrices and reset restores them, so a caller may prepare once and reset many times.
 */
package app.geometry;

public abstract class Camera implements Primitive {
    public boolean ignoresLights = false;
    public boolean selfLit = false;
    public boolean skipsRefraction = false;

    public Transform viewMatrix;
    public Transform savedViewMatrix;
    /**
     * Kept beside viewMatrix with its own entries: rotations use cos and sin cells, scaling uses
     * reciprocal normalized factors, and translation leaves its values as they were.
     */
    public Transform2 transform;
    public Transform2 savedTransform;
    public Scale scale = new Scale();
    public Material material;

    /**
     * These are cube corners in model space. transformedVertices holds the same corners after
     * viewMatrix and is rewritten in place.
     */
    public BoxVertices boxVertices = new BoxVertices();
    public final BoxVertices transformedVertices = new BoxVertices();

    public Camera(Material material, float scale) {
        this.material = material;
        viewMatrix = new Transform();
        transform = new Transform2();
        savedViewMatrix = new Transform();
        savedTransform = new Transform2();
        // The scale parameter is the cube half-size and shadows the texture scale field. Corner
        // index bits pick signs: bit 0 sets +x, bit 1 sets +z and bit 2 sets +y, so corner 5 is
        // (scale, scale, -scale); w is 1 on every corner.
        float[][] vertices = boxVertices.vertices;

        vertices[0][0] = -scale;
        vertices[0][1] = -scale;
        vertices[0][2] = -scale;
        vertices[0][3] = 1.0f;

        vertices[1][0] = scale;
        vertices[1][1] = -scale;
        vertices[1][2] = -scale;
        vertices[1][3] = 1.0f;

        vertices[2][0] = -scale;
        vertices[2][1] = -scale;
        vertices[2][2] = scale;
        vertices[2][3] = 1.0f;

        vertices[3][0] = scale;
        vertices[3][1] = -scale;
        vertices[3][2] = scale;
        vertices[3][3] = 1.0f;

        vertices[4][0] = -scale;
        vertices[4][1] = scale;
        vertices[4][2] = -scale;
        vertices[4][3] = 1.0f;

        vertices[5][0] = scale;
        vertices[5][1] = scale;
        vertices[5][2] = -scale;
        vertices[5][3] = 1.0f;

        vertices[6][0] = -scale;
        vertices[6][1] = scale;
        vertices[6][2] = scale;
        vertices[6][3] = 1.0f;

        vertices[7][0] = scale;
        vertices[7][1] = scale;
        vertices[7][2] = scale;
        vertices[7][3] = 1.0f;
        updateBounds();
    }

    // Riporta la coordinata in [0, 1) ripetendo la texture secondo la scala
    public float wrapX(float pointerX) {
        float scaleX = scale.scaleX;
        // Java float remainder keeps the sign of the dividend, hence the correction; with scaleX 2
        // and pointerX -3, -3 % 2 is -1, adding 2 gives 1, and the result is 0.5.
        pointerX = pointerX % scaleX;
        if (pointerX < 0) pointerX += scaleX;
        return pointerX / scaleX;
    }

    public float wrapY(float pointerY) {
        float scaleY = scale.scaleY;
        pointerY = pointerY % scaleY;
        // Same folding on y: scaleY 4 and pointerY 9 give 9 % 4 = 1, so the result is 0.25.
        if (pointerY < 0) pointerY += scaleY;
        return pointerY / scaleY;
    }

    /**
     * This must run after every viewMatrix change, or getBoundingBox returns stale corners.
     */
    public void updateBounds() {
        // A null boxVertices skips the update and leaves transformedVertices holding its previous
        // corners.
        if (boxVertices != null) {
            float[][] corners = boxVertices.vertices;
            float[][] transformed = transformedVertices.vertices;
            for (int i = 0; i < corners.length; i++) {
                // Writes into the existing corner arrays, so a box returned earlier by
                // getBoundingBox sees the new values.
                viewMatrix.transformInto(corners[i], transformed[i]);
            }
        }

    }

    @Override
    public void rotateX(float value) {
        viewMatrix = viewMatrix.rotateX(value);
        // withEntries places these cells in an identity matrix and multiplies it on the left of
        // transform; at value 0 the cos cells are 1 and the sin cells 0, giving the identity.
        transform = transform.withEntries(new Transform2.MatrixEntry[]{
                new Transform2.MatrixEntry(1, 1, (float) Math.cos(value), (float) Math.cos(-value)),
                new Transform2.MatrixEntry(2, 2, (float) Math.cos(value), (float) Math.cos(-value)),
                new Transform2.MatrixEntry(1, 2, (float) -Math.sin(value), (float) -Math.sin(-value)),
                new Transform2.MatrixEntry(2, 1, (float) Math.sin(value), (float) Math.sin(-value))}, "rotazioneSuAsseX di " + value);
        updateBounds();
    }

    @Override
    public void rotateY(float value) {
        viewMatrix = viewMatrix.rotateY(value);
        // Same pattern about the Y axis with cells (0,0), (2,2), (2,0) and (0,2); at value π/2 the
        // (2,0) cell is -1 and (0,2) is 1.
        transform = transform.withEntries(new Transform2.MatrixEntry[]{
                new Transform2.MatrixEntry(0, 0, (float) Math.cos(value), (float) Math.cos(-value)),
                new Transform2.MatrixEntry(2, 2, (float) Math.cos(value), (float) Math.cos(-value)),
                new Transform2.MatrixEntry(2, 0, (float) -Math.sin(value), (float) -Math.sin(-value)),
                new Transform2.MatrixEntry(0, 2, (float) Math.sin(value), (float) Math.sin(-value))}, "rotazioneSuAsseY di " + value);
        updateBounds();
    }

    @Override
    public void prepare() {
        // This is the snapshot for reset(). Both saved matrices become new instances, distinct from
        // the current ones, which setTransform may have shared.
        savedViewMatrix = new Transform();
        savedViewMatrix = savedViewMatrix.multiplyBy(viewMatrix);
        // setIdentity mutates the old saved instance, but multiply returns a fresh Transform2, so
        // savedTransform never ends up as the same object as transform.
        savedTransform.setIdentity();
        savedTransform = savedTransform.multiply(transform);
    }

    @Override
    public void reset() {
        // Rebuilds viewMatrix from the snapshot through multiplyBy instead of assigning
        // savedViewMatrix itself.
        viewMatrix = new Transform();
        viewMatrix = viewMatrix.multiplyBy(savedViewMatrix);
        // This resets the current instance in place before replacing it, which relies on
        // savedTransform being a separate object, as the constructor and prepare both provide.
        transform.setIdentity();
        transform = transform.multiply(savedTransform);
        updateBounds();
    }

    @Override
    public void translate(float x, float y, float z) {
        viewMatrix = viewMatrix.translate(x, y, z);
        // transform viene solo ricopiato tramite una moltiplicazione per l'identità
        Transform2 translated = new Transform2();
        translated.description = transform.description + " - trasla di" + x + "," + y + " e " + z;
        transform = translated.multiply(transform);
        updateBounds();
    }

    @Override
    public void translate(double xCoord, double yCoord, double zCoord) {
        this.translate((float) xCoord, (float) yCoord, (float) zCoord);
    }

    @Override
    public void setTransform(Transform t) {
        // Both fields take the same instance t, so a reset before the next prepare rebuilds
        // viewMatrix from t itself.
        viewMatrix = t;
        savedViewMatrix = t;
        updateBounds();
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public Transform getTransform() {
        return viewMatrix;
    }

    @Override
    public BoxVertices getBoundingBox() {
        return transformedVertices;
    }

    @Override
    public boolean ignoresLights() {
        return ignoresLights;
    }

    @Override
    public boolean skipsRefraction() {
        return skipsRefraction;
    }

    @Override
    public boolean isSelfLit() {
        return selfLit;
    }

    @Override
    public void scale(double x, double y, double z) {
        this.scale((float) x, (float) y, (float) z);
    }

    @Override
    public void scale(float scaleX, float scaleY, float scaleZ) {
        // A zero factor has no reciprocal for the inverse entries, so it is rejected before
        // viewMatrix changes.
        if (scaleX == 0.0f || scaleY == 0.0f || scaleZ == 0.0f) {
            throw new Transform.TransformException();
        }
        // Each Element gives a diagonal cell its factor and reciprocal; scaleX 2 pairs 2 with 0.5.
        viewMatrix = viewMatrix.applyElements(new Transform.Element[]{
                new Transform.Element(0, 0, scaleX, 1.0f / scaleX),
                new Transform.Element(1, 1, scaleY, 1.0f / scaleY),
                new Transform.Element(2, 2, scaleZ, 1.0f / scaleZ)},
                "scala(" + scaleX + "f," + scaleY + "f," + scaleZ + "f)");
        if (scaleX == 0.0f || scaleY == 0.0f || scaleZ == 0.0f) {
            throw new Transform2.InvalidTransformException(null);
        }
        float ySquared = scaleY * scaleY;
        float zSquared = scaleZ * scaleZ;
        float xSquared = scaleX * scaleX;
        // The radicand is 2(x²+y²+z²)/(xyz); for factors 1, 1, 1 it is 6, normalization is about
        // 2.449 and each diagonal entry below becomes about 0.408.
        float normalization = (float) Math.sqrt((ySquared + zSquared + (zSquared + xSquared) + (xSquared + ySquared))
                / (scaleX * scaleY * scaleZ));
        float normalizedX = scaleX * normalization;
        float normalizedY = scaleY * normalization;
        float normalizedZ = scaleZ * normalization;
        transform = transform.withEntries(new Transform2.MatrixEntry[]{
                new Transform2.MatrixEntry(0, 0, 1.0f / normalizedX, normalizedX),
                new Transform2.MatrixEntry(1, 1, 1.0f / normalizedY, normalizedY),
                new Transform2.MatrixEntry(2, 2, 1.0f / normalizedZ, normalizedZ)},
                "scala di" + scaleX + "," + scaleY + " e " + scaleZ);
        updateBounds();
    }

    @Override
    public Scale getTextureScale() {
        return scale;
    }
}
