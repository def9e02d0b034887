package org.telnebex.node.data.plate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telnebex.Nodes;

class PlateConverterOneInFourOutNodeModelTest {

	/** A table of the column w:int holding 0..n-1, the wells in input order. */
	static String wells(final File dir, final int n) throws Exception {
		final String[] lines = new String[n + 1];
		lines[0] = "w:int";
		for (int i = 0; i < n; i++) {
			lines[i + 1] = String.valueOf(i);
		}
		return Nodes.file(dir, "wells.csv", lines);
	}

	@Test
	void splitsA384WellPlateIntoItsFourQuadrantsOf96(@TempDir final File dir) throws Exception {
		// Wells 0..383 are the 384-well plate row by row (16 rows of 24); wells 384..409 lie beyond it,
		// where each port would take its 97th well.
		// Port p takes the wells of rows 2r + p/2 and columns 2c + p%2 onto 96-well row r, column c.
		final List<String> expected = new ArrayList<>();
		for (int p = 0; p < 4; p++) {
			expected.add((p > 0 ? "\n" : "") + "# output port " + p);
			expected.add("RowID,w:int,Position on plate:int,Plate Column:int,Plate Row:string");
			for (int r = 0; r < 8; r++) {
				for (int c = 0; c < 12; c++) {
					final int pos = 12 * r + c;
					expected.add("Row" + pos + "," + (24 * (2 * r + p / 2) + 2 * c + p % 2) + "," + (pos + 1) + ","
							+ (c + 1) + "," + (char) ('A' + r));
				}
			}
		}
		assertEquals(String.join("\n", expected), String.join("\n",
				Nodes.run("PlateConverterOneInFourOutNodeFactory", wells(dir, 410))));
	}
}
