// Stand-in for KNIME Analytics Platform core (the host program): the base class of every table cell.
package org.knime.core.data;

/** A cell of a table. Subclasses override toString() to give the cell's text. */
public abstract class DataCell {

	/** @return false for ordinary cells, true only for the missing cell. */
	public boolean isMissing() {
		return false;
	}

	/** @return the type of this cell's class. */
	public DataType getType() {
		return DataType.getType(getClass());
	}
}
