// Stand-in for KNIME Analytics Platform core (the host program): the plain row implementation.
package org.knime.core.data.def;

import java.util.Arrays;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.RowKey;

/** A row holding a key and an array of cells. */
public class DefaultRow implements DataRow {

	private final RowKey m_key;

	private final DataCell[] m_cells;

	/** Creates a row with the given key and cells. */
	public DefaultRow(final RowKey key, final DataCell... cells) {
		if (key == null) {
			throw new NullPointerException("Row key must not be null");
		}
		m_key = key;
		m_cells = cells.clone();
	}

	/** Creates a row with the given key text and cells. */
	public DefaultRow(final String key, final DataCell... cells) {
		this(new RowKey(key), cells);
	}

	@Override
	public RowKey getKey() {
		return m_key;
	}

	@Override
	public DataCell getCell(final int index) {
		return m_cells[index];
	}

	@Override
	public int getNumCells() {
		return m_cells.length;
	}

	@Override
	public String toString() {
		return m_key + ": " + Arrays.toString(m_cells);
	}
}
