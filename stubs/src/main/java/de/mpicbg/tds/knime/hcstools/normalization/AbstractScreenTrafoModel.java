// Stand-in for the HCS tools (de.mpicbg.tds KNIME nodes): base of the screen normalization nodes.
package de.mpicbg.tds.knime.hcstools.normalization;

import org.knime.core.node.defaultnodesettings.SettingsModelFilterString;

/** Only the readout selection model is used. */
public abstract class AbstractScreenTrafoModel {

	/** @return a new readout column selection under the fixed key "readouts" */
	public static SettingsModelFilterString createPropReadoutSelection() {
		return new SettingsModelFilterString("readouts");
	}
}
