// Stand-in for KNIME Analytics Platform core (the host program): a spinner for a number settings model.
package org.knime.core.node.defaultnodesettings;

import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;

/** A labelled spinner showing a SettingsModelNumber within its bounds. */
public class DialogComponentNumber extends DialogComponent {

	private final JSpinner m_spinner;

	/**
	 * @param model the model shown
	 * @param label the label text
	 * @param stepSize the spinner's step
	 */
	public DialogComponentNumber(final SettingsModelNumber model, final String label, final Number stepSize) {
		this(model, label, stepSize, 0);
	}

	/**
	 * @param model the model shown
	 * @param label the label text
	 * @param stepSize the spinner's step
	 * @param compWidth the width of the text field in columns (0 gives 8)
	 */
	public DialogComponentNumber(final SettingsModelNumber model, final String label, final Number stepSize,
			final int compWidth) {
		super(model);
		m_spinner = new JSpinner(model.createSpinnerModel(stepSize));
		final JComponent editor = m_spinner.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			((JSpinner.DefaultEditor) editor).getTextField().setColumns(compWidth > 0 ? compWidth : 8);
		}
		getComponentPanel().add(new JLabel(label));
		getComponentPanel().add(m_spinner);
	}

	@Override
	protected void updateComponent(final DataTableSpec[] specs) {
		m_spinner.setValue(((SettingsModelNumber) getModel()).getNumberValue());
	}

	@Override
	protected void updateModel() throws InvalidSettingsException {
		try {
			m_spinner.commitEdit();
			((SettingsModelNumber) getModel()).setNumberValue((Number) m_spinner.getValue());
		} catch (final ParseException | IllegalArgumentException e) {
			throw new InvalidSettingsException("Invalid value for '" + getModel().getConfigName() + "': "
					+ e.getMessage());
		}
	}
}
