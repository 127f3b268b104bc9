package render.tracing.fast;

import app.geometry.SamplingGrid;
import app.geometry.Scene;

public class FastTraceFactory extends TraceFactory {

	/**
	 * This sampler has a depth limit of 8 and a sample rate of 4.
	 */
	@Override
	public SamplingGrid createSampler(Scene scene) {
		return new DefaultSamplingTracer(scene, 8, 4);
	}


}
