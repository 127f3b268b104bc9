/*
 * Builds a box-filtered pyramid from three signed-byte color planes and samples it by nearest
 * texel. The constructor fills every level in one pass over the source pixels, then averages them.
 * colorAt always reads the full-size level at uv. sampleInto reads its first argument against a
 * doubling threshold to pick a level, then looks up that level at the other two coordinates. Both
 * methods clamp to the edge texel and turn a byte into a 0..1 channel.
 */
package app.geometry.colormap;

import app.geometry.Color;
import app.geometry.Point2;
import app.geometry.TextureMap;

/**
 * Image sampler using mipmap pyramid
 */
public class MipmapColorMap extends TextureMap {

	public byte[][] redLevels = null;
	public byte[][] greenLevels = null;
	public byte[][] blueLevels = null;
	/**
	 * Replaced by the constructor with a value from 1 to 6; arrays below hold one entry per level.
	 */
	public int levelCount = 1;
	/**
	 * Upper bound on u for level 0; each further level doubles the bound, so the default gives 3,
	 * 6, 12 and so on.
	 */
	public float levelThreshold = 3.0f;

	@Override
	public Color colorAt(Point2 uv) {
		int x = (int) Math.floor(uv.x * width);
		int y = (int) Math.floor(uv.y * height);
		if (x < 0) {
			x = 0;
		}
		if (x >= width) {
			x = width - 1;
		}
		if (y < 0) {
			y = 0;
		}
		if (y >= height) {
			y = height - 1;
		}
		// Row-major texel index into the full-size planes.
		int index = x + y * width;
		// Bytes are signed: adding 128 maps -128 to 0 and 127 to 1 after dividing by 255.
		return new Color(
				(redLevels[0][index] + 128.0f) * (1.0f/255.0f),
				(greenLevels[0][index] + 128.0f) * (1.0f/255.0f),
				(blueLevels[0][index] + 128.0f) * (1.0f/255.0f));
	}

	@Override
	public void sampleInto(float u, float v, float w, float[] output) {
		int level = 0;
		float threshold = levelThreshold;
		// With levelCount 3 and u = 7: 7 >= 3 goes to level 1, 7 >= 6 goes to level 2, and 7 < 12
		// stops there; past the last level it falls back to levelCount - 1.
		for (;;) {
			if (level >= levelCount) {
				level = levelCount - 1;
				break;
			}
			if (u < threshold) {
				break;
			}
			threshold = threshold + threshold;
			level++;
		}
		byte[] red = redLevels[level];
		byte[] green = greenLevels[level];
		byte[] blue = blueLevels[level];
		// Each level halves both sides, matching the sizes made in the constructor.
		int levelWidth = width >> level;
		int levelHeight = height >> level;
		int x = (int) Math.floor(v * levelWidth);
		int y = (int) Math.floor(w * levelHeight);
		if (x < 0) {
			x = 0;
		}
		if (x >= levelWidth) {
			x = levelWidth - 1;
		}
		if (y < 0) {
			y = 0;
		}
		if (y >= levelHeight) {
			y = levelHeight - 1;
		}
		int index = x + y * levelWidth;
		output[0] = (red[index] + 128.0f) * (1.0f/255.0f);
		output[1] = (green[index] + 128.0f) * (1.0f/255.0f);
		output[2] = (blue[index] + 128.0f) * (1.0f/255.0f);
	}

	/**
	 * Constructor
	 */
	public MipmapColorMap(byte[] mapRed, byte[] mapGreen, byte[] mapBlue, int w, int h) {
		width = w;
		height = h;
		// Levels come from the smaller side, so no level is empty: floor(log2) - 6, clamped to
		// 1..6. A 512x256 image gives 8 - 6 = 2 levels.
		levelCount = Math.min(
			((int) Math.floor(Math.log(w) / Math.log(2.0))) - 6,
			((int) Math.floor(Math.log(h) / Math.log(2.0))) - 6);
		if (levelCount < 1) {
			levelCount = 1;
		}
		if (levelCount > 6) {
			levelCount = 6;
		}
		// Sums are kept in ints so adding many bytes cannot wrap before averaging.
		int[][] sumRed = new int[levelCount][];
		int[][] sumGreen = new int[levelCount][];
		int[][] sumBlue = new int[levelCount][];
		redLevels = new byte[levelCount][];
		greenLevels = new byte[levelCount][];
		blueLevels = new byte[levelCount][];
		for (int i = 0; i < levelCount; i++) {
			redLevels[i] = new byte[(w >> i) * (h >> i)];
			greenLevels[i] = new byte[(w >> i) * (h >> i)];
			blueLevels[i] = new byte[(w >> i) * (h >> i)];
			sumRed[i] = new int[(w >> i) * (h >> i)];
			sumGreen[i] = new int[(w >> i) * (h >> i)];
			sumBlue[i] = new int[(w >> i) * (h >> i)];
		}
		// Relies on the source planes being row-major with width w, read in the same order as
		// these loops.
		int srcIndex = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				for (int i = 0; i < levelCount; i++) {
					// Pixels beyond the last full block of this level are left out
					if ((x >> i) >= (w >> i) || (y >> i) >= (h >> i)) {
						continue;
					}
					// A source pixel lands in the texel of its 2^i by 2^i block, so each texel at
					// level i gathers 4^i pixels.
					int dstIndex = (x >> i) + (y >> i) * (w >> i);
					sumRed[i][dstIndex] = sumRed[i][dstIndex] + mapRed[srcIndex];
					sumGreen[i][dstIndex] = sumGreen[i][dstIndex] + mapGreen[srcIndex];
					sumBlue[i][dstIndex] = sumBlue[i][dstIndex] + mapBlue[srcIndex];
				}
				srcIndex++;
			}
		}
		float[] norm = new float[levelCount];
		for (int i = 0; i < levelCount; i++) {
			// Divides each sum by 4^i, the pixel count per block; level 2 divides by 16.
			norm[i] = 1.0f / (float) (1 << (2 * i));
		}
		for (int i = 0; i < levelCount; i++) {
			for (int j = 0; j < redLevels[i].length; j++) {
				redLevels[i][j] = (byte) (sumRed[i][j] * norm[i]);
				greenLevels[i][j] = (byte) (sumGreen[i][j] * norm[i]);
				blueLevels[i][j] = (byte) (sumBlue[i][j] * norm[i]);
			}
		}
	}
}
