/*
 * Reduces pixel or voxel rows to local intensity maxima. Each public method places the rows of one
 * or two tables on an integer grid, keeping one point per occupied cell. findAndRemoveClump then
 * shrinks every connected group of occupied cells to its brightest point. After that, join drops
 * any survivor that has a strictly brighter point within the given x, y (and z) distances, so join
 * only sees what the clump pass left. Output is chosen by matching each input row's key, suffixed
 * per table in the two-table variants, against the id of the point left in its cell; the grid and
 * visited flags are local to one call and handed to the helpers.
 */
package org.telnebex.node.data.coordinatesgroup;

import java.util.LinkedList;

import org.knime.core.data.DataRow;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.container.CloseableRowIterator;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;

/**
 * All methods are static, and callers pick an overload by table count and dimension; the column
 * indices they pass must point to numeric columns, since every non-missing cell read is cast to
 * DoubleValue without a check.
 */
public class CoordinatesGroupWorker {

	/**
	 * Paired by index with YCOORDS, these give the nine offsets of a 3×3 block in row order, with
	 * index 4 being (0, 0); the clump search visits the centre too, but that cell is already
	 * marked, so it adds nothing.
	 */
	public static final byte[] XCOORDS = { -1, 0, 1, -1, 0, 1, -1, 0, 1 };
	public static final byte[] YCOORDS = { -1, -1, -1, 0, 0, 0, 1, 1, 1 };
	/**
	 * Combined with all nine x/y pairs, the three z offsets give the 27 cells of a 3×3×3 block
	 * used by the 3D clump search.
	 */
	public static final byte[] ZCOORDS = { -1, 0, 1 };

