package org.telnebex.tools;

import java.util.Comparator;

/**
 * A pixel of a 2D image together with a value (e.g. the marker value) and its raster position
 * pos = y * width + x. The two comparators sort an array of pixels for flooding level by level.
 */
public class Pixel {

	public int x;
	public int y;
	public int v;
	public int pos;

	/**
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param v the pixel's value
	 * @param pos raster position, y * width + x
	 */
	public Pixel(int x, int y, int v, int pos) {
		this.x = x;
		this.y = y;
		this.v = v;
		this.pos = pos;
	}

	/**
	 * Sorts by value, the highest values first. The order of equal values is not defined.
	 */
	public static class Raster implements Comparator<Pixel> {
		@Override
		public int compare(Pixel p1, Pixel p2) {
			return Integer.compare(p2.v, p1.v);
		}
	}

	/**
	 * Sorts by value, the lowest values first. The order of equal values is not defined.
	 */
	public static class AntiRaster implements Comparator<Pixel> {
		@Override
		public int compare(Pixel p1, Pixel p2) {
			return Integer.compare(p1.v, p2.v);
		}
	}
}
