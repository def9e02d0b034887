/*
 * Drives the colocalizer node end to end through Nodes.run, with key=value settings and two CSV
 * tables, then checks the pairs it prints, the errors it reports and how its settings validate.
 * Each output row puts a row of table one next to the brightest row of table two inside the box
 * around it. Rows of table one without a partner are left out, so the output row ids count only
 * the pairs that are emitted.
 */
package org.telnebex.node.data.colocalizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettings;
import org.telnebex.Nodes;

class ColocalizerNodeModelTest {

	@TempDir
	File dir;

	@Test
	void pairsEachPointWithTheBrightestPointOfChannelTwoInsideTheBox() throws Exception {
		// 2-D: no z column needed. Coordinates and intensities are truncated to int; the box is inclusive.
		final String one = Nodes.file(dir, "one.csv", "RowID,x:double,y:double,intensity:double",
				"p,3.9,5.0,0", "q,10.0,10.0,0", "r,20.0,20.0,0");
		// p truncates to (3,5). u at (2,5) and v at (4,6) both have intensity 3 after truncation,
		// and each lies at most 1 step from p on every axis.
		final String two = Nodes.file(dir, "two.csv", "RowID,x:double,y:double,intensity:double",
				"u,2.1,5.0,3.2", "v,4.0,6.0,3.8", "w,20.0,22.0,9", "s,21.0,21.0,1", "t,19.0,20.0,2");
		final List<String> out = Nodes.run("ColocalizerNodeFactory", "xColumn=x", "yColumn=y", "intensityColumn=intensity",
				"thirdDimension=false", one, two);
		// p: u and v tie at 3 (u comes first); q has no partner; r: w is 2 away in y, t is brighter than s.
		assertEquals(List.of("# output port 0",
				"RowID,Channel 1 | [RowKey]:string,Channel 1 | [X]:double,Channel 1 | [Y]:double,"
						+ "Channel 2 | [RowKey]:string,Channel 2 | [X]:double,Channel 2 | [Y]:double",
				"Row 0,p,3.9,5.0,u,2.1,5.0", "Row 1,r,20.0,20.0,t,19.0,20.0"), out);
	}

	@Test
	void theThirdDimensionAlsoBoundsZ() throws Exception {
		final String one = Nodes.file(dir, "one.csv", "RowID,x:double,y:double,z:double,intensity:double",
				"p,1.0,1.0,1.0,0");
		final String two = Nodes.file(dir, "two.csv", "RowID,x:double,y:double,z:double,intensity:double",
				"u,1.0,1.0,3.0,9", "v,2.0,2.0,2.0,5");
		// thirdDimension is left at its default, which is true (see the last test), so z bounds
		// the box too: u is brighter but 2 planes from p, while v is 1 away on each axis.
		final List<String> out = Nodes.run("ColocalizerNodeFactory", "xColumn=x", "yColumn=y", "zColumn=z",
				"intensityColumn=intensity", one, two);
		assertEquals(List.of("# output port 0",
				"RowID,Channel 1 | [RowKey]:string,Channel 1 | [X]:double,Channel 1 | [Y]:double,Channel 1 | [Z]:double,"
						+ "Channel 2 | [RowKey]:string,Channel 2 | [X]:double,Channel 2 | [Y]:double,Channel 2 | [Z]:double",
				"Row 0,p,1.0,1.0,1.0,v,2.0,2.0,2.0"), out);
	}