	/*
	 * Two-image 2D grouping.
	 */
	public static void twoD(BufferedDataTable inOne, BufferedDataTable inTwo, int xindex1, int yindex1, int intensityIndex1, int xindex2, int yindex2, int intensityIndex2,
			int xdistance, int ydistance, BufferedDataContainer container, ExecutionContext exec) throws CanceledExecutionException {
		// Grid size comes from the column domains, so those columns must have numeric domain
		// bounds. Every row coordinate must lie between 0 and that upper bound. The +1 below makes
		// the upper bound itself a valid index.
		int w1 = (int) ((DoubleValue) inOne.getDataTableSpec().getColumnSpec(xindex1).getDomain().getUpperBound()).getDoubleValue();
		int h1 = (int) ((DoubleValue) inOne.getDataTableSpec().getColumnSpec(yindex1).getDomain().getUpperBound()).getDoubleValue();
		int w2 = (int) ((DoubleValue) inTwo.getDataTableSpec().getColumnSpec(xindex2).getDomain().getUpperBound()).getDoubleValue();
		int h2 = (int) ((DoubleValue) inTwo.getDataTableSpec().getColumnSpec(yindex2).getDomain().getUpperBound()).getDoubleValue();

		// Both tables share one grid, so it must fit the larger bound on each axis; x bounds of
		// 511 and 255, for example, give 512 columns after the later increment.
		int width = (w1 > w2) ? w1 : w2;
		int height = (h1 > h2) ? h1 : h2;

		Point[][] matrix = new Point[width + 1][height + 1];
		// Flags cells already reached by a clump search and is never reset during the call, so
		// each cell is explored by at most one search.
		boolean[][] status = new boolean[width + 1][height + 1];
		// From here on width and height are the grid sizes, so every scan reaches the last column and row.
		width++; height++;

		int x, y, intensity;
		int added = 0;
		DataRow row;

		// Create matrix from first table.
		CloseableRowIterator inOneRows = inOne.iterator();
		while (inOneRows.hasNext()) {
			row = inOneRows.next();
			// A row with a missing coordinate or intensity has no place on the grid: it is neither
			// grouped nor output.
			if (isMissing(row, xindex1, yindex1, intensityIndex1))
				continue;

			x = (int) ((DoubleValue) row.getCell(xindex1)).getDoubleValue();
			y = (int) ((DoubleValue) row.getCell(yindex1)).getDoubleValue();
			intensity = (int) ((DoubleValue) row.getCell(intensityIndex1)).getDoubleValue();

			// When two rows truncate to the same cell only the brighter one is kept, and the
			// strict < leaves the row seen first on a tie; intensities 4.9 and 4.1 both become 4,
			// so the earlier row stays.
			if (matrix[x][y] != null) {
				if (matrix[x][y].intensity < intensity) {
					matrix[x][y].intensity = intensity;
					// The suffix records which table the row came from, so rows with the same key
					// in both tables stay distinct when ids are matched during output.
					matrix[x][y].id = row.getKey().getString() + "INPUT#1";
				}
			} else {
				matrix[x][y] = new Point(row.getKey().getString() + "INPUT#1", x, y, intensity);
			}
		}

		// Add matrix from second table.
		CloseableRowIterator inTwoRows = inTwo.iterator();
		while (inTwoRows.hasNext()) {
			row = inTwoRows.next();
			if (isMissing(row, xindex2, yindex2, intensityIndex2))
				continue;

			x = (int) ((DoubleValue) row.getCell(xindex2)).getDoubleValue();
			y = (int) ((DoubleValue) row.getCell(yindex2)).getDoubleValue();
			intensity = (int) ((DoubleValue) row.getCell(intensityIndex2)).getDoubleValue();

			// The second table is merged into the same grid after the first, so on equal intensity
			// the first table's row keeps the cell.
			if (matrix[x][y] != null) {
				if (matrix[x][y].intensity < intensity) {
					matrix[x][y].intensity = intensity;
					matrix[x][y].id = row.getKey().getString() + "INPUT#2";
				}
			} else {
				matrix[x][y] = new Point(row.getKey().getString() + "INPUT#2", x, y, intensity);
			}
		}

		// Find clumps and remove.
		for (y = 0; y < height; y++)
			for (x = 0; x < width; x++)
				// If clump...
				if (matrix[x][y] != null)
					// Find clump and remove all members except for highest.
					findAndRemoveClump(x, y, width, height, matrix, status);

		// Go through matrix and remove points that should no longer be part of
		// cluster because of intensity values.
		for (y = 0; y < height; y++)
			for (x = 0; x < width; x++)
				if (matrix[x][y] != null)
					join(x, y, xdistance, ydistance, width, height, matrix);

		// Each input row is read again and kept only if the point left in its cell carries its own
		// id, so rows that lost their cell, their clump or a join are dropped.
		added = 0;
		CloseableRowIterator inOneRowsOut = inOne.iterator();
		// Held as a double so that added / rowCount divides in floating point; the denominator
		// counts every input row, so progress can end below 1 when rows are dropped.
		double rowCount = inOne.getRowCount() + inTwo.getRowCount();
		try {
			while (inOneRowsOut.hasNext()) {
				row = inOneRowsOut.next();
				if (isMissing(row, xindex1, yindex1))
					continue;

				x = (int) ((DoubleValue) row.getCell(xindex1)).getDoubleValue();
				y = (int) ((DoubleValue) row.getCell(yindex1)).getDoubleValue();

				if (matrix[x][y] != null && matrix[x][y].id.equals(row.getKey().getString() + "INPUT#1")) {
					container.addRowToTable(row);
					// Cancellation is checked only after a row is written, so a pass that writes
					// no rows is never interrupted here.
					exec.checkCanceled();
					added++;
					exec.setProgress(added / rowCount, "Adding row " + added);
				}
			}
		} finally {
			inOneRowsOut.close();
		}

		// Second-table rows are written after all first-table rows, and added keeps counting so
		// the progress ratio spans both tables.
		CloseableRowIterator inTwoRowsOut = inTwo.iterator();
		try {
			while (inTwoRowsOut.hasNext()) {
				row = inTwoRowsOut.next();
				if (isMissing(row, xindex2, yindex2))
					continue;

				x = (int) ((DoubleValue) row.getCell(xindex2)).getDoubleValue();
				y = (int) ((DoubleValue) row.getCell(yindex2)).getDoubleValue();

				if (matrix[x][y] != null && matrix[x][y].id.equals(row.getKey().getString() + "INPUT#2")) {
					container.addRowToTable(row);
					exec.checkCanceled();
					added++;
					exec.setProgress(added / rowCount, "Adding row " + added);
				}
			}
		} finally {
			inTwoRowsOut.close();
		}
	}

