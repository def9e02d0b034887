// Stand-in for the HCS tools (de.mpicbg.tds core model): a screening plate.
package de.mpicbg.tds.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.mpicbg.tds.barcodes.BarcodeParser;

/**
 * A plate: its barcode, its wells and its size in rows and columns. Serializable; it holds only
 * java.* and de.mpicbg.tds.* objects.
 */
public class Plate implements Serializable {

	private static final long serialVersionUID = 4102957738417325651L;

	private String m_barcode;

	private final List<Well> m_wells = new ArrayList<Well>();

	private int m_numRows;

	private int m_numColumns;

	/** Fields parsed from the barcode, in pattern order (empty when no parser applied). */
	private final LinkedHashMap<String, String> m_barcodeFields = new LinkedHashMap<String, String>();

	public String getBarcode() {
		return m_barcode;
	}

	public void setBarcode(final String barcode) {
		m_barcode = barcode;
	}

	/** @return the live list of wells */
	public List<Well> getWells() {
		return m_wells;
	}

	public int getNumRows() {
		return m_numRows;
	}

	public void setNumRows(final int numRows) {
		m_numRows = numRows;
	}

	public int getNumColumns() {
		return m_numColumns;
	}

	public void setNumColumns(final int numColumns) {
		m_numColumns = numColumns;
	}

	/** @return the fields the barcode parser extracted (live map) */
	public Map<String, String> getBarcodeFields() {
		return m_barcodeFields;
	}

	/**
	 * @return the first well at the given plate row and column, or null when there is none
	 */
	public Well getWell(final int row, final int column) {
		for (Well well : m_wells) {
			if (well.getPlateRow() != null && well.getPlateColumn() != null
					&& well.getPlateRow() == row && well.getPlateColumn() == column) {
				return well;
			}
		}
		return null;
	}

	/**
	 * Stores the fields that the parser extracts from the plate's barcode.
	 *
	 * @throws IllegalArgumentException if the parser does not accept the barcode
	 */
	public static void configurePlateByBarcode(final Plate plate, final BarcodeParser parser) {
		plate.m_barcodeFields.putAll(parser.parse(plate.getBarcode()));
	}

	/**
	 * Sets the plate's row and column counts to the largest row and column of its wells
	 * (positions count from 1). Wells without a position are ignored.
	 */
	public static void inferPlateDimFromWells(final Plate plate) {
		int rows = 0;
		int columns = 0;
		for (Well well : plate.getWells()) {
			if (well.getPlateRow() != null) {
				rows = Math.max(rows, well.getPlateRow());
			}
			if (well.getPlateColumn() != null) {
				columns = Math.max(columns, well.getPlateColumn());
			}
		}
		plate.setNumRows(rows);
		plate.setNumColumns(columns);
	}

	@Override
	public String toString() {
		return String.valueOf(m_barcode);
	}
}