	@Test
	void integerColumnsAreReadAndRowsWithAMissingCellAreSkipped() throws Exception {
		// q has no x; in table two w has no z and t no intensity.
		final String one = Nodes.file(dir, "one.csv", "RowID,x:int,y:int,z:int,intensity:double",
				"p,3,5,1,0", "q,?,10,1,0", "r,20,20,1,0");
		final String two = Nodes.file(dir, "two.csv", "RowID,x:int,y:int,z:int,intensity:double",
				"u,2,5,1,3.2", "v,4,6,1,3.8", "w,20,21,?,9", "s,21,21,1,1", "t,19,20,1,?");
		final List<String> twoD = Nodes.run("ColocalizerNodeFactory", "xColumn=x", "yColumn=y",
				"intensityColumn=intensity", "thirdDimension=false", one, two);
		// subList(2, ...) skips the port line and the header. In 2-D, w's missing z does not
		// matter, so w (intensity 9, 1 away in y) pairs with r. q and t are dropped for their
		// missing cells.
		assertEquals(List.of("Row 0,p,3,5,u,2,5", "Row 1,r,20,20,w,20,21"), twoD.subList(2, twoD.size()));
		// In 3-D w is out too.
		final List<String> threeD = Nodes.run("ColocalizerNodeFactory", "xColumn=x", "yColumn=y", "zColumn=z",
				"intensityColumn=intensity", one, two);
		// With z in use, w is skipped as well as t, which leaves s as r's only partner inside the
		// box.
		assertEquals(List.of("Row 0,p,3,5,1,u,2,5,1", "Row 1,r,20,20,1,s,21,21,1"), threeD.subList(2, threeD.size()));
	}

	@Test
	void aMissingColumnOfEitherTableIsAnError() throws Exception {
		final String xyi = Nodes.file(dir, "xyi.csv", "x:double,y:double,intensity:double", "1.0,1.0,1.0");
		final String xy = Nodes.file(dir, "xy.csv", "x:double,y:double,z:double", "1.0,1.0,1.0");
		final String xyzi = Nodes.file(dir, "xyzi.csv", "x:double,y:double,z:double,intensity:double", "1,1,1,1");
		// Here both inputs are xyi, and X does not match the column x.
		assertTrue(Nodes.fail("ColocalizerNodeFactory", "xColumn=X", "yColumn=y", "intensityColumn=intensity",
				"thirdDimension=false", xyi, xyi).contains("ERROR: X column does not exists in table one"));
		// xy has no intensity, so the error names table two. In the third case thirdDimension
		// defaults to true, so zColumn makes z required, and xyi, given as table two, lacks it.
		assertTrue(Nodes.fail("ColocalizerNodeFactory", "xColumn=x", "yColumn=y", "intensityColumn=intensity",
				"thirdDimension=false", xyi, xy).contains("ERROR: intensity column does not exists in table two"));
		// The z column is needed only with the third dimension.
		assertTrue(Nodes.fail("ColocalizerNodeFactory", "xColumn=x", "yColumn=y", "zColumn=z",
				"intensityColumn=intensity", xyzi, xyi).contains("ERROR: z column does not exists in table two"));
	}

	@Test
	void validationRejectsAnUnsetColumnOrAMissingKeyAndKeepsTheSettings() throws Exception {
		final ColocalizerNodeModel model = new ColocalizerNodeModel();
		final NodeSettings s = new NodeSettings("model");
		model.saveSettingsTo(s);
		// Starting from the model's saved defaults, one key at a time is unset, so each assertion
		// sees a single failing check.
		s.addString("xColumn", null);
		assertEquals("X column not specified",
				assertThrows(InvalidSettingsException.class, () -> model.validateSettings(s)).getMessage());
		s.addString("xColumn", "x");
		s.addString("intensityColumn", null);
		// An unset intensity column is reported as the grouping column.
		assertEquals("Grouping column not specified",
				assertThrows(InvalidSettingsException.class, () -> model.validateSettings(s)).getMessage());
		// Settings that lack the other keys are rejected too.
		final NodeSettings old = new NodeSettings("model");
		old.addString("xColumn", "x");
		assertThrows(InvalidSettingsException.class, () -> model.validateSettings(old));
		// Validation leaves the model's own settings unchanged: a fresh save still gives the
		// defaults, an empty x column and the third dimension on.
		final NodeSettings kept = new NodeSettings("model");
		model.saveSettingsTo(kept);
		assertEquals("", kept.getString("xColumn"));
		assertTrue(kept.getBoolean("thirdDimension"));
	}
}
