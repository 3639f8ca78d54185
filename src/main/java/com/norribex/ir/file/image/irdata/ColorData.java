/*
 * Builds every palette once, when the class loads, as linear ramps between colour stops, and hands
 * them out by index.
 */
package com.norribex.ir.file.image.irdata;

/**
 * The palettes that an IR image is drawn in: each 256 colours {R, G, B}, from the coldest to the
 * hottest. 0 iron, 1 rainbow, 2 white hot, 3 black hot, 4 red hot, 5 cold blue; any other index
 * draws in iron.
 */
public class ColorData {
	public static final int COUNT = 6;
	/**
	 * Shared arrays: every caller gets the same arrays, so writing into one changes it for all
	 * later callers.
	 */
	private static final int[][][] PALETTES = new int[COUNT][][];

	/** Colours between these stops, evenly spaced over the 256 entries. */
	private static int[][] ramp(int[][] stops) {
		int[][] colors = new int[256][3];
		for (int i = 0; i < 256; i++) {
			// Places entry i along the stops: with 5 stops, entry 128 lands at 2.01, between stops
			// 2 and 3.
			double x = i / 255.0 * (stops.length - 1);
			// Entry 255 gives x equal to stops.length - 1; clamping keeps k + 1 in range, with f
			// then 1.
			int k = Math.min((int) x, stops.length - 2);
			double f = x - k;
			for (int c = 0; c < 3; c++) {
				colors[i][c] = (int) Math.round(stops[k][c] + (stops[k + 1][c] - stops[k][c]) * f);
			}
		}
		return colors;
	}

	static {
		PALETTES[0] = ramp(new int[][] { { 0, 0, 0 }, { 32, 0, 140 }, { 204, 0, 119 }, { 255, 165, 0 }, { 255, 255, 255 } });
		PALETTES[1] = ramp(new int[][] { { 0, 0, 128 }, { 0, 0, 255 }, { 0, 255, 255 }, { 0, 255, 0 }, { 255, 255, 0 },
				{ 255, 0, 0 } });
		PALETTES[2] = ramp(new int[][] { { 0, 0, 0 }, { 255, 255, 255 } });
		PALETTES[3] = ramp(new int[][] { { 255, 255, 255 }, { 0, 0, 0 } });
		PALETTES[4] = ramp(new int[][] { { 0, 0, 0 }, { 128, 0, 0 }, { 255, 0, 0 }, { 255, 255, 0 } });
		PALETTES[5] = ramp(new int[][] { { 255, 255, 255 }, { 0, 128, 255 }, { 0, 0, 64 } });
	}

	public static int[][] gettColorData(int index) {
		return PALETTES[index >= 0 && index < COUNT ? index : 0];
	}
}
