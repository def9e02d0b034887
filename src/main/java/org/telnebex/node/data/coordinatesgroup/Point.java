package org.telnebex.node.data.coordinatesgroup;

/**
 * A point of the coordinates grid: the id of the row that holds the grid cell, the truncated
 * coordinates (z already shifted by the domain's lower bound) and the intensity. The grouping
 * changes id and intensity in place when a brighter row falls into the same cell.
 */
public class Point {

	public String id;
	public int x;
	public int y;
	public int z;
	public int intensity;

	/**
	 * A 2D point; z is 0.
	 */
	public Point(String id, int x, int y, int intensity) {
		this(id, x, y, 0, intensity);
	}

	/**
	 * A 3D point.
	 */
	public Point(String id, int x, int y, int z, int intensity) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.z = z;
		this.intensity = intensity;
	}
}
