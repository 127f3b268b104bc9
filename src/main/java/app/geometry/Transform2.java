/*
 * A 4x4 Matrix that starts as the identity and carries a text description. withEntries builds an
 * identity matrix with chosen cells replaced and multiplies it on the left of this one, returning
 * a new instance; multiply copies a product into a fresh Transform2.
 */
package app.geometry;

public class Transform2 extends Matrix {

    public static class MatrixEntry {

        public int row;
        public int col;
        public float value;

        public MatrixEntry(int row, int col, float value, float invertedValue) {
            this.row = row;
            this.col = col;
            this.value = value;
        }
    }

    public static class InvalidTransformException extends RuntimeException {
        public InvalidTransformException(String errorKind) {
        }
    }

    public Transform2() {
        super(4, 4);
        super.setIdentity();
    }

    @Override
    public void setIdentity(){
        super.setIdentity();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null) return false;

        // Requires an exact class match before handing off to Matrix's own comparison.
        if (Transform2.class == o.getClass()) {

            return super.equals(o);

        } else return false;
    }

    public String description = "";

    // Scrive le voci in una matrice identità e la moltiplica per questa trasformazione
    public final Transform2 withEntries(MatrixEntry[] transforms, String description){
        Transform2 toApply = new Transform2();
        for (MatrixEntry matrixEntry : transforms) {
            // Unlisted cells keep their identity values.
            toApply.data[matrixEntry.row][matrixEntry.col] = matrixEntry.value;
        }
        // The entry matrix is the left factor.
        toApply = toApply.multiply(this);
        // Descriptions chain with " - ", so each call extends the log.
        toApply.description = this.description + " - " + description;
        return toApply;

    }

    public Transform2 multiply(Transform2 m2) {
        Matrix m = super.multiply(m2);
        Transform2 m3 = new Transform2();
        for (int i = 0; i < rows; i++) {
            // The new Transform2 starts with an empty description; only the numbers are copied.
            System.arraycopy(m.data[i], 0, m3.data[i], 0, columns);
        }
        return m3;
    }


    @Override
    public String toString() {
        return description;
    }
}
