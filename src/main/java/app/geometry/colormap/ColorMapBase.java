/*
 * Base for color maps built from a params map; it ignores the map and passes fixed null and 1
 * arguments to the parent.
 */
package app.geometry.colormap;

import app.geometry.TextureMap;

import java.util.Map;

/**
 * Abstract color map
 */
public abstract class ColorMapBase extends TextureMap {

	/**
	 * Constructor
	 */
	public ColorMapBase(
		Map<String, ?> params
	) {
		super(null, null, null, 1, 1);
	}
}
