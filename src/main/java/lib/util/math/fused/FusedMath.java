/*
 * Returns acc + (a - b) * d in one call; passing d = a - b adds one squared component to a running
 * squared distance.
 */
package lib.util.math.fused;

public final class FusedMath {

    /**
     * Returns acc + (a - b) * d. With d = a - b this adds one squared component to a squared
     * distance.
     */
    public static float accumulateProduct(float a, float b, float d, float acc) {
        return acc + (a - b) * d;
    }
}
