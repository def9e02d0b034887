// Stand-in for KNIME Analytics Platform core (the host program): a combo box of the columns of a table spec.
package org.knime.core.node.util;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.border.Border;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataValue;
import org.knime.core.node.NotConfigurableException;

/**
 * Offers the names of the columns whose type is compatible with one of the given value classes
 * (with no class given, every column).
 */
public class ColumnSelectionComboxBox extends JComboBox<String> {

	private final Class<? extends DataValue>[] m_valueClasses;

	/**
	 * The only constructor, so that an uncast {@code null} border compiles.
	 *
	 * @param border the border, or null for none
	 * @param valueClasses the accepted value classes
	 */
	@SafeVarargs
	public ColumnSelectionComboxBox(final Border border, final Class<? extends DataValue>... valueClasses) {
		m_valueClasses = valueClasses.clone();
		if (border != null) {
			setBorder(border);
		}
	}

	/** @return whether the column's type is compatible with one of the value classes */
	private boolean isCompatible(final DataColumnSpec col) {
		if (m_valueClasses.length == 0) {
			return true;
		}
		for (final Class<? extends DataValue> c : m_valueClasses) {
			if (col.getType().isCompatible(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills the box with the compatible columns of the spec and selects the named column, or the
	 * first one when the name is null or not offered.
	 *
	 * @throws NotConfigurableException when the spec is null or has no compatible column (the box is
	 *             then empty)
	 */
	public void update(final DataTableSpec spec, final String selColName) throws NotConfigurableException {
		removeAllItems();
		if (spec != null) {
			for (int i = 0; i < spec.getNumColumns(); i++) {
				final DataColumnSpec col = spec.getColumnSpec(i);
				if (isCompatible(col)) {
					addItem(col.getName());
				}
			}
		}
		if (getItemCount() == 0) {
			throw new NotConfigurableException(spec == null ? "No input table available"
					: "No column compatible with "
					+ Arrays.stream(m_valueClasses).map(Class::getSimpleName).toList() + " in the input table");
		}
		setSelectedIndex(0);
		if (selColName != null) {
			setSelectedItem(selColName);
		}
	}

	/** @return the name of the selected column, null when the box is empty */
	public String getSelectedColumn() {
		return (String) getSelectedItem();
	}
}
