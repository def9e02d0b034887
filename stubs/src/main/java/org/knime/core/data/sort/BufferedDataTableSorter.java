// Stand-in for KNIME Analytics Platform core (the host program): the sorter of tables.
package org.knime.core.data.sort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.container.CloseableRowIterator;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;

/** Sorts a table by several columns, in the cells' natural order (numbers numerically). */
public class BufferedDataTableSorter {

	private final BufferedDataTable m_table;

	private final int[] m_columns;

	private final boolean[] m_ascending;

	private final boolean m_missingsToEnd;

	/**
	 * @param table the table to sort
	 * @param columns the names of the sort keys, most significant first
	 * @param ascending the direction of each key
	 * @param missingsToEnd if true missing cells come last in either direction, else they are smallest
	 */
	public BufferedDataTableSorter(final BufferedDataTable table, final Collection<String> columns,
			final boolean[] ascending, final boolean missingsToEnd) {
		if (columns.size() != ascending.length) {
			throw new IllegalArgumentException("Need one direction per sort column");
		}
		DataTableSpec spec = table.getDataTableSpec();
		m_columns = new int[columns.size()];
		int i = 0;
		for (String c : columns) {
			m_columns[i] = spec.findColumnIndex(c);
			if (m_columns[i++] < 0) {
				throw new IllegalArgumentException("No such column: " + c);
			}
		}
		m_table = table;
		m_ascending = ascending.clone();
		m_missingsToEnd = missingsToEnd;
	}

	/** Has no effect: this sorter always sorts in memory. */
	public void setSortInMemory(final boolean inMemory) {
		// rows are held in memory either way
	}

	/** @return a new table with all rows of the input, sorted (stable). */
	public BufferedDataTable sort(final ExecutionContext exec) throws CanceledExecutionException {
		List<DataRow> rows = new ArrayList<>();
		try (CloseableRowIterator it = m_table.iterator()) {
			while (it.hasNext()) {
				exec.checkCanceled();
				rows.add(it.next());
			}
		}
		rows.sort(this::compare);
		BufferedDataContainer out = exec.createDataContainer(m_table.getDataTableSpec());
		for (DataRow r : rows) {
			out.addRowToTable(r);
		}
		out.close();
		return out.getTable();
	}

	private int compare(final DataRow a, final DataRow b) {
		Comparator<DataCell> natural = DataType.getComparator();
		for (int k = 0; k < m_columns.length; k++) {
			DataCell x = a.getCell(m_columns[k]);
			DataCell y = b.getCell(m_columns[k]);
			int c;
			if (m_missingsToEnd && (x.isMissing() || y.isMissing())) {
				c = Boolean.compare(x.isMissing(), y.isMissing());
			} else {
				c = natural.compare(x, y);
				c = m_ascending[k] ? c : -c;
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
