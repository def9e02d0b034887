/*
 * Runs the padding node on a 4x3 image and on a two-slice stack, reading the result image from the
 * last cell of the first data row as [width, height, pixels...].
 */
package org.telnebex.node.ip.padding;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ij.ImagePlus;
import ij.ImageStack;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telnebex.Nodes;

class PaddingNodeModelTest {

	@TempDir
	File dir;

	private float[] pad(final String csv, final int padding) {
		// get(2) is the first data row, after the port header and the column spec lines.
		final String row = Nodes.run("PaddingNodeFactory", "padding=" + padding, csv, "--out", dir.getPath()).get(2);
		return Nodes.pixels(row.substring(row.lastIndexOf(',') + 1));
	}

	@Test
	void growingAddsAZeroBorderAndShrinkingCutsOne() throws IOException {
		Nodes.tiff(dir, "a.tif", 4, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
		final String csv = Nodes.file(dir, "in.csv", "RowID,image:image", "r,a.tif");
		assertArrayEquals(new float[] {6, 5,
				0, 0, 0, 0, 0, 0,
				0, 1, 2, 3, 4, 0,
				0, 5, 6, 7, 8, 0,
				0, 9, 10, 11, 12, 0,
				0, 0, 0, 0, 0, 0}, pad(csv, 1));
		// Padding -1 cuts one pixel from each side, so 4x3 becomes 2x1 and keeps only the inner
		// pixels 6 and 7.
		assertArrayEquals(new float[] {2, 1, 6, 7}, pad(csv, -1));
	}

	@Test
	void aStackIsNotPaddedButWarnedAbout() throws IOException {
		final ImageStack stack = new ImageStack(2, 2);
		stack.addSlice(new ByteProcessor(2, 2));
		stack.addSlice(new ByteProcessor(2, 2));
		// Two 2x2 slices saved as one TIFF stack give an input with more than two dimensions.
		new FileSaver(new ImagePlus("s", stack)).saveAsTiffStack(new File(dir, "s.tif").getPath());
		final String csv = Nodes.file(dir, "in.csv", "RowID,image:image", "r,s.tif");
		final String[] outErr = Nodes.runErr("PaddingNodeFactory", csv, "--out", dir.getPath());
		assertTrue(outErr[0].strip().endsWith(",?"), outErr[0]);
		assertTrue(outErr[1].contains("WARNING: Computation failed for 1 of 1 rows (missing cells); first: Row r: "
				+ "Image must be 2 dimensional!"), outErr[1]);
	}
}
