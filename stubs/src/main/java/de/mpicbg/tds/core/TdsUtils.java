// Stand-in for the HCS tools (de.mpicbg.tds core): plate utilities.
package de.mpicbg.tds.core;

import java.util.List;

import de.mpicbg.tds.core.model.Plate;

/** Static helpers over lists of plates. */
public final class TdsUtils {

	private TdsUtils() {
	}

	/**
	 * Widens every plate to the largest row count and the largest column count among the
	 * plates, so that all plates end up with the same size.
	 */
	public static void unifyPlateDimensionsToLUB(final List<Plate> plates) {
		int rows = 0;
		int columns = 0;
		for (Plate plate : plates) {
			rows = Math.max(rows, plate.getNumRows());
			columns = Math.max(columns, plate.getNumColumns());
		}
		for (Plate plate : plates) {
			plate.setNumRows(rows);
			plate.setNumColumns(columns);
		}
	}
}
