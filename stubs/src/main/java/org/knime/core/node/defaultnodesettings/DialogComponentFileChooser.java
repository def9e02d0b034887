// Stand-in for KNIME Analytics Platform core (the host program): a text field and "Browse" button for a file or directory.
package org.knime.core.node.defaultnodesettings;

import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.knime.core.data.DataTableSpec;

/** Edits a SettingsModelString holding a path, typed in or picked with a file chooser. */
public class DialogComponentFileChooser extends DialogComponent {

	private final JTextField m_field = new JTextField(30);

	private final int m_dialogType;

	private final boolean m_directoryOnly;

	/**
	 * @param model the model holding the path
	 * @param historyID the history name (no history is kept here)
	 * @param dialogType JFileChooser.OPEN_DIALOG or SAVE_DIALOG
	 * @param directoryOnly whether only directories may be chosen
	 */
	public DialogComponentFileChooser(final SettingsModelString model, final String historyID,
			final int dialogType, final boolean directoryOnly) {
		super(model);
		m_dialogType = dialogType;
		m_directoryOnly = directoryOnly;
		final JButton browse = new JButton("Browse");
		browse.addActionListener(e -> browse());
		getComponentPanel().add(m_field);
		getComponentPanel().add(browse);
		updateComponent(null);
	}

	/** Puts a titled border around the component. */
	public void setBorderTitle(final String title) {
		getComponentPanel().setBorder(BorderFactory.createTitledBorder(title));
	}

	private void browse() {
		final String text = m_field.getText().trim();
		final JFileChooser chooser = new JFileChooser(text.isEmpty() ? null : new File(text));
		chooser.setDialogType(m_dialogType);
		chooser.setFileSelectionMode(m_directoryOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		if (chooser.showDialog(getComponentPanel(), null) == JFileChooser.APPROVE_OPTION) {
			m_field.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	@Override
	protected void updateComponent(final DataTableSpec[] specs) {
		final String value = ((SettingsModelString) getModel()).getStringValue();
		m_field.setText(value == null ? "" : value);
	}

	@Override
	protected void updateModel() {
		((SettingsModelString) getModel()).setStringValue(m_field.getText());
	}
}
