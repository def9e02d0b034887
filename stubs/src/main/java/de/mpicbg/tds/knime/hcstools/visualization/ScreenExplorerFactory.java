// Stand-in for the HCS tools (de.mpicbg.tds KNIME nodes): the screen explorer node's factory.
package de.mpicbg.tds.knime.hcstools.visualization;

import org.knime.core.node.defaultnodesettings.SettingsModelFilterString;

/** Only the factor selection model is used. */
public class ScreenExplorerFactory {

	/** @return a new factor column selection under the fixed key "factors" */
	public static SettingsModelFilterString createPropFactorSelection() {
		return new SettingsModelFilterString("factors");
	}
}
