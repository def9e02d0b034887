// Stand-in for the HCS tools (de.mpicbg.tds KNIME nodes): shared settings models of the plate nodes.
package de.mpicbg.tds.knime.hcstools;

import org.knime.core.node.defaultnodesettings.SettingsModelString;

/** Every call returns a new model under the same fixed key, so that model and dialog agree. */
public final class HCSSettingsFactory {

	private HCSSettingsFactory() {
	}

	/** @return the column whose values group the rows into plates (key "group.wells.by") */
	public static SettingsModelString createGroupBy() {
		return new SettingsModelString("group.wells.by", "barcode");
	}

	/** @return the plate row column (key "plate.row") */
	public static SettingsModelString createPropPlateRow() {
		return new SettingsModelString("plate.row", "plateRow");
	}

	/** @return the plate column column (key "plate.column") */
	public static SettingsModelString createPropPlateCol() {
		return new SettingsModelString("plate.column", "plateColumn");
	}
}
