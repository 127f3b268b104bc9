/*
 * Evaluates a height surface y = f(x, z) given by six coefficients and builds an axis-aligned box
 * around it over a triangle. apply must run first: it stores its inputs, then takes the y range
 * from f at the three vertices plus the stationary point when the triangle contains it, or else
 * from a padded sampled grid. The x and z extents come from the triangle's own bounds.
 */
package app.geometry;

import java.util.Arrays;

public class QuadraticTriangle implements PointTransform {
    public Triangle bounds;
    public float[] coefficients;
    public float[] minCorner;
    public float[] maxCorner;

    /**
     * Coefficient order is x², z², xz, x, z, constant; with {1,0,0,0,0,3} at x 2 and z 0 the
     * result is 7.
     */
    public float evaluate(float xPos, float zPos) {
        return coefficients[0] * xPos * xPos
                + coefficients[1] * zPos * zPos
                + coefficients[2] * xPos * zPos
                + coefficients[3] * xPos
                + coefficients[4] * zPos
                + coefficients[5];
    }

    @Override
    public void apply(Triangle bounds, float[] coefficients) {
        this.bounds = bounds;
        // The coefficients array is kept by reference, so later changes to it alter evaluate
        // without recomputing the box.
        this.coefficients = coefficients;

        float[] vertexValues = {
                evaluate(bounds.xVertices[0], bounds.zVertices[0]),
                evaluate(bounds.xVertices[1], bounds.zVertices[1]),
                evaluate(bounds.xVertices[2], bounds.zVertices[2])
        };
        float xSquaredCoeff = coefficients[0];
        float zSquaredCoeff = coefficients[1];
        float xzProductCoeff = coefficients[2];
        float xLinearCoeff = coefficients[3];
        float zLinearCoeff = coefficients[4];

        float minimumY = vertexValues[0];
        float maximumY = vertexValues[0];
        boolean foundExtremum = false;
        // Punto stazionario: gradiente nullo rispetto a x e z
        if (Math.abs(xSquaredCoeff) > 0.0001f) {
            // Solves 2a·x + c·z + d = 0 and 2b·z + c·x + e = 0; this denominator remains after
            // eliminating x, and near zero there is no single stationary point. For x² + z² the
            // denominator is 2, ratio is 0 and the point is (0, 0).
            float denominator = 2.0f * zSquaredCoeff - (xzProductCoeff * xzProductCoeff / (2.0f * xSquaredCoeff));
            if (Math.abs(denominator) > 0.0001f) {
                float ratio = xzProductCoeff / (2.0f * xSquaredCoeff);
                float zCoord = (xLinearCoeff * ratio + -zLinearCoeff) / (2.0f * zSquaredCoeff - ratio * xzProductCoeff);
                float xCoord = (-xzProductCoeff * zCoord - xLinearCoeff) / (2.0f * xSquaredCoeff);
                foundExtremum = bounds.containsPoint(zCoord, xCoord);
                float extremumValue = evaluate(xCoord, zCoord);
                // The stationary value counts only when the triangle contains it; otherwise the
                // fallback below runs.
                if (foundExtremum) {
                    if (extremumValue < minimumY)
                        minimumY = extremumValue;
                    if (extremumValue > maximumY)
                        maximumY = extremumValue;
                }
            }
        }

        // Index 0 already seeded both bounds, so the loop starts at 1.
        for (int i = 1; i < vertexValues.length; ++i) {
            float currentValue = vertexValues[i];
            if (currentValue < minimumY)
                minimumY = currentValue;
            if (currentValue > maximumY)
                maximumY = currentValue;
        }

        float[] bMinimo = bounds.minBounds;
        float[] bMassimo = bounds.maxBounds;
        if (!foundExtremum) {
            //CORRECTNESS Se non dovessi trovare il minimo/massimo, uso un approccio di forza bruta per
            //...trovare il minimo e il massimo, sperando in una risposta "good enough"
            System.out.println("Euristica per trovare il minimo e massimo, no bueno");
            // Samples 100 steps per axis over the triangle's bounding box, not just the triangle;
            // when a box side has zero length the loop condition fails at once and no samples run.
            float xStep = (bMassimo[0] - bMinimo[0]) / 100.0f;
            float zStep = (bMassimo[2] - bMinimo[2]) / 100.0f;
            for (float xCoord = bMinimo[0]; xCoord < bMassimo[0]; xCoord += xStep) {
                for (float zCoord = bMinimo[2]; zCoord < bMassimo[2]; zCoord += zStep) {
                    float currentValue = evaluate(xCoord, zCoord);
                    if (currentValue < minimumY)
                        minimumY = currentValue;
                    if (currentValue > maximumY)
                        maximumY = currentValue;
                }
            }

            // Pads the sampled range outward by ten percent of its magnitude: a minimum of -2
            // becomes -2.2 and one of 5 becomes 4.5, while a maximum of 5 becomes 5.5; a bound of
            // exactly 0 gets no padding.
            if (minimumY < 0) minimumY *= 1.1;
            else minimumY *= 0.9;

            if (maximumY < 0) maximumY *= 0.9;
            else maximumY *= 1.1;
        }

        minCorner = new float[3];
        maxCorner = new float[3];

        minCorner[0] = bMinimo[0];
        minCorner[1] = minimumY;
        minCorner[2] = bMinimo[2];
        maxCorner[0] = bMassimo[0];
        maxCorner[1] = maximumY;
        maxCorner[2] = bMassimo[2];
    }

    @Override
    public String toString() {
        return "TriangoloQuadratico{" +
                "limitiInSpazioTrasformato=" + bounds +
                ", coefficientiTrasformati=" + Arrays.toString(coefficients) +
                '}';
    }
}
