/*
 * Drives the coordinates-group node through Nodes.run to check that configure names a missing
 * column together with its port and table. It also checks that settings validation rejects unset
 * or absent keys without changing the model's settings.
 */
package org.telnebex.node.data.coordinatesgroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettings;
import org.telnebex.Nodes;

class CoordinatesGroupNodeModelTest {

	@TempDir
	File dir;

	@Test
	void configureRejectsAMissingColumnOfEitherTable() throws Exception {
		final String xyi = Nodes.file(dir, "xyi.csv", "x:double,y:double,intensity:double", "1.0,1.0,1.0");
		final String xyz = Nodes.file(dir, "xyz.csv", "x:double,y:double,z:double", "1.0,1.0,1.0");
		// The first two cases pass "-" as the second input and expect errors about table one; X
		// does not match the column x.
		assertTrue(Nodes.fail("CoordinatesGroupNodeFactory", "xColumn=X", "yColumn=y", "intensityColumn=intensity", xyi,
				"-").contains("ERROR: X column port#1 does not exists in table one"));
		// The z column is needed only with the third dimension.
		assertTrue(Nodes.fail("CoordinatesGroupNodeFactory", "xColumn=x", "yColumn=y", "zColumn=z",
				"intensityColumn=intensity", "thirdDimension=true", xyi, "-")
				.contains("ERROR: Z column port#1 does not exists in table one"));
		// xyz has x and y but no intensity, so the check fails on table two and is reported as
		// port#2.
		assertTrue(Nodes.fail("CoordinatesGroupNodeFactory", "xColumn=x", "yColumn=y", "intensityColumn=intensity", xyi,
				xyz).contains("ERROR: Intensity column port#2 does not exists in table two"));
	}

	@Test
	void validationRejectsAnUnsetColumnOrAMissingKeyAndKeepsTheSettings() throws Exception {
		final CoordinatesGroupNodeModel model = new CoordinatesGroupNodeModel();
		final NodeSettings s = new NodeSettings("model");
		model.saveSettingsTo(s);
		// Starting from the saved defaults, y is unset first; then y is restored and intensity is
		// unset.
		s.addString("yColumn", null);
		assertEquals("Y column not specified",
				assertThrows(InvalidSettingsException.class, () -> model.validateSettings(s)).getMessage());
		s.addString("yColumn", "y");
		s.addString("intensityColumn", null);
		assertEquals("Grouping column not specified",
				assertThrows(InvalidSettingsException.class, () -> model.validateSettings(s)).getMessage());
		// Settings that lack the other keys are rejected too.
		final NodeSettings old = new NodeSettings("model");
		old.addString("xColumn", "x");
		assertThrows(InvalidSettingsException.class, () -> model.validateSettings(old));
		// Validating does not touch the model: a fresh save gives an empty y column and, unlike
		// the colocalizer, the third dimension off by default.
		final NodeSettings kept = new NodeSettings("model");
		model.saveSettingsTo(kept);
		assertEquals("", kept.getString("yColumn"));
		assertFalse(kept.getBoolean("thirdDimension"));
	}
}
