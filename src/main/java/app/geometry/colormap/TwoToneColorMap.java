/*
 * Colors a two-by-two checkerboard: the squares where both coordinates are at most 0.5 or both are
 * above it get the shadow color, and the other two get the highlight. colorAt returns the stored
 * Color. sampleInto copies the matching float triple into the caller's array. The constructor
 * fills both forms from the params map.
 */
package app.geometry.colormap;

import app.geometry.Color;
import app.geometry.Point2;

import java.util.Map;

/**
 * Simple binary quadrant color map
 */
public class TwoToneColorMap extends ColorMapBase {

	/**
	 * Each Color and its float triple are set together, so both sampling paths agree.
	 */
	public Color shadowColor = Color.BLACK;
	public Color highlightColor = Color.WHITE;
	public float[] shadowRgb = new float[]{0.0f, 0.0f, 0.0f};
	public float[] highlightRgb = new float[]{1.0f, 1.0f, 1.0f};

	@Override
	public Color colorAt(Point2 uv) {
		if ((uv.x <= 0.5 && uv.y <= 0.5) || (uv.x > 0.5 && uv.y > 0.5)) {
			return shadowColor;
		} else {
			return highlightColor;
		}
	}

	@Override
	public void sampleInto(float u, float v, float w, float[] output) {
		// Only the last two coordinates choose the square; u plays no part.
		if ((v <= 0.50f && w <= 0.50f) || (v > 0.50f && w > 0.50f)) {
			output[0] = shadowRgb[0];
			output[1] = shadowRgb[1];
			output[2] = shadowRgb[2];
		} else {
			output[0] = highlightRgb[0];
			output[1] = highlightRgb[1];
			output[2] = highlightRgb[2];
		}
	}

	/**
	 * Constructor
	 */
	public TwoToneColorMap(Map<String, ?> params) {
		super(params);
		// Only Color values count; a key containing "2" sets the highlight and any other key the
		// shadow, so when several keys match, the last one iterated wins.
		for (java.util.Map.Entry<String, ?> e : params.entrySet()) {
			if (e.getValue() instanceof Color) {
				boolean isHighlight = e.getKey().contains("2");
				Color color = (Color) e.getValue();
				if (isHighlight) {
					highlightColor = color;
					highlightRgb[0] = color.red();
					highlightRgb[1] = highlightColor.green();
					highlightRgb[2] = highlightColor.blue();
				} else {
					shadowColor = color;
					shadowRgb[0] = color.red();
					shadowRgb[1] = shadowColor.green();
					shadowRgb[2] = shadowColor.blue();
				}
			}
		}
	}
}
