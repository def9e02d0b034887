// Stand-in for KNIME Analytics Platform core (the host program): a combo box choosing a column of an input table.
package org.knime.core.node.defaultnodesettings;

import javax.swing.JLabel;

import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataValue;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.util.ColumnSelectionComboxBox;

/**
 * Sets a SettingsModelString to the name of a column of the table at one input port, chosen among
 * the columns compatible with the given value classes.
 */
public class DialogComponentColumnNameSelection extends DialogComponent {

	/** The combo box of the compatible columns. */
	private final ColumnSelectionComboxBox m_box;

	private final int m_specIndex;

	private final boolean m_isRequired;

	/**
	 * @param model the model holding the column name
	 * @param label the label text
	 * @param specIndex the input port whose columns are offered
	 * @param classes the accepted value classes
	 */
	@SafeVarargs
	public DialogComponentColumnNameSelection(final SettingsModelString model, final String label,
			final int specIndex, final Class<? extends DataValue>... classes) {
		this(model, label, specIndex, true, classes);
	}

	/**
	 * @param model the model holding the column name
	 * @param label the label text
	 * @param specIndex the input port whose columns are offered
	 * @param isRequired false when the port may be unconnected or lack a compatible column: the
	 *            box then stays empty and the model keeps its value, and nothing is thrown
	 * @param classes the accepted value classes
	 */
	@SafeVarargs
	public DialogComponentColumnNameSelection(final SettingsModelString model, final String label,
			final int specIndex, final boolean isRequired, final Class<? extends DataValue>... classes) {
		super(model);
		m_specIndex = specIndex;
		m_isRequired = isRequired;
		m_box = new ColumnSelectionComboxBox(null, classes);
		getComponentPanel().add(new JLabel(label));
		getComponentPanel().add(m_box);
	}

	/**
	 * Offers the compatible columns of the spec at the port and selects the model's column (or the
	 * first).
	 *
	 * @throws NotConfigurableException when that spec is missing or has no compatible column and a
	 *             column is required
	 */
	@Override
	protected void updateComponent(final DataTableSpec[] specs) throws NotConfigurableException {
		final DataTableSpec spec = specs != null && m_specIndex >= 0 && m_specIndex < specs.length
				? specs[m_specIndex] : null;
		try {
			m_box.update(spec, ((SettingsModelString) getModel()).getStringValue());
		} catch (final NotConfigurableException e) {
			if (m_isRequired) {
				throw e;
			}
		}
	}

	@Override
	protected void updateModel() throws InvalidSettingsException {
		final String column = m_box.getSelectedColumn();
		if (column == null && !m_isRequired) {
			return;
		}
		if (column == null) {
			throw new InvalidSettingsException("No column selected for '" + getModel().getConfigName() + "'");
		}
		((SettingsModelString) getModel()).setStringValue(column);
	}
}
