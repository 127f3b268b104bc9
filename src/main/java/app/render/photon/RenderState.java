/*
 * Holds one slot per thread, each with a primary and a secondary SampleBuffer and a
 * ColorAccumulator, all sized to sampleCount. The index field picks which slot the current
 * accessors return. The constructor also makes a Color table of sampleCount entries, all null at
 * first; the other fields keep their defaults here.
 */
package app.render.photon;

import app.geometry.Color;

import app.render.primitive.Primitive;

import java.util.List;

/**
 * Render state holding sample buffers and accumulators per slot, selected by index.
 */
public class RenderState {

	public List<Primitive> pixelSamples;
	/**
	 * Must lie in 0..threadCount-1 before a current accessor is called, or the array lookup fails.
	 */
	public int index = 0;
	public float[] minPoint = new float[4];
	public float[] maxPoint = new float[4];
	public float[] origin = new float[3];
	public float[] scale = new float[3];
	public SampleBuffer[] primary;
	public SampleBuffer[] secondary;
	public ColorAccumulator[] accumulators;
	public Color[] tables;

	public ColorAccumulator currentAccumulator() {
		return accumulators[index];
	}
	public SampleBuffer currentSecondary() {
		return secondary[index];
	}
	public SampleBuffer currentPrimary() {
		return primary[index];
	}

	public RenderState(int sampleCount, int threadCount) {
		primary = new SampleBuffer[threadCount];
		secondary = new SampleBuffer[threadCount];
		accumulators = new ColorAccumulator[threadCount];
		for (int i = 0; i < threadCount; i++) {
			primary[i] = new SampleBuffer(sampleCount);
			secondary[i] = new SampleBuffer(sampleCount);
			accumulators[i] = new ColorAccumulator(sampleCount);
		}
		tables = new Color[sampleCount];
	}
}
