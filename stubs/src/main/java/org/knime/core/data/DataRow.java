// Stand-in for KNIME Analytics Platform core (the host program): a table row.
package org.knime.core.data;

/** A row: a key and a fixed number of cells. */
public interface DataRow {

	/** @return the row's key. */
	RowKey getKey();

	/** @return cell i. */
	DataCell getCell(int index);

	/** @return the number of cells. */
	int getNumCells();
}
