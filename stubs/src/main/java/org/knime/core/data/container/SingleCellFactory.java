// Stand-in for KNIME Analytics Platform core (the host program): the cell factory of one new column.
package org.knime.core.data.container;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;

/** A cell factory producing a single column. */
public abstract class SingleCellFactory implements CellFactory {

	private final DataColumnSpec m_spec;

	/** Creates a factory of the column with the given spec. */
	public SingleCellFactory(final DataColumnSpec spec) {
		m_spec = spec;
	}

	/** @return the new cell of the given row. */
	public abstract DataCell getCell(DataRow row);

	@Override
	public DataColumnSpec[] getColumnSpecs() {
		return new DataColumnSpec[]{m_spec};
	}

	@Override
	public DataCell[] getCells(final DataRow row) {
		return new DataCell[]{getCell(row)};
	}
}
