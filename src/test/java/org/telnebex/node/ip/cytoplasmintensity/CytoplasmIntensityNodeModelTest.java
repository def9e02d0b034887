package org.telnebex.node.ip.cytoplasmintensity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telnebex.Nodes;

class CytoplasmIntensityNodeModelTest {

	@TempDir
	File dir;

	@Test
	void eachNucleusLabelsTheBrightEnoughPixelsOfItsVoronoiRegion() throws IOException {
		// 6x3: Voronoi regions x 0-2 and 3-5, nuclei the columns x = 1 (40, 50, 60: mean 50, std dev 10)
		// and x = 4 (9, 9, 9: mean 9, std dev 0, but below the background 10)
		Nodes.tiff(dir, "img.tif", 6,
				40, 40, 0, 10, 9, 0,
				39, 50, 0, 9, 9, 0,
				255, 60, 0, 100, 9, 0);
		Nodes.tiff(dir, "nuclei.tif", 6, 0, 1, 0, 0, 2, 0, 0, 1, 0, 0, 2, 0, 0, 1, 0, 0, 2, 0);
		Nodes.tiff(dir, "voronoi.tif", 6, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2);
		final String csv = Nodes.file(dir, "in.csv", "RowID,image:image,cells:labeling",
				"r,img.tif,Nucleus=nuclei.tif;Voronoi=voronoi.tif");
		final String row = Nodes.run("CytoplasmIntensityNodeFactory", csv, "--out", dir.getPath()).get(2);
		// Nucleus1: 40, 40, 50, 60, 255 (at least 50 - 10); Nucleus2: 10 and 100 (at least the background)
		assertEquals("Nucleus1:5;Nucleus2:2", row.substring(row.lastIndexOf(',') + 1));
	}
}
