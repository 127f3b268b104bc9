/*
 * SamplingGrid subtype with no state of its own, which PhotonTracer.render requires.
 */
package render.tracing.core;

import app.geometry.SamplingGrid;
import app.geometry.Scene;

public class RenderTask extends SamplingGrid {

	public RenderTask() {
		
	}	


	public RenderTask(Scene scene) {
		super(scene);
	}

}
