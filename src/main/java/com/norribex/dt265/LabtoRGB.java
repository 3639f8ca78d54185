/*
 * Converts in two steps, Lab2XYZ then XYZ2sRGB. For example, L 100, a 0, b 0 gives the white point
 * (95.047, 100, 108.883), then linear values of about 1 each, which become RGB 255, 255, 255.
 */
package com.norribex.dt265;

/** CIE L*a*b* (D65 white) to sRGB. */
public class LabtoRGB {
	private static final double XN = 95.047, YN = 100.0, ZN = 108.883;

	/** {L, a, b} to {X, Y, Z}, with Y of white 100. */
	public double[] Lab2XYZ(double[] lab) {
		double fy = (lab[0] + 16) / 116;
		double fx = fy + lab[1] / 500;
		double fz = fy - lab[2] / 200;
		return new double[] { XN * finv(fx), YN * finv(fy), ZN * finv(fz) };
	}

	private static double finv(double t) {
		// The inverse of the CIE f function: a cube above 6/29 and a straight line below it.
		return t > 6.0 / 29 ? t * t * t : 3 * (6.0 / 29) * (6.0 / 29) * (t - 4.0 / 29);
	}

	/** {X, Y, Z} to {R, G, B}, each 0 to 255. */
	public int[] XYZ2sRGB(double[] xyz) {
		double x = xyz[0] / 100, y = xyz[1] / 100, z = xyz[2] / 100;
		double[] linear = { 3.2406 * x - 1.5372 * y - 0.4986 * z, -0.9689 * x + 1.8758 * y + 0.0415 * z,
				0.0557 * x - 0.2040 * y + 1.0570 * z };
		int[] rgb = new int[3];
		for (int i = 0; i < 3; i++) {
			// Applies the sRGB gamma; results outside 0 to 1 are clamped before scaling to 0 to
			// 255.
			double c = linear[i] <= 0.0031308 ? 12.92 * linear[i] : 1.055 * Math.pow(linear[i], 1 / 2.4) - 0.055;
			rgb[i] = (int) Math.round(Math.max(0, Math.min(1, c)) * 255);
		}
		return rgb;
	}
}
