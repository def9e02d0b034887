// Stand-in for KNIME Analytics Platform core (the host program): the producer of appended cells.
package org.knime.core.data.container;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;

/** Computes new cells of a row, one per column spec. */
public interface CellFactory {

	/** @return the specs of the new columns. */
	DataColumnSpec[] getColumnSpecs();

	/** @return the new cells of the given row, one per column spec. */
	DataCell[] getCells(DataRow row);
}