	/*
	 * Two-image 3D grouping.
	 */
	public static void threeD(BufferedDataTable inOne, BufferedDataTable inTwo, int xindex1, int yindex1, int zindex1, int intensityIndex1, int xindex2, int yindex2,
			int zindex2, int intensityIndex2, int xdistance, int ydistance, int zdistance, BufferedDataContainer container, ExecutionContext exec)
			throws CanceledExecutionException {
		int w1 = (int) ((DoubleValue) inOne.getDataTableSpec().getColumnSpec(xindex1).getDomain().getUpperBound()).getDoubleValue();
		int h1 = (int) ((DoubleValue) inOne.getDataTableSpec().getColumnSpec(yindex1).getDomain().getUpperBound()).getDoubleValue();
		int w2 = (int) ((DoubleValue) inTwo.getDataTableSpec().getColumnSpec(xindex2).getDomain().getUpperBound()).getDoubleValue();
		int h2 = (int) ((DoubleValue) inTwo.getDataTableSpec().getColumnSpec(yindex2).getDomain().getUpperBound()).getDoubleValue();

		int width = (w1 > w2) ? w1 : w2;
		int height = (h1 > h2) ? h1 : h2;

		// The z axis may start below zero, so both ends of its domain are read and the depth spans
		// the union of the two tables' z ranges.
		int lower1 = (int) ((DoubleValue) inOne.getDataTableSpec().getColumnSpec(zindex1).getDomain().getLowerBound()).getDoubleValue();
		int upper1 = (int) ((DoubleValue) inOne.getDataTableSpec().getColumnSpec(zindex1).getDomain().getUpperBound()).getDoubleValue();
		int lower2 = (int) ((DoubleValue) inTwo.getDataTableSpec().getColumnSpec(zindex2).getDomain().getLowerBound()).getDoubleValue();
		int upper2 = (int) ((DoubleValue) inTwo.getDataTableSpec().getColumnSpec(zindex2).getDomain().getUpperBound()).getDoubleValue();

		int lowerBound = (lower1 < lower2) ? lower1 : lower2;
		int upperBound = (upper1 > upper2) ? upper1 : upper2;

		// Depth covers every z from lowerBound to upperBound inclusive; a z domain of -2 to 3
		// gives depth 6.
		int depth = upperBound - lowerBound + 1;

		Point[][][] matrix = new Point[width + 1][height + 1][depth];
		boolean[][][] status = new boolean[width + 1][height + 1][depth];
		// From here on width and height are the grid sizes, so every scan reaches the last column and row.
		width++; height++;

		int x, y, z, intensity;

		int added = 0;
		DataRow row;

		// Create matrix from first table.
		CloseableRowIterator inOneRows = inOne.iterator();
		while (inOneRows.hasNext()) {
			row = inOneRows.next();
			if (isMissing(row, xindex1, yindex1, zindex1, intensityIndex1))
				continue;

			x = (int) ((DoubleValue) row.getCell(xindex1)).getDoubleValue();
			y = (int) ((DoubleValue) row.getCell(yindex1)).getDoubleValue();
			// Subtracting lowerBound turns z into an index, so in the -2 to 3 case z = -2 lands at
			// 0 and z = 3 at 5; the Point keeps this shifted value, which the clump search later
			// uses as an index.
			z = (int) ((DoubleValue) row.getCell(zindex1)).getDoubleValue() - lowerBound;
			intensity = (int) ((DoubleValue) row.getCell(intensityIndex1)).getDoubleValue();

			if (matrix[x][y][z] != null) {
				if (matrix[x][y][z].intensity < intensity) {
					matrix[x][y][z].intensity = intensity;
					matrix[x][y][z].id = row.getKey().getString() + "INPUT#1";
				}
			} else {
				matrix[x][y][z] = new Point(row.getKey().getString() + "INPUT#1", x, y, z, intensity);
			}
		}

		// Add matrix from second table.
		CloseableRowIterator inTwoRows = inTwo.iterator();
		while (inTwoRows.hasNext()) {
			row = inTwoRows.next();
			if (isMissing(row, xindex2, yindex2, zindex2, intensityIndex2))
				continue;

			x = (int) ((DoubleValue) row.getCell(xindex2)).getDoubleValue();
			y = (int) ((DoubleValue) row.getCell(yindex2)).getDoubleValue();
			z = (int) ((DoubleValue) row.getCell(zindex2)).getDoubleValue() - lowerBound;
			intensity = (int) ((DoubleValue) row.getCell(intensityIndex2)).getDoubleValue();

			if (matrix[x][y][z] != null) {
				if (matrix[x][y][z].intensity < intensity) {
					matrix[x][y][z].intensity = intensity;
					matrix[x][y][z].id = row.getKey().getString() + "INPUT#2";
				}
			} else {
				matrix[x][y][z] = new Point(row.getKey().getString() + "INPUT#2", x, y, z, intensity);
			}
		}

		// Find clumps and remove.
		for (y = 0; y < height; y++)
			for (x = 0; x < width; x++)
				for (z = 0; z < depth; z++)
					// If clump...
					if (matrix[x][y][z] != null)
						// Find clump and remove all members except for highest.
						findAndRemoveClump(x, y, z, width, height, depth, matrix, status);

		// Go through matrix and remove points that should no longer be part of
		// cluster because of intensity values.
		for (y = 0; y < height; y++)
			for (x = 0; x < width; x++)
				for (z = 0; z < depth; z++)
					if (matrix[x][y][z] != null)
						join(x, y, z, xdistance, ydistance, zdistance, width, height, depth, matrix);

		added = 0;
		CloseableRowIterator inOneRowsOut = inOne.iterator();
		double rowCount = inOne.getRowCount() + inTwo.getRowCount();
		try {
			while (inOneRowsOut.hasNext()) {
				row = inOneRowsOut.next();
				if (isMissing(row, xindex1, yindex1, zindex1))
					continue;

				x = (int) ((DoubleValue) row.getCell(xindex1)).getDoubleValue();
				y = (int) ((DoubleValue) row.getCell(yindex1)).getDoubleValue();
				// The same shift as in the build pass is applied, so the lookup reaches the cell
				// the row was placed in.
				z = (int) ((DoubleValue) row.getCell(zindex1)).getDoubleValue() - lowerBound;

				if (matrix[x][y][z] != null && matrix[x][y][z].id.equals(row.getKey().getString() + "INPUT#1")) {
					container.addRowToTable(row);
					exec.checkCanceled();
					added++;
					exec.setProgress(added / rowCount, "Adding row " + added);
				}
			}
		} finally {
			inOneRowsOut.close();
		}

		CloseableRowIterator inTwoRowsOut = inTwo.iterator();
		try {
			while (inTwoRowsOut.hasNext()) {
				row = inTwoRowsOut.next();
				if (isMissing(row, xindex2, yindex2, zindex2))
					continue;

				x = (int) ((DoubleValue) row.getCell(xindex2)).getDoubleValue();
				y = (int) ((DoubleValue) row.getCell(yindex2)).getDoubleValue();
				z = (int) ((DoubleValue) row.getCell(zindex2)).getDoubleValue() - lowerBound;

				if (matrix[x][y][z] != null && matrix[x][y][z].id.equals(row.getKey().getString() + "INPUT#2")) {
					container.addRowToTable(row);
					exec.checkCanceled();
					added++;
					exec.setProgress(added / rowCount, "Adding row " + added);
				}
			}
		} finally {
			inTwoRowsOut.close();
		}
	}

