/*
 * Stitches two tiles placed by a tile configuration file and expects one fused image in a one-row
 * table; choosing not to fuse must give an empty table and write nothing to the output folder.
 */
package org.telnebex.node.ip.stitching;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telnebex.Nodes;

class StitchingNodeModelTest {

	/** Two 3x2 tiles, the second 2 pixels to the right: one overlapping column; the layout in a folder with a space. */
	private static String[] tiles(final File dir, final String fusion) throws Exception {
		final File in = new File(dir, "my tiles"), out = new File(dir, "out");
		in.mkdirs();
		out.mkdirs();
		Nodes.tiff(in, "a.tif", 3, 10, 20, 30, 40, 50, 60);
		Nodes.tiff(in, "b.tif", 3, 70, 80, 90, 5, 15, 25);
		final String layout = Nodes.file(in, "TileConfiguration.txt", "dim = 2", "a.tif; ; (0.0, 0.0)",
				"b.tif; ; (2.0, 0.0)");
		// The node's settings go as name=value arguments; --out sends the CSV results to their own
		// folder, so the out folder can only receive fused images.
		return new String[]{"StitchingNodeFactory", "Input Directory=" + in, "Layout=" + layout,
				"Output Directory=" + out, "Fusion method=" + fusion, "--out", new File(dir, "csv").getPath()};
	}

	@Test
	void theTilesAreStitchedToOneImageWhoseOverlapIsFusedByTheMethod(@TempDir final File dir) throws Exception {
		final List<String> lines = Nodes.run(tiles(dir, "Max. Intensity"));
		assertEquals(List.of("# output port 0", "RowID,Image:image"), lines.subList(0, 2));
		assertEquals(3, lines.size(), String.join("\n", lines));
		final String[] row = lines.get(2).split(",");
		assertEquals("img_t1_z1_c1", row[0]);
		// 5x2; the third column is the larger of a's last and b's first column.
		assertArrayEquals(new float[]{5, 2, 10, 20, 70, 80, 90, 40, 50, 60, 15, 25}, Nodes.pixels(row[1]));
	}

	@Test
	void withoutFusionTheTableIsEmpty(@TempDir final File dir) throws Exception {
		assertEquals(List.of("# output port 0", "RowID,Image:image"),
				Nodes.run(tiles(dir, "Do not fuse images (only write TileConfiguration)")));
		// The out folder was created empty by tiles, so any image the node wrote there would show
		// up in this count.
		assertEquals(0, new File(dir, "out").list().length);
	}
}
