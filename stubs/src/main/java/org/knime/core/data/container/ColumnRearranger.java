// Stand-in for KNIME Analytics Platform core (the host program): the description of appended columns.
package org.knime.core.data.container;

import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.def.DefaultRow;

/** Keeps the columns of a table and appends those of cell factories. */
public final class ColumnRearranger {

	private final DataTableSpec m_spec;

	private final List<CellFactory> m_factories = new ArrayList<>();

	/** Starts from the columns of the given spec. */
	public ColumnRearranger(final DataTableSpec spec) {
		m_spec = spec;
	}

	/** Appends the columns of the factory. */
	public void append(final CellFactory factory) {
		m_factories.add(factory);
	}

	/** @return the input columns plus the appended ones (no cell is computed). */
	public DataTableSpec createSpec() {
		List<DataColumnSpec> cols = new ArrayList<>();
		for (int i = 0; i < m_spec.getNumColumns(); i++) {
			cols.add(m_spec.getColumnSpec(i));
		}
		for (CellFactory f : m_factories) {
			cols.addAll(List.of(f.getColumnSpecs()));
		}
		return new DataTableSpec(cols.toArray(new DataColumnSpec[0]));
	}

	/** @return the row with the factories' cells appended (calls each factory once). */
	public DataRow rearrange(final DataRow row) {
		List<DataCell> cells = new ArrayList<>();
		for (int i = 0; i < row.getNumCells(); i++) {
			cells.add(row.getCell(i));
		}
		for (CellFactory f : m_factories) {
			DataCell[] c = f.getCells(row);
			if (c.length != f.getColumnSpecs().length) {
				throw new IllegalStateException("Cell factory gave " + c.length + " cells");
			}
			cells.addAll(List.of(c));
		}
		return new DefaultRow(row.getKey(), cells.toArray(new DataCell[0]));
	}
}
