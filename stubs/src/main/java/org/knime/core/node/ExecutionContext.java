// Stand-in for KNIME Analytics Platform core (the host program): the context of a node's execution (monitor and table factory).
package org.knime.core.node;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.RowIterator;
import org.knime.core.data.container.CloseableRowIterator;
import org.knime.core.data.container.ColumnRearranger;

/** A monitor that also creates tables. */
public class ExecutionContext extends ExecutionMonitor {

	/** Creates a context. */
	public ExecutionContext() {
	}

	/** @return a new open container for rows of the spec. */
	public BufferedDataContainer createDataContainer(final DataTableSpec spec) {
		return new BufferedDataContainer(spec);
	}

	/** @return a table holding all rows of the given table (read once). */
	public BufferedDataTable createBufferedDataTable(final DataTable table, final ExecutionMonitor monitor)
			throws CanceledExecutionException {
		BufferedDataContainer out = createDataContainer(table.getDataTableSpec());
		RowIterator it = table.iterator();
		try {
			while (it.hasNext()) {
				monitor.checkCanceled();
				out.addRowToTable(it.next());
			}
		} finally {
			if (it instanceof CloseableRowIterator) {
				((CloseableRowIterator)it).close();
			}
		}
		out.close();
		return out.getTable();
	}

	/**
	 * @return the table with the rearranger's columns appended; the cell factories are called
	 *         once per row, in row order, right here
	 */
	public BufferedDataTable createColumnRearrangeTable(final BufferedDataTable table,
			final ColumnRearranger rearranger, final ExecutionMonitor monitor) throws CanceledExecutionException {
		BufferedDataContainer out = createDataContainer(rearranger.createSpec());
		double count = Math.max(1, table.getRowCount());
		long done = 0;
		try (CloseableRowIterator it = table.iterator()) {
			while (it.hasNext()) {
				monitor.checkCanceled();
				DataRow row = it.next();
				out.addRowToTable(rearranger.rearrange(row));
				monitor.setProgress(++done / count);
			}
		}
		out.close();
		return out.getTable();
	}
}
