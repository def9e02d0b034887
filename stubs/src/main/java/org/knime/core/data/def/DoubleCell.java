// Stand-in for KNIME Analytics Platform core (the host program): the cell holding a double.
package org.knime.core.data.def;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;
import org.knime.core.data.DoubleValue;

/** A cell holding a double. */
public final class DoubleCell extends DataCell implements DoubleValue {

	/** The type of columns of this cell. */
	public static final DataType TYPE = DataType.getType(DoubleCell.class);

	private final double m_value;

	/** Creates a cell of the given value. */
	public DoubleCell(final double value) {
		m_value = value;
	}

	@Override
	public double getDoubleValue() {
		return m_value;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof DoubleCell && Double.compare(((DoubleCell)o).m_value, m_value) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(m_value);
	}

	@Override
	public String toString() {
		return Double.toString(m_value);
	}
}
