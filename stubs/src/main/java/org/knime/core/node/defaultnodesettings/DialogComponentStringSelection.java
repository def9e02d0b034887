// Stand-in for KNIME Analytics Platform core (the host program): a combo box choosing one of fixed strings.
package org.knime.core.node.defaultnodesettings;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;

/** A labelled combo box setting a SettingsModelString to one of the given strings. */
public class DialogComponentStringSelection extends DialogComponent {

	private final JComboBox<String> m_box;

	/**
	 * @param model the model shown
	 * @param label the label text
	 * @param list the strings offered
	 */
	public DialogComponentStringSelection(final SettingsModelString model, final String label,
			final String... list) {
		super(model);
		m_box = new JComboBox<>(list);
		getComponentPanel().add(new JLabel(label));
		getComponentPanel().add(m_box);
		updateComponent(null);
	}

	/** Selects the model's value; a value that is not offered leaves nothing selected. */
	@Override
	protected void updateComponent(final DataTableSpec[] specs) {
		m_box.setSelectedIndex(-1);
		m_box.setSelectedItem(((SettingsModelString) getModel()).getStringValue());
	}

	@Override
	protected void updateModel() throws InvalidSettingsException {
		final Object selected = m_box.getSelectedItem();
		if (selected == null) {
			throw new InvalidSettingsException("No value selected for '" + getModel().getConfigName() + "'");
		}
		((SettingsModelString) getModel()).setStringValue((String) selected);
	}
}
