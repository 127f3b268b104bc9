package render.tracing.fast;

import app.geometry.SamplingGrid;
import app.geometry.Scene;

/**
 * Sampling grid that carries a depth limit and a sample rate. Subclasses set both.
 */
public abstract class SamplingTracer extends SamplingGrid {
	public int depthLimit;
	public int sampleRate;

	public SamplingTracer(Scene drawables) {
		super(drawables);
	}

}