	/*
	 * Single 2D image.
	 */
	public static void twoD(BufferedDataTable inOne, int xindex, int yindex, int intensityIndex, int xdistance, int ydistance, BufferedDataContainer container,
			ExecutionContext exec) throws CanceledExecutionException {
		// With a single table, the grid size comes straight from that table's own x and y domain
		// upper bounds.
		int width = (int) ((DoubleValue) inOne.getDataTableSpec().getColumnSpec(xindex).getDomain().getUpperBound()).getDoubleValue();
		int height = (int) ((DoubleValue) inOne.getDataTableSpec().getColumnSpec(yindex).getDomain().getUpperBound()).getDoubleValue();

		Point[][] matrix = new Point[width + 1][height + 1];
		boolean[][] status = new boolean[width + 1][height + 1];
		// From here on width and height are the grid sizes, so every scan reaches the last column and row.
		width++; height++;

		int x, y, intensity;

		DataRow row;

		// Create matrix.
		CloseableRowIterator inOneRows = inOne.iterator();
		while (inOneRows.hasNext()) {
			row = inOneRows.next();
			if (isMissing(row, xindex, yindex, intensityIndex))
				continue;

			x = (int) ((DoubleValue) row.getCell(xindex)).getDoubleValue();
			y = (int) ((DoubleValue) row.getCell(yindex)).getDoubleValue();
			intensity = (int) ((DoubleValue) row.getCell(intensityIndex)).getDoubleValue();

			if (matrix[x][y] != null) {
				if (matrix[x][y].intensity < intensity) {
					matrix[x][y].intensity = intensity;
					// Without a second table no suffix is needed, and the plain row key is the id
					// matched in the output pass.
					matrix[x][y].id = row.getKey().getString();
				}
			} else {
				matrix[x][y] = new Point(row.getKey().getString(), x, y, intensity);
			}
		}

		// Find clumps and remove.

		for (y = 0; y < height; y++)
			for (x = 0; x < width; x++)
				// If clump...
				if (matrix[x][y] != null)
					// Find clump and remove all members except for highest.
					findAndRemoveClump(x, y, width, height, matrix, status);

		// Go through matrix and remove points that should no longer be part of
		// cluster because of intensity values.

		for (y = 0; y < height; y++)
			for (x = 0; x < width; x++)
				if (matrix[x][y] != null) {
					join(x, y, xdistance, ydistance, width, height, matrix);
				}

		int added = 0;
		CloseableRowIterator inOneRowsOut = inOne.iterator();
		double rowCount = inOne.getRowCount();
		try {
			while (inOneRowsOut.hasNext()) {
				row = inOneRowsOut.next();
				if (isMissing(row, xindex, yindex))
					continue;

				x = (int) ((DoubleValue) row.getCell(xindex)).getDoubleValue();
				y = (int) ((DoubleValue) row.getCell(yindex)).getDoubleValue();

				if (matrix[x][y] != null && matrix[x][y].id.equals(row.getKey().getString())) {
					container.addRowToTable(row);
					exec.checkCanceled();
					added++;
					exec.setProgress(added / rowCount, "Adding row " + added);
				}
			}
		} finally {
			inOneRowsOut.close();
		}
	}

