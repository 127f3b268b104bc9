package render.tracing.fast;

import app.geometry.SamplingGrid;
import app.geometry.Scene;

/**
 * Sampling grid that carries a block width and height. Subclasses set both.
 */
public abstract class SamplingTracer extends SamplingGrid {
	public int blockWidth;
	public int blockHeight;

	public SamplingTracer(Scene scene) {
		super(scene);
	}

}
