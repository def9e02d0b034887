// Stand-in for KNIME Analytics Platform core (the host program): a check box for a boolean settings model.
package org.knime.core.node.defaultnodesettings;

import javax.swing.JCheckBox;

import org.knime.core.data.DataTableSpec;

/** A check box showing a SettingsModelBoolean. */
public class DialogComponentBoolean extends DialogComponent {

	private final JCheckBox m_checkBox;

	/**
	 * @param model the model shown
	 * @param label the check box's text
	 */
	public DialogComponentBoolean(final SettingsModelBoolean model, final String label) {
		super(model);
		m_checkBox = new JCheckBox(label, model.getBooleanValue());
		getComponentPanel().add(m_checkBox);
	}

	@Override
	protected void updateComponent(final DataTableSpec[] specs) {
		m_checkBox.setSelected(((SettingsModelBoolean) getModel()).getBooleanValue());
	}

	@Override
	protected void updateModel() {
		((SettingsModelBoolean) getModel()).setBooleanValue(m_checkBox.isSelected());
	}
}