	/*
	 * Single 3D image.
	 */
	public static void threeD(BufferedDataTable inOne, int xindex, int yindex, int zindex, int intensityIndex, int xdistance, int ydistance, int zdistance,
			BufferedDataContainer container, ExecutionContext exec) throws CanceledExecutionException {
		int width = (int) ((DoubleValue) inOne.getDataTableSpec().getColumnSpec(xindex).getDomain().getUpperBound()).getDoubleValue();
		int height = (int) ((DoubleValue) inOne.getDataTableSpec().getColumnSpec(yindex).getDomain().getUpperBound()).getDoubleValue();

		int lowerBound = (int) ((DoubleValue) inOne.getDataTableSpec().getColumnSpec(zindex).getDomain().getLowerBound()).getDoubleValue();
		int upperBound = (int) ((DoubleValue) inOne.getDataTableSpec().getColumnSpec(zindex).getDomain().getUpperBound()).getDoubleValue();

		// The z range comes from this table alone; equal lower and upper bounds give a depth of
		// one slice.
		int depth = upperBound - lowerBound + 1;

		Point[][][] matrix = new Point[width + 1][height + 1][depth];
		boolean[][][] status = new boolean[width + 1][height + 1][depth];
		// From here on width and height are the grid sizes, so every scan reaches the last column and row.
		width++; height++;

		int x, y, z, intensity;

		DataRow row;

		// Create matrix.
		int added = 0;
		CloseableRowIterator inOneRows = inOne.iterator();
		while (inOneRows.hasNext()) {
			row = inOneRows.next();
			if (isMissing(row, xindex, yindex, zindex, intensityIndex))
				continue;

			x = (int) ((DoubleValue) row.getCell(xindex)).getDoubleValue();
			y = (int) ((DoubleValue) row.getCell(yindex)).getDoubleValue();
			z = (int) ((DoubleValue) row.getCell(zindex)).getDoubleValue() - lowerBound;
			intensity = (int) ((DoubleValue) row.getCell(intensityIndex)).getDoubleValue();

			if (matrix[x][y][z] != null) {
				if (matrix[x][y][z].intensity < intensity) {
					matrix[x][y][z].intensity = intensity;
					matrix[x][y][z].id = row.getKey().getString();
				}
			} else {
				matrix[x][y][z] = new Point(row.getKey().getString(), x, y, z, intensity);
			}
		}

		// Find clumps and remove.
		for (y = 0; y < height; y++)
			for (x = 0; x < width; x++)
				for (z = 0; z < depth; z++)
					// If clump...
					if (matrix[x][y][z] != null)
						// Find clump and remove all members except for highest.
						findAndRemoveClump(x, y, z, width, height, depth, matrix, status);

		// Go through matrix and remove points that should no longer be part of
		// cluster because of intensity values.
		for (y = 0; y < height; y++)
			for (x = 0; x < width; x++)
				for (z = 0; z < depth; z++)
					if (matrix[x][y][z] != null) {
						join(x, y, z, xdistance, ydistance, zdistance, width, height, depth, matrix);
					}

		added = 0;
		CloseableRowIterator inOneRowsOut = inOne.iterator();
		double rowCount = inOne.getRowCount();
		try {
			while (inOneRowsOut.hasNext()) {
				row = inOneRowsOut.next();
				if (isMissing(row, xindex, yindex, zindex))
					continue;

				x = (int) ((DoubleValue) row.getCell(xindex)).getDoubleValue();
				y = (int) ((DoubleValue) row.getCell(yindex)).getDoubleValue();
				z = (int) ((DoubleValue) row.getCell(zindex)).getDoubleValue() - lowerBound;

				if (matrix[x][y][z] != null && matrix[x][y][z].id.equals(row.getKey().getString())) {
					container.addRowToTable(row);
					exec.checkCanceled();
					added++;
					exec.setProgress(added / rowCount, "Adding row " + added);
				}
			}
		} finally {
			inOneRowsOut.close();
		}
	}

