// Stand-in for KNIME Analytics Platform core (the host program): the cell holding a String.
package org.knime.core.data.def;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataType;
import org.knime.core.data.StringValue;

/** A cell holding a String. */
public final class StringCell extends DataCell implements StringValue {

	/** The type of columns of this cell. */
	public static final DataType TYPE = DataType.getType(StringCell.class);

	private final String m_value;

	/** Creates a cell of the given value. */
	public StringCell(final String value) {
		if (value == null) {
			throw new NullPointerException("Value must not be null");
		}
		m_value = value;
	}

	@Override
	public String getStringValue() {
		return m_value;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof StringCell && ((StringCell)o).m_value.equals(m_value);
	}

	@Override
	public int hashCode() {
		return m_value.hashCode();
	}

	@Override
	public String toString() {
		return m_value;
	}
}
