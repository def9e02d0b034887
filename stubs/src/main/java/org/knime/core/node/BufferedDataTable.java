// Stand-in for KNIME Analytics Platform core (the host program): the table passed between nodes.
package org.knime.core.node;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTable;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.container.CloseableRowIterator;
import org.knime.core.node.port.PortObject;
import org.knime.core.node.port.PortType;

/** An immutable in-memory table. Made by {@link BufferedDataContainer}. */
public final class BufferedDataTable implements DataTable, PortObject {

	/** The port type of tables. */
	public static final PortType TYPE = new PortType(BufferedDataTable.class);

	/** The port type of tables on optional ports. */
	public static final PortType TYPE_OPTIONAL = new PortType(BufferedDataTable.class, true);

	private final DataTableSpec m_spec;

	private final List<DataRow> m_rows;

	BufferedDataTable(final DataTableSpec spec, final List<DataRow> rows) {
		m_spec = spec;
		m_rows = Collections.unmodifiableList(rows);
	}

	@Override
	public DataTableSpec getDataTableSpec() {
		return m_spec;
	}

	/** @return the spec of the table (same as getDataTableSpec()). */
	public DataTableSpec getSpec() {
		return m_spec;
	}

	/** @return the number of rows. */
	public long getRowCount() {
		return m_rows.size();
	}

	/** @return a new iterator starting at the first row. */
	@Override
	public CloseableRowIterator iterator() {
		return new CloseableRowIterator() {
			private Iterator<DataRow> m_it = m_rows.iterator();

			@Override
			public boolean hasNext() {
				return m_it.hasNext();
			}

			@Override
			public DataRow next() {
				return m_it.next();
			}

			@Override
			public void close() {
				m_it = Collections.emptyIterator();
			}
		};
	}

	@Override
	public String toString() {
		return "Table " + m_spec + " with " + m_rows.size() + " rows";
	}
}