	/**
	 * Returns true as soon as any listed column holds a missing cell, and false for an empty list;
	 * build passes include the intensity column, while output passes check only the coordinates.
	 */
	private static boolean isMissing(DataRow row, int... indices) {
		for (int index : indices)
			if (row.getCell(index).isMissing())
				return true;
		return false;
	}

	/**
	 * Breadth-first search from the seed over 8-connected occupied cells, marking each in status
	 * when it is queued so that no cell is queued twice. Every visited cell except the brightest
	 * so far is cleared at once, so when the queue empties the clump holds a single point. Queued
	 * Point objects keep their coordinates after their cell is cleared, so the search still
	 * spreads through them.
	 */
	private static void findAndRemoveClump(int x, int y, int w, int h, Point[][] matrix, boolean[][] status) {
		LinkedList<Point> queue = new LinkedList<Point>();
		queue.add(matrix[x][y]);
		status[x][y] = true;

		// The comparison below is strict, so among equally bright members the one visited earliest
		// survives, which is the seed when the seed is among the brightest.
		Point maxIntensityPoint = matrix[x][y];

		int xx, yy;
		Point p;
		while (!queue.isEmpty()) {
			p = queue.remove();

			for (int i = 0; i < 9; i++) {
				xx = p.x + XCOORDS[i];
				yy = p.y + YCOORDS[i];

				// Cells outside 0..w-1 and 0..h-1 are skipped; w and h are the grid sizes, so the
				// last row and column (the domain upper bound) are reached.
				if (xx < 0 || xx >= w || yy < 0 || yy >= h)
					continue;

				// Cells cleared by this or an earlier search stay marked, so a later outer-loop
				// call seeded at a surviving point finds no new neighbours and changes nothing.
				if (!status[xx][yy] && matrix[xx][yy] != null) {
					queue.add(matrix[xx][yy]);
					status[xx][yy] = true;

					// Example: with seed 5, neighbours 8 and 3 are found; 8 replaces the seed,
					// whose cell is cleared, and 3 is cleared directly, leaving only 8.
					if (matrix[xx][yy].intensity > maxIntensityPoint.intensity) {
						matrix[maxIntensityPoint.x][maxIntensityPoint.y] = null;
						maxIntensityPoint = matrix[xx][yy];
					} else
						matrix[xx][yy] = null;
				}
			}
		}
	}

