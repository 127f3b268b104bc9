package render.tracing.fast;

import app.geometry.Scene;

public class DefaultSamplingTracer extends SamplingTracer {

	/**
	 * nestLevel is stored as depthLimit, and neither value is range-checked.
	 */
	public DefaultSamplingTracer(Scene scene, int nestLevel, int sampleRate) {
		super(scene);
		this.depthLimit = nestLevel;
		this.sampleRate = sampleRate;
	}

	@Override
	public void initGrid() {
		super.initGrid();
	}

}
