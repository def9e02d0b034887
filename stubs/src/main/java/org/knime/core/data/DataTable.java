// Stand-in for KNIME Analytics Platform core (the host program): a readable table.
package org.knime.core.data;

/** A table: a spec and rows. */
public interface DataTable {

	/** @return the spec of the table. */
	DataTableSpec getDataTableSpec();

	/** @return an iterator over the rows. */
	RowIterator iterator();
}
