/*
 * Runs the Voronoi diagram node on a binary image of three vertical bars and a map image, and
 * expects line pixels only where the map peaks between the bars.
 */
package org.telnebex.node.ip.voronoi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telnebex.Nodes;

class VoronoiDiagramNodeModelTest {

	@TempDir
	File dir;

	@Test
	void theLinesSeparateTheThreeBlobsAlongTheRidgesOfTheMap() throws IOException {
		// 13x3: three bars (x = 0, 6, 12) and a map whose ridges are at x = 4 and x = 9
		final int[] bars = {255, 0, 0, 0, 0, 0, 255, 0, 0, 0, 0, 0, 255};
		// Per column, the map peaks with 4 at x = 4 and 3 at x = 9, and is zero on each bar.
		final int[] ridges = {0, 1, 2, 3, 4, 3, 0, 1, 2, 3, 2, 1, 0};
		Nodes.tiff(dir, "bars.tif", 13, rows(bars));
		Nodes.tiff(dir, "map.tif", 13, rows(ridges));
		final String csv = Nodes.file(dir, "in.csv", "RowID,binary:image,map:image", "r,bars.tif,map.tif");
		final String row = Nodes.run("VoronoiDiagramNodeFactory", csv, "--out", dir.getPath()).get(2);
		final int[] line = {0, 0, 0, 0, 255, 0, 0, 0, 0, 255, 0, 0, 0};
		final float[] expected = new float[2 + 39];
		expected[0] = 13;
		expected[1] = 3;
		// All 3 rows expect the same line, 255 at x = 4 and x = 9; i % 13 picks the column.
		for (int i = 0; i < 39; i++) {
			expected[2 + i] = line[i % 13];
		}
		assertArrayEquals(expected, Nodes.pixels(row.substring(row.lastIndexOf(',') + 1)));
	}

	/** @return three rows of these pixels */
	private static int[] rows(final int[] row) {
		final int[] p = new int[3 * row.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = row[i % row.length];
		}
		return p;
	}
}
