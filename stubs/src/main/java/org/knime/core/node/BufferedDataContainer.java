// Stand-in for KNIME Analytics Platform core (the host program): the container that builds a table row by row.
package org.knime.core.node;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnDomain;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;

/**
 * Collects rows; close() computes the bounds of the numeric columns and makes the table.
 * Rows are kept as given (any row is accepted, also ones whose cells do not match the spec).
 */
public class BufferedDataContainer {

	private final DataTableSpec m_spec;

	private final List<DataRow> m_rows = new ArrayList<>();

	private BufferedDataTable m_table;

	BufferedDataContainer(final DataTableSpec spec) {
		m_spec = spec;
	}

	/** Adds a row; fails after close(). */
	public void addRowToTable(final DataRow row) {
		if (m_table != null) {
			throw new IllegalStateException("Container is closed");
		}
		m_rows.add(row);
	}

	/** Closes the container; the spec of the table gets the computed domains. */
	public void close() {
		if (m_table != null) {
			return;
		}
		DataColumnSpec[] cols = new DataColumnSpec[m_spec.getNumColumns()];
		for (int c = 0; c < cols.length; c++) {
			DataColumnSpecCreator creator = new DataColumnSpecCreator(m_spec.getColumnSpec(c));
			creator.setDomain(computeDomain(c));
			cols[c] = creator.createSpec();
		}
		m_table = new BufferedDataTable(new DataTableSpec(cols), m_rows);
	}

	/** @return the bounds of column c if all its present cells are numeric, else no bounds. */
	private DataColumnDomain computeDomain(final int c) {
		Comparator<DataCell> order = DataType.getComparator();
		DataCell min = null;
		DataCell max = null;
		for (DataRow row : m_rows) {
			if (c >= row.getNumCells() || row.getCell(c).isMissing()) {
				continue;
			}
			DataCell cell = row.getCell(c);
			if (!DataType.isNumeric(cell)) {
				return new DataColumnDomain(null, null);
			}
			min = min == null || order.compare(cell, min) < 0 ? cell : min;
			max = max == null || order.compare(cell, max) > 0 ? cell : max;
		}
		return new DataColumnDomain(min, max);
	}

	/** @return the table; only after close(). */
	public BufferedDataTable getTable() {
		if (m_table == null) {
			throw new IllegalStateException("Container is not closed");
		}
		return m_table;
	}
}
