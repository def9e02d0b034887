package org.telnebex.node.ip.dericheedgedetector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telnebex.Nodes;

class DericheEdgeDetectorNodeModelTest {

	@TempDir
	File dir;

	/** An 8x8 step edge, 0 then 100: vertical between x = 3 and 4, or diagonal (x + y >= 8). */
	private static int[] step(final boolean diagonal) {
		final int[] p = new int[64];
		for (int i = 0; i < p.length; i++) {
			p[i] = (diagonal ? i % 8 + i / 8 >= 8 : i % 8 >= 4) ? 100 : 0;
		}
		return p;
	}

	private String csv(final int... pixels) throws IOException {
		Nodes.tiff(dir, "step.tif", 8, pixels);
		return Nodes.file(dir, "in.csv", "RowID,image:image", "r,step.tif");
	}

	/** @return the result image: [w, h, pixels...] */
	private float[] run(final String type, final int... pixels) throws IOException {
		final String row = Nodes.run("DericheEdgeDetectorNodeFactory", "returnType=" + type, csv(pixels), "--out",
				dir.getPath()).get(2);
		return Nodes.pixels(row.substring(row.lastIndexOf(',') + 1));
	}

	private static float at(final float[] img, final int x, final int y) {
		return img[2 + y * 8 + x];
	}

	@Test
	void eachResultTypeGivesItsOwnKindOfImage() throws IOException {
		final int[] vertical = step(false);
		final float[] smoothed = run("Smoothed", vertical);
		final float[] edges = run("Edges detected", vertical);
		final float[] thin = run("Edges detected/Non-Maximum Suppressed", vertical);
		// middle row: the smoothed step keeps both levels with a ramp between them
		assertTrue(at(smoothed, 0, 4) < 1 && at(smoothed, 3, 4) < 50 && at(smoothed, 4, 4) > 50
				&& at(smoothed, 7, 4) > 95);
		// the gradient magnitude is high on both sides of the step, low away from it
		assertTrue(at(edges, 3, 4) > 80 && at(edges, 4, 4) > 80 && at(edges, 0, 4) < 1 && at(edges, 6, 4) < 10);
		// non-maximum suppression keeps one ridge pixel per row, with its magnitude; border rows stay 0
		for (int y = 0; y < 8; y++) {
			int kept = 0;
			for (int x = 0; x < 8; x++) {
				if (at(thin, x, y) != 0) {
					kept++;
					assertTrue(x == 3 || x == 4, "x " + x);
					assertEquals(at(edges, x, y), at(thin, x, y), 1e-4);
				}
			}
			assertEquals(y == 0 || y == 7 ? 0 : 1, kept, "row " + y);
		}
		// the gradient's angle in degrees: both derivatives are equal on the axis of a diagonal step
		final float[] angle = run("Angle", step(true));
		for (int i = 0; i < 8; i++) {
			assertEquals(-45, at(angle, i, i), 1e-3);
		}
	}

	@Test
	void anUnknownResultTypeGivesAMissingCellAndAWarning() throws IOException {
		final String[] outErr = Nodes.runErr("DericheEdgeDetectorNodeFactory", "returnType=EDGES", csv(step(false)),
				"--out", dir.getPath());
		assertTrue(outErr[0].strip().endsWith(",?"), outErr[0]);
		assertTrue(outErr[1].contains("WARNING: Computation failed for 1 of 1 rows (missing cells); first: Row r: "
				+ "Invalid Image return type!"), outErr[1]);
	}
}