	/**
	 * Same search as the 2D version, over the 26 neighbours of each cell, with z already shifted
	 * to an index.
	 */
	private static void findAndRemoveClump(int x, int y, int z, int w, int h, int depth, Point[][][] matrix, boolean[][][] status) {
		LinkedList<Point> queue = new LinkedList<Point>();
		queue.add(matrix[x][y][z]);
		status[x][y][z] = true;

		Point maxIntensityPoint = matrix[x][y][z];

		int xx, yy, zz;
		Point p;
		while (!queue.isEmpty()) {
			p = queue.remove();

			for (int j = 0; j < 3; j++) {
				for (int i = 0; i < 9; i++) {
					xx = p.x + XCOORDS[i];
					yy = p.y + YCOORDS[i];
					zz = p.z + ZCOORDS[j];

					if (xx < 0 || xx >= w || yy < 0 || yy >= h || zz < 0 || zz >= depth)
						continue;
					if (!status[xx][yy][zz] && matrix[xx][yy][zz] != null) {
						queue.add(matrix[xx][yy][zz]);
						status[xx][yy][zz] = true;

						if (matrix[xx][yy][zz].intensity > maxIntensityPoint.intensity) {
							// Point.z holds the shifted index, so it addresses the cell directly.
							matrix[maxIntensityPoint.x][maxIntensityPoint.y][maxIntensityPoint.z] = null;
							maxIntensityPoint = matrix[xx][yy][zz];
						} else
							matrix[xx][yy][zz] = null;
					}
				}
			}
		}
	}

	/**
	 * Clears the point at (x, y) if any occupied cell within xdistance and ydistance of it,
	 * clipped to the grid, is strictly brighter; its own cell and equal values never remove it.
	 * The caller scans y then x and clears in place, so a point already removed no longer
	 * suppresses others. With xdistance 2 and intensities 30, 20, 10 at x = 0, 2, 4, 20 is removed
	 * by 30 and 10 then survives; in reverse order only 30 survives.
	 */
	private static void join(int x, int y, int xdistance, int ydistance, int width, int height, Point[][] matrix) {
		int xstart = (x - xdistance >= 0) ? x - xdistance : 0;
		// The end is exclusive, so it is x + xdistance + 1 capped at width; for x = 510, xdistance
		// 3 and width 512 the window runs up to 511.
		int xend = (x + xdistance + 1 < width) ? x + xdistance + 1 : width;
		int ystart = (y - ydistance >= 0) ? y - ydistance : 0;
		int yend = (y + ydistance + 1 < height) ? y + ydistance + 1 : height;

		int i, j;
		for (i = ystart; i < yend; i++)
			for (j = xstart; j < xend; j++) {
				if (matrix[j][i] != null && matrix[j][i].intensity > matrix[x][y].intensity) {
					matrix[x][y] = null;
					return;
				}
			}
	}

	/**
	 * The 3D form also spans zdistance slices on each side, clipped to 0..depth-1, and the same
	 * in-place, scan-order effect applies across z.
	 */
	private static void join(int x, int y, int z, int xdistance, int ydistance, int zdistance, int width, int height, int depth, Point[][][] matrix) {
		int xstart = (x - xdistance >= 0) ? x - xdistance : 0;
		int xend = (x + xdistance + 1 < width) ? x + xdistance + 1 : width;
		int ystart = (y - ydistance >= 0) ? y - ydistance : 0;
		int yend = (y + ydistance + 1 < height) ? y + ydistance + 1 : height;
		int zstart = (z - zdistance >= 0) ? z - zdistance : 0;
		int zend = (z + zdistance + 1 < depth) ? z + zdistance + 1 : depth;

		int i, j, k;
		for (i = ystart; i < yend; i++)
			for (j = xstart; j < xend; j++)
				for (k = zstart; k < zend; k++) {
					if (matrix[j][i][k] != null && matrix[j][i][k].intensity > matrix[x][y][z].intensity) {
						matrix[x][y][z] = null;
						return;
					}
				}
	}

}
