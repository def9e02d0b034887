// Stand-in for the HCS tools (de.mpicbg.tds KNIME utilities): a column of a given input table.
package de.mpicbg.tds.knime.knutils;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataTable;

/** The column of the given name in the given table. */
public class InputTableAttribute extends Attribute {

	/**
	 * @throws IllegalArgumentException if the table has no column of that name
	 */
	public InputTableAttribute(final String columnName, final BufferedDataTable table) {
		super(lookUp(columnName, table.getDataTableSpec()), table.getDataTableSpec().findColumnIndex(columnName));
	}

	private static DataColumnSpec lookUp(final String columnName, final DataTableSpec spec) {
		DataColumnSpec colSpec = columnName == null ? null : spec.getColumnSpec(columnName);
		if (colSpec == null) {
			throw new IllegalArgumentException("Column '" + columnName + "' is not in the input table.");
		}
		return colSpec;
	}
}
