package app.render.photon;

import app.geometry.Matrix;

import app.render.primitive.Primitive;

import java.util.Arrays;

/**
 * Buffer holding a batch of directions with their localDirections, weights and best results.
 */
public class SampleBuffer {

	public final int sampleCount;
	public final float[][] origins;
	public final float[][] localOrigins;
	public final float[][] targets;
	public final float[][] localTargets;
	public final float[][] directions;
	public final float[][] localDirections;
	public final float[] weights;
	public final int[] majorAxis;
	public final float[][] worldNormals;
	public final float[][] localNormals;
	public final float[] bestDistance;
	public final float[] localDistance;
	public final float[][] worldHits;
	public final float[][] localHits;
	public final Primitive[] hitPrimitives;
	public final boolean[] filled;
	public final float[] hitFace;
	public boolean useReference = true;
	public int originStride;

	/**
	 * Compute difference between candidate sample and reference sample.
	 */
	public void computeDeltas(Primitive primitive) {
		// Reference mode passes only row 0 and measures every delta from localOrigins[0]. Otherwise sample
		// i is paired with localOrigins[i]. The references are transformed before the localDirections read them.
		Matrix matrixM = primitive.getTransform().inverse;
		if (useReference) {
			matrixM.transformInto(origins[0], localOrigins[0]);
		} else {
			matrixM.transformBatch(origins, localOrigins);
		}
		matrixM.transformBatch(targets, localTargets);
		if (useReference) {
			float[] origin = localOrigins[0];
			for (int i = 0; i < sampleCount; i++) {
				localDirections[i][0] = localTargets[i][0] - origin[0];
				localDirections[i][1] = localTargets[i][1] - origin[1];
				localDirections[i][2] = localTargets[i][2] - origin[2];
				// The fourth component is always 1.0, whatever the inputs.
				localDirections[i][3] = 1.0f;
			}
		} else {
			int count = 0;
			for (int i = 0; i < sampleCount; i++) {
				localDirections[i][0] = localTargets[i][0] - localOrigins[count][0];
				localDirections[i][1] = localTargets[i][1] - localOrigins[count][1];
				localDirections[i][2] = localTargets[i][2] - localOrigins[count][2];
				localDirections[i][3] = 1.0f;
				count++;
			}
		}
	}

	/**
	 * Compute the weight of each sample that is not yet filled.
	 */
	public void computeWeights() {
		for (int i = 0; i < sampleCount; i++) {
			// Filled directions keep their previous weight.
			if (!filled[i]) {
				weights[i] = SampleMath.normalize(directions[i]);
			}
		}
	}

	/**
	 * Find the dominant axis (largest absolute component) for each sample vector.
	 */
	public void computeMajorAxis() {
		float[][] out = directions;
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
			majorAxis[i] = maxIndex;
		}
	}

	/**
	 * Reset best-result tracking to sentinel values and clear the filled flags.
	 */
	public void reset() {
		// -1 marks "no result", and mergeBest checks for it. clearBest does the same but leaves
		// the filled flags as they are.
		Arrays.fill(localDistance, -1.0f);
		Arrays.fill(bestDistance, -1.0f);
		Arrays.fill(filled, false);
	}

	/**
	 * Take over results from another buffer where they are closer than this buffer's.
	 */
	public void mergeBest(SampleBuffer secondary) {
		float[] bestDistances = secondary.bestDistance;
		float[] bestScores = secondary.localDistance;
		float[][] bestColors = secondary.worldNormals;
		float[][] bestSecColors = secondary.localHits;
		float[][] bestTertColors = secondary.worldHits;
		Primitive[] bestMats = secondary.hitPrimitives;
		float[] bestWs = secondary.hitFace;
		// secondary must have at least this.sampleCount entries.
		for (int i = 0; i < this.sampleCount; i++) {
			// Only directions the other buffer has a result for
			if (bestDistances[i] >= 0.0001f) {
				// Taken when this buffer has none or a farther one
					if (bestDistance[i] == -1 || bestDistance[i] > bestDistances[i]) {
					bestDistance[i] = bestDistances[i];
					localDistance[i] = bestScores[i];
					worldNormals[i][0] = bestColors[i][0];
					worldNormals[i][1] = bestColors[i][1];
					worldNormals[i][2] = bestColors[i][2];
					worldNormals[i][3] = bestColors[i][3];
					localHits[i][0] = bestSecColors[i][0];
					localHits[i][1] = bestSecColors[i][1];
					localHits[i][2] = bestSecColors[i][2];
					localHits[i][3] = bestSecColors[i][3];
					worldHits[i][0] = bestTertColors[i][0];
					worldHits[i][1] = bestTertColors[i][1];
					worldHits[i][2] = bestTertColors[i][2];
					worldHits[i][3] = bestTertColors[i][3];
					hitPrimitives[i] = bestMats[i];
					hitFace[i] = bestWs[i];
				}
			}
		}
	}

	/**
	 * Sets the reference mode for delta computation.
	 */
	public void setUseReference(boolean useRef) {
		useReference = useRef;
		// originStride is 0 in reference mode and 1 otherwise, and always matches useReference.
		originStride = useRef ? 0 : 1;
	}

	/**
	 * Resets best-sample tracking buffers.
	 */
	public void clearBest() {
		Arrays.fill(localDistance, -1.0f);
		Arrays.fill(bestDistance, -1.0f);
	}

	public SampleBuffer(int sampleCount) {
		this.sampleCount = sampleCount;
		origins = new float[sampleCount][4];
		localOrigins = new float[sampleCount][4];
		targets = new float[sampleCount][4];
		localTargets = new float[sampleCount][4];
		directions = new float[sampleCount][4];
		localDirections = new float[sampleCount][4];
		weights = new float[sampleCount];
		majorAxis = new int[sampleCount];
		worldNormals = new float[sampleCount][4];
		localNormals = new float[sampleCount][4];
		bestDistance = new float[sampleCount];
		localDistance = new float[sampleCount];
		worldHits = new float[sampleCount][4];
		localHits = new float[sampleCount][4];
		hitPrimitives = new Primitive[sampleCount];
		filled = new boolean[sampleCount];
		hitFace = new float[sampleCount];
		// Starts with every best value at the -1 sentinel.
		reset();
	}
}
