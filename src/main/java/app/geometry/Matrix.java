/*
 * Dense float matrix of any size, stored row by row, with a general product and 4×4 point
 * transforms. multiply builds a new matrix and leaves both operands untouched. The transform
 * methods need a 4×4 instance and write their output into an existing array. Every method reads
 * the same data field, and dimension mismatches raise DimensionException rather than index errors.
 */
package app.geometry;

import java.util.Arrays;

public class Matrix
{
    /**
     * Indexed as data[row][column]; public and mutable, so callers may edit entries directly.
     */
    public float[][] data;
    public final int rows, columns;

    public Matrix()
    {
        this(4, 4);
    }

    /**
     * Entries start at zero, as Java initialises float arrays; the no-argument constructor gives a
     * 4×4 zero matrix.
     */
    public Matrix(int m, int n)
    {
        rows = m;
        columns = n;
        data = new float[m][n];
    }

    public Matrix multiply(Matrix operand)                                 // Prodotto tra matrici.
    {
        int i, j, k;
        Matrix result;
        float segment;

        // Inner dimensions must agree: a 2×3 times a 3×4 passes and yields a 2×4, while a 2×3
        // times a 2×3 throws.
        if (columns != operand.rows)
            throw  new DimensionException();

        result = new Matrix(rows, operand.columns);
        for (i = 0; i < rows; i++)
            for (j = 0; j < operand.columns; j++)
            {
                segment = 0;
                // Dot product of row i of this matrix with column j of operand.
                for (k = 0; k < columns; k++)
                    segment +=data[i][k]*operand.data[k][j];
                result.data[i][j] = segment;
            }
        return result;
    }

    /**
     * Trasforma le coordinate del punto in entrata e scrive i valori in uscita
     *
     * @param tuple le coordinate del punto originale.
     */
    public void transformInPlace(Point4 tuple)
    {
        // The four sums below read indices 0 to 3 in both directions, so anything other than a 4×4
        // matrix is rejected first.
        if (columns != 4 ||rows != 4)
            throw new DimensionException();

        float[] firstArray = tuple.coords;
        // All four outputs are held in locals before any write, because each one reads every input
        // coordinate; writing earlier would feed changed values into the later rows. Example: with
        // data[0][3]=5 and the rest identity, coords (1,2,3,1) become (6,2,3,1).
        float w = data[0][0]*firstArray[0]+data[0][1]*firstArray[1]+data[0][2]*firstArray[2]+data[0][3]*firstArray[3];
        float x = data[1][0]*firstArray[0]+data[1][1]*firstArray[1]+data[1][2]*firstArray[2]+data[1][3]*firstArray[3];
        float y = data[2][0]*firstArray[0]+data[2][1]*firstArray[1]+data[2][2]*firstArray[2]+data[2][3]*firstArray[3];
        float z = data[3][0]*firstArray[0]+data[3][1]*firstArray[1]+data[3][2]*firstArray[2]+data[3][3]*firstArray[3];

        firstArray[0] = w;
        firstArray[1] = x;
        firstArray[2] = y;
        firstArray[3] = z;
    }

    public void transformInto(float[] firstArray, float[] result)                           // Trasforma ponto 1 x 4.
    {
        if (columns != 4 ||rows != 4)
            throw new DimensionException();

        // Because the results go into locals first, passing the same array as both arguments gives
        // the same result as two separate arrays. Only the first four entries are read or written.
        float w = data[0][0]*firstArray[0]+data[0][1]*firstArray[1]+data[0][2]*firstArray[2]+data[0][3]*firstArray[3];
        float x = data[1][0]*firstArray[0]+data[1][1]*firstArray[1]+data[1][2]*firstArray[2]+data[1][3]*firstArray[3];
        float y = data[2][0]*firstArray[0]+data[2][1]*firstArray[1]+data[2][2]*firstArray[2]+data[2][3]*firstArray[3];
        float z = data[3][0]*firstArray[0]+data[3][1]*firstArray[1]+data[3][2]*firstArray[2]+data[3][3]*firstArray[3];

        result[0] = w;
        result[1] = x;
        result[2] = y;
        result[3] = z;
    }

    public void transformBatch(float[][] source, float[][] destination)
    {
        if (columns != 4 ||rows != 4)
            throw new DimensionException();

        float[][] n = source;

        // Matrix entries are copied into locals once, so the loop does not read data again for
        // every row.
        float base4 = data[0][0],base5 = data[0][1], base6 = data[0][2], base7 = data[0][3];
        float base8 = data[1][0],base9 = data[1][1], base10 = data[1][2], base11 = data[1][3];
        float base12 = data[2][0],base13 = data[2][1], base14 = data[2][2], base15 = data[2][3];
        float base16 = data[3][0],base17 = data[3][1], base18= data[3][2], base19 = data[3][3];

        // Runs over source.length rows; destination needs at least that many rows, each of length
        // four or more.
        for (int i = 0; i < n.length; i++)
        {
            float base0 = source[i][0], base1 = source[i][1], base2 = source[i][2], base3 = source[i][3];
            destination[i][0] = base4*base0+base5*base1+base6*base2+base7*base3;
            destination[i][1] = base8*base0+base9*base1+base10*base2+base11*base3;
            destination[i][2] = base12*base0+base13*base1+base14*base2+base15*base3;
            destination[i][3] = base16*base0+base17*base1+base18*base2+base19*base3;
        }
    }


    /**
     * Sets ones where row equals column and zeros elsewhere; this also works for non-square sizes.
     */
    public void setIdentity()                    // Azzera a matrice identità.
    {
        int i, j;
        for (i = 0; i < rows; i++)
            for (j = 0; j < columns; j++)
                data[i][j] = (i == j ? 1.0f: 0.0f);
    }

    @Override
    public boolean equals(Object o)                            // Ridefinito per tuple di punti.
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        boolean isUguale = true;
        Matrix mat = (Matrix) o;
        // Dimensions must match before any rows are compared. Row contents use Arrays.equals, so
        // floats must match exactly, with NaN equal to NaN and 0.0 unequal to -0.0.
        isUguale =  rows == mat.rows && columns == mat.columns;
        if (isUguale)
            for (int i = 0; i< data.length; i++)
            {
                isUguale &= Arrays.equals(data[i], mat.data[i]);
            }
        return isUguale;
    }

    @Override
    public String toString()
    {
        return "Matrice{" +
                "valori=" + Arrays.deepToString(data) +
                '}';
    }

    /**
     * Eccezione di dimensionamento.
     */
    public static class DimensionException extends RuntimeException
    {
    }
}
