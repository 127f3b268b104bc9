package app.scene;

import app.geometry.RenderFactory;

import java.util.List;

/**
 * Scene refreshed through update. The shown subclasses ignore its argument.
 */
public abstract class BaseScene extends Scene {
	/**
	 * Create base
	 *
	 * @param objectFactory factory
	 * @param obs           cam
	 */
	public BaseScene(List<RenderFactory> objectFactory, app.geometry.Scene obs) {
		super(objectFactory, obs);
	}

	/**
	 * Update scene
	 *
	 * @param nothing unused
	 */
	public abstract void update(Object nothing);
}
