// Stand-in for the HCS tools (de.mpicbg.tds KNIME utilities): a table column read row by row.
package de.mpicbg.tds.knime.knutils;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.IntValue;
import org.knime.core.data.StringValue;

/**
 * A named column of a table (its name, type and index) with accessors that read its value from
 * a row. A missing cell reads as null.
 */
public class Attribute {

	private final String m_name;

	private final DataColumnSpec m_spec;

	private final int m_columnIndex;

	/**
	 * @param spec the column's spec
	 * @param columnIndex the column's index in the rows that will be read
	 */
	public Attribute(final DataColumnSpec spec, final int columnIndex) {
		m_name = spec.getName();
		m_spec = spec;
		m_columnIndex = columnIndex;
	}

	public String getName() {
		return m_name;
	}

	public int getColumnIndex() {
		return m_columnIndex;
	}

	/** @return true for int and double columns */
	public boolean isNumerical() {
		return m_spec.getType().isCompatible(DoubleValue.class) || m_spec.getType().isCompatible(IntValue.class);
	}

	private DataCell cell(final DataRow row) {
		DataCell cell = row.getCell(m_columnIndex);
		return cell == null || cell.isMissing() ? null : cell;
	}

	/**
	 * @return the value as an integer (a double is rounded), null when missing
	 * @throws NumberFormatException if the cell is neither numeric nor an integer's text
	 */
	public Integer getIntAttribute(final DataRow row) {
		DataCell cell = cell(row);
		if (cell == null) {
			return null;
		} else if (cell instanceof IntValue) {
			return ((IntValue)cell).getIntValue();
		} else if (cell instanceof DoubleValue) {
			return (int)Math.round(((DoubleValue)cell).getDoubleValue());
		}
		return Integer.valueOf(cell.toString().trim());
	}

	/**
	 * @return the value as a double, null when missing
	 * @throws NumberFormatException if the cell is neither numeric nor a number's text
	 */
	public Double getDoubleAttribute(final DataRow row) {
		DataCell cell = cell(row);
		if (cell == null) {
			return null;
		} else if (cell instanceof DoubleValue) {
			return ((DoubleValue)cell).getDoubleValue();
		} else if (cell instanceof IntValue) {
			return (double)((IntValue)cell).getIntValue();
		}
		return Double.valueOf(cell.toString().trim());
	}

	/** @return the value as text, null when missing */
	public String getNominalAttribute(final DataRow row) {
		DataCell cell = cell(row);
		if (cell == null) {
			return null;
		} else if (cell instanceof StringValue) {
			return ((StringValue)cell).getStringValue();
		}
		return cell.toString();
	}

	/**
	 * @return the value as a plain Java object: Integer, Double or String (the text of any other
	 *         cell), null when missing
	 */
	public Object getRawValue(final DataRow row) {
		DataCell cell = cell(row);
		if (cell == null) {
			return null;
		} else if (cell instanceof IntValue) {
			return ((IntValue)cell).getIntValue();
		} else if (cell instanceof DoubleValue) {
			return ((DoubleValue)cell).getDoubleValue();
		} else if (cell instanceof StringValue) {
			return ((StringValue)cell).getStringValue();
		}
		return cell.toString();
	}

	@Override
	public String toString() {
		return m_name;
	}
}
