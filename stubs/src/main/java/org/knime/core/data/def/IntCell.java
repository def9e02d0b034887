// Stand-in for KNIME Analytics Platform core (the host program): the cell holding a int.
package org.knime.core.data.def;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.IntValue;

/** A cell holding a int; it is also a double value, as in KNIME. */
public final class IntCell extends DataCell implements IntValue, DoubleValue {

	/** The type of columns of this cell. */
	public static final DataType TYPE = DataType.getType(IntCell.class);

	private final int m_value;

	/** Creates a cell of the given value. */
	public IntCell(final int value) {
		m_value = value;
	}

	@Override
	public int getIntValue() {
		return m_value;
	}

	@Override
	public double getDoubleValue() {
		return m_value;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof IntCell && ((IntCell)o).m_value == m_value;
	}

	@Override
	public int hashCode() {
		return m_value;
	}

	@Override
	public String toString() {
		return Integer.toString(m_value);
	}
}
