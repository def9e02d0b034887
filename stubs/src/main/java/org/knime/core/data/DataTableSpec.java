// Stand-in for KNIME Analytics Platform core (the host program): the spec of a table (its columns).
package org.knime.core.data;

import java.util.Arrays;

/** The ordered column specs of a table; column names are unique. */
public final class DataTableSpec {

	private final DataColumnSpec[] m_columns;

	/** Creates a spec of the given columns. */
	public DataTableSpec(final DataColumnSpec... columns) {
		m_columns = columns.clone();
		for (int i = 0; i < m_columns.length; i++) {
			if (findColumnIndex(m_columns[i].getName()) != i) {
				throw new IllegalArgumentException("Duplicate column name: " + m_columns[i].getName());
			}
		}
	}

	/** @return the number of columns. */
	public int getNumColumns() {
		return m_columns.length;
	}

	/** @return the spec of column i. */
	public DataColumnSpec getColumnSpec(final int i) {
		return m_columns[i];
	}

	/** @return the spec of the named column, null if absent. */
	public DataColumnSpec getColumnSpec(final String name) {
		int i = findColumnIndex(name);
		return i < 0 ? null : m_columns[i];
	}

	/** @return the index of the named column, -1 if absent or name is null. */
	public int findColumnIndex(final String name) {
		if (name != null) {
			for (int i = 0; i < m_columns.length; i++) {
				if (name.equals(m_columns[i].getName())) {
					return i;
				}
			}
		}
		return -1;
	}

	/** @return true if a column has this name. */
	public boolean containsName(final String name) {
		return findColumnIndex(name) >= 0;
	}

	@Override
	public String toString() {
		return Arrays.toString(m_columns);
	}
}
