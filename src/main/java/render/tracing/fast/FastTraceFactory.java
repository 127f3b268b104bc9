package render.tracing.fast;

import app.geometry.SamplingGrid;
import app.geometry.Scene;

public class FastTraceFactory extends TraceFactory {

	/**
	 * This sampler traces blocks 8 samples wide and 4 high.
	 */
	@Override
	public SamplingGrid createSampler(Scene scene) {
		return new DefaultSamplingTracer(scene, 8, 4);
	}


}
