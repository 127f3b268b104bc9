/*
 * Holds two sums of three floats for each sample, allocated once at a fixed size; clear zeroes
 * both in place so the same arrays serve again.
 */
package app.render.photon;

/**
 * Accumulated sums, three components per sample.
 */
public class ColorAccumulator {

	public final int size;
	public final float[][] sumA;
	public final float[][] sumB;

	/**
	 * Clear to zero.
	 */
	public void clear() {
		for (int i = 0; i < size; i++) {
			sumA[i][0] = 0.0f;
			sumA[i][1] = 0.0f;
			sumA[i][2] = 0.0f;
			sumB[i][0] = 0.0f;
			sumB[i][1] = 0.0f;
			sumB[i][2] = 0.0f;
		}
	}

	/**
	 * Constructor.
	 */
	public ColorAccumulator(int size) {
		this.size = size;
		sumA = new float[size][3];
		sumB = new float[size][3];
	}
}
