/*
 * Concrete SamplingTracer that keeps the block size given at construction; initGrid only runs
 * SamplingGrid's version.
 */
package render.tracing.fast;

import app.geometry.Scene;

public class DefaultSamplingTracer extends SamplingTracer {

	/**
	 * Neither value is range-checked.
	 */
	public DefaultSamplingTracer(Scene scene, int blockWidth, int blockHeight) {
		super(scene);
		this.blockWidth = blockWidth;
		this.blockHeight = blockHeight;
	}

	@Override
	public void initGrid() {
		super.initGrid();
	}

}
