package app.geometry;

import java.util.Objects;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

/**
 * A 4x4 matrix that carries its inverse alongside. Each builder returns a new Transform and keeps
 * the inverse by composing the inverse of every step, never by inverting the matrix.
 */
public class Transform  extends Matrix
{
    public Matrix inverse;

    /**
     * One entry to set in both the step matrix and its inverse. The three-argument form negates
     * value, which suits translations: an offset of 2 becomes -2 in the inverse.
     */
    public static class Element
    {
        public int row, column;
        public float value, inverseValue;
        public  Element(int row, int column, float value)
        {
            this.row = row;
            this.column = column;
            this.value = value;
            this.inverseValue = -value;
        }

        public  Element(int row, int column, float value, float inverseValue)
        {
            this.row = row;
            this.column = column;
            this.value = value;
            this.inverseValue = inverseValue;
        }

    }

    public Transform()
    {
        super(4,4);
        // This must be assigned before setIdentity below, because the override also resets
        // inverse.
        this.inverse = new Matrix(4, 4);

        setIdentity();
    }

    @Override
    public void setIdentity()
    {
        super.setIdentity();
        inverse.setIdentity();
    }

    /**
     * Inverses are compared too, so equal matrices with different inverses are not equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        Transform that = (Transform) o;
        return Objects.equals(inverse, that.inverse);

    }

    public String name = "";

    /**
     * Costruisce una matrice di variazione (e la sua inversa) dagli elementi in elem e la applica
     * alla trasformazione corrente.
     *
     * @param elem gli elementi da impostare nella matrice di variazione e nella sua inversa.
     * @param method la descrizione dell'operazione, aggiunta al nome.
     * @return una nuova Trasformazione che implementa il prodotto tra la matrice definita da elem
     * e la Trasformazione originale.
     */
    public final Transform applyElements(Element[] elem, String method)
    {
        Transform variation = new Transform();

        variation.inverse.setIdentity();

        // The step starts as identity in both matrices, so only the listed entries differ from
        // identity.
        for (Element element : elem)
        {
            variation.data[element.row][element.column] = element.value;
            variation.inverse.data[element.row][element.column] = element.inverseValue;
        }

        // This computes variation * this, so the new step applies after the existing ones to a
        // column vector. The inverse becomes this.inverse * variation.inverse.
        Transform result = variation.multiplyBy(this);

        // Names chain together. For example, a fresh Transform after translate(1,0,0) is named
        // ".trasla(1.0f,0.0f,0.0f)".
        result.name = name + "." + method;

        return result;
    }

    /**
     * Returns this * operand with inverse operand.inverse * this.inverse, following (AB)^-1 = B^-1
     * A^-1. The result's name is empty.
     */
    public Transform multiplyBy(Transform operand)                                 // Prodotto tra matrici.
    {
        // super.multiply returns a plain Matrix, so its rows are copied into a fresh Transform.
        Matrix product = super.multiply(operand);
        Transform result = new Transform();
        for (int i = 0; i < rows; i++)
            //noinspection SuspiciousSystemArraycopy
            System.arraycopy(product.data[i], 0, result.data[i], 0, columns);

        result.inverse =  operand.inverse.multiply(inverse);
        return result;
    }

    /**
     * Una nuova Trasformazione che moltiplica la trasformazione corrente per una matrice di
     * rotazione attorno all'asse x.
     *
     * @param degrees angolo di rotazione (valore >0 fa ruotare l'oggetto in senso anti-orario.
     * @return la nuova trasformazione associata.
     */
    public Transform rotateX(float degrees)
    {

        /*   1)      RX: 1     0       0        [0 0] [0 1] [0 2]
         *               0     cos(ax) -sin(ax) [1 0] [1 1] [1 2]
         *               0     sin(ax)  cos(ax) [2 0] [2 1] [2 2]
         */
        Element[] descrizione = {
                new Element(1, 1, (float) cos(degrees), (float)cos(-degrees)),
                new Element(2, 2, (float) cos(degrees), (float)cos(-degrees)),
                new Element(1, 2, (float) -sin(degrees), (float)-sin(-degrees)),
                new Element(2, 1, (float) sin(degrees), (float)sin(-degrees)),
        };
        // Inverse entries use the negated angle, which produces the transpose of the rotation. At
        // angle 0 both matrices stay identity.
        return applyElements(descrizione, "rotazioneSuAsseX(" + degrees + "f)");
    }

    /**
     * Una nuova Trasformazione che moltiplica la trasformazione corrente per una matrice di
     * rotazione attorno all'asse y.
     *
     * @param degrees angolo di rotazione (valore >0 fa ruotare l'oggetto in senso anti-orario.
     * @return la nuova trasformazione associata.
     */
    public Transform rotateY(float degrees)
    {
        Element[] descrizione = {
                new Element(0, 0, (float) cos(degrees), (float)cos(-degrees)),
                new Element(2, 2, (float) cos(degrees), (float)cos(-degrees)),
                new Element(2, 0, (float) -sin(degrees), (float)-sin(-degrees)),
                new Element(0, 2, (float) sin(degrees), (float)sin(-degrees)),
        };

        return applyElements(descrizione, "rotazioneSuAsseY(" + degrees + "f)");
    }

    /**
     * Una nuova Trasformazione che moltiplica la trasformazione corrente per una matrice di
     * rotazione attorno all'asse z.
     *
     * @param degrees angolo di rotazione (valore >0 fa ruotare l'oggetto in senso anti-orario.
     * @return la nuova trasformazione associata.
     */
    public Transform rotateZ(float degrees)
    {
        Element[] descrizione = {
                new Element(0, 0, (float) cos(degrees), (float)cos(-degrees)),
                new Element(1, 1, (float) cos(degrees), (float)cos(-degrees)),
                new Element(0, 1, (float) -sin(degrees), (float)-sin(-degrees)),
                new Element(1, 0, (float) sin(degrees), (float)sin(-degrees)),
        };

        return applyElements(descrizione, "rotazioneSuAsseZ(" + degrees + "f)");
    }

    /**
     * Una nuova Trasformazione che moltiplica la trasformazione corrente per una traslazione.
     *
     * @param x traslazione su asse x
     * @param y traslazione su asse y
     * @param z traslazione su asse z
     * @return la nuova trasformazione associata.
     */
    public Transform translate(float x, float y, float z)
    {
        Element[] descrizione =
                {
                        new Element(0, 3, x),
                        new Element(1, 3, y),
                        new Element(2, 3, z),
                };

        // The inverse holds -x, -y and -z in the same places. For example, translate(2,0,0) puts 2
        // at [0][3] and -2 at the same place in the inverse.
        return applyElements(descrizione, "trasla(" + x + "f," + y + "f," + z + "f)");
    }

    @Override
    public String toString()
    {
        return name;
    }

    public static class TransformException extends RuntimeException
    {
    }
}
