package app.render.photon;

import app.geometry.Matrix;

import app.render.primitive.Primitive;

import java.util.Arrays;

/**
 * Buffer holding a batch of samples with their deltas, weights and best results.
 */
public class SampleBuffer {

	public final int sampleCount;
	public final float[][] refA;
	public final float[][] refB;
	public final float[][] candA;
	public final float[][] candB;
	public final float[][] samples;
	public final float[][] deltas;
	public final float[] weights;
	public final int[] maxChannel;
	public final float[][] bestColorA;
	public final float[][] altColor;
	public final float[] bestDistance;
	public final float[] bestScore;
	public final float[][] bestColorC;
	public final float[][] bestColorB;
	public final Primitive[] bestSamples;
	public final boolean[] filled;
	public final float[] bestWeight;
	public boolean useReference = true;
	public int modeFlag;

	/**
	 * Compute difference between candidate sample and reference sample.
	 */
	public void computeDeltas(Primitive primitive) {
		// Reference mode passes only row 0 and measures every delta from refB[0]. Otherwise sample
		// i is paired with refB[i]. The references are transformed before the deltas read them.
		Matrix matrixM = primitive.getTransform().inverse;
		if (useReference) {
			matrixM.transformInto(refA[0], refB[0]);
		} else {
			matrixM.transformBatch(refA, refB);
		}
		matrixM.transformBatch(candA, candB);
		if (useReference) {
			float[] origin = refB[0];
			for (int i = 0; i < sampleCount; i++) {
				deltas[i][0] = candB[i][0] - origin[0];
				deltas[i][1] = candB[i][1] - origin[1];
				deltas[i][2] = candB[i][2] - origin[2];
				// The fourth component is always 1.0, whatever the inputs.
				deltas[i][3] = 1.0f;
			}
		} else {
			int count = 0;
			for (int i = 0; i < sampleCount; i++) {
				deltas[i][0] = candB[i][0] - refB[count][0];
				deltas[i][1] = candB[i][1] - refB[count][1];
				deltas[i][2] = candB[i][2] - refB[count][2];
				deltas[i][3] = 1.0f;
				count++;
			}
		}
	}

	/**
	 * Compute the weight of each sample that is not yet filled.
	 */
	public void computeWeights() {
		for (int i = 0; i < sampleCount; i++) {
			// Filled samples keep their previous weight.
			if (!filled[i]) {
				weights[i] = SampleMath.normalize(samples[i]);
			}
		}
	}

	/**
	 * Find the dominant axis (largest absolute component) for each sample vector.
	 */
	public void computeMajorAxis() {
		float[][] out = samples;
		for (int i = 0; i < sampleCount; i++) {
			int maxIndex = 0;
			// Only the first three components count, and ties go to the lower index. Example: (-3,
			// 2, 3) gives 0.
			float maxValue = out[i][0] < 0.0f ? -out[i][0] : out[i][0];
			float comp = out[i][1] < 0.0f ? -out[i][1] : out[i][1];
			if (comp > maxValue) {
				maxValue = comp;
				maxIndex = 1;
			}
			comp = out[i][2] < 0.0f ? -out[i][2] : out[i][2];
			if (comp > maxValue) {
				maxIndex = 2;
			}
			maxChannel[i] = maxIndex;
		}
	}

	/**
	 * Reset best-result tracking to sentinel values and clear the filled flags.
	 */
	public void reset() {
		// -1 marks "no result", and mergeBest checks for it. clearBest does the same but leaves
		// the filled flags as they are.
		Arrays.fill(bestScore, -1.0f);
		Arrays.fill(bestDistance, -1.0f);
		Arrays.fill(filled, false);
	}

	/**
	 * Take over results from another buffer where they are closer than this buffer's.
	 */
	public void mergeBest(SampleBuffer secondary) {
		float[] bestDistances = secondary.bestDistance;
		float[] bestScores = secondary.bestScore;
		float[][] bestColors = secondary.bestColorA;
		float[][] bestSecColors = secondary.bestColorB;
		float[][] bestTertColors = secondary.bestColorC;
		Primitive[] bestMats = secondary.bestSamples;
		float[] bestWs = secondary.bestWeight;
		// secondary must have at least this.sampleCount entries.
		for (int i = 0; i < this.sampleCount; i++) {
			// Only samples the other buffer has a result for
			if (bestDistances[i] >= 0.0001f) {
				// Taken when this buffer has none or a farther one
					if (bestDistance[i] == -1 || bestDistance[i] > bestDistances[i]) {
					bestDistance[i] = bestDistances[i];
					bestScore[i] = bestScores[i];
					bestColorA[i][0] = bestColors[i][0];
					bestColorA[i][1] = bestColors[i][1];
					bestColorA[i][2] = bestColors[i][2];
					bestColorA[i][3] = bestColors[i][3];
					bestColorB[i][0] = bestSecColors[i][0];
					bestColorB[i][1] = bestSecColors[i][1];
					bestColorB[i][2] = bestSecColors[i][2];
					bestColorB[i][3] = bestSecColors[i][3];
					bestColorC[i][0] = bestTertColors[i][0];
					bestColorC[i][1] = bestTertColors[i][1];
					bestColorC[i][2] = bestTertColors[i][2];
					bestColorC[i][3] = bestTertColors[i][3];
					bestSamples[i] = bestMats[i];
					bestWeight[i] = bestWs[i];
				}
			}
		}
	}

	/**
	 * Sets the reference mode for delta computation.
	 */
	public void setUseReference(boolean useRef) {
		useReference = useRef;
		// modeFlag is 0 in reference mode and 1 otherwise, and always matches useReference.
		modeFlag = useRef ? 0 : 1;
	}

	/**
	 * Resets best-sample tracking buffers.
	 */
	public void clearBest() {
		Arrays.fill(bestScore, -1.0f);
		Arrays.fill(bestDistance, -1.0f);
	}

	public SampleBuffer(int sampleCount) {
		this.sampleCount = sampleCount;
		refA = new float[sampleCount][4];
		refB = new float[sampleCount][4];
		candA = new float[sampleCount][4];
		candB = new float[sampleCount][4];
		samples = new float[sampleCount][4];
		deltas = new float[sampleCount][4];
		weights = new float[sampleCount];
		maxChannel = new int[sampleCount];
		bestColorA = new float[sampleCount][4];
		altColor = new float[sampleCount][4];
		bestDistance = new float[sampleCount];
		bestScore = new float[sampleCount];
		bestColorC = new float[sampleCount][4];
		bestColorB = new float[sampleCount][4];
		bestSamples = new Primitive[sampleCount];
		filled = new boolean[sampleCount];
		bestWeight = new float[sampleCount];
		// Starts with every best value at the -1 sentinel.
		reset();
	}
}
