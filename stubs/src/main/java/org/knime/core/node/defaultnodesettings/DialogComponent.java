// Stand-in for KNIME Analytics Platform core (the host program): the base class of the dialog components.
package org.knime.core.node.defaultnodesettings;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;

/**
 * A panel showing one settings model. It follows the model's enabled state and, once it has been
 * loaded, the model's value changes.
 */
public abstract class DialogComponent {

	private final SettingsModel m_model;

	private final JPanel m_panel = new JPanel();

	/** The specs of the last load, null before it. */
	private DataTableSpec[] m_specs;

	/** True while the component and the model are being synchronised. */
	private boolean m_busy;

	/** @param model the model shown */
	protected DialogComponent(final SettingsModel model) {
		m_model = model;
		model.addChangeListener(e -> modelChanged());
	}

	/** @return the model shown */
	public SettingsModel getModel() {
		return m_model;
	}

	/** @return the panel holding the component's widgets */
	public JPanel getComponentPanel() {
		return m_panel;
	}

	/**
	 * Loads the model (a missing key or bad value keeps the model's value), then shows it.
	 */
	public final void loadSettingsFrom(final NodeSettingsRO settings, final DataTableSpec[] specs)
			throws NotConfigurableException {
		m_busy = true;
		try {
			try {
				m_model.loadSettingsFrom(settings);
			} catch (final InvalidSettingsException e) {
				// keep the model's current value
			}
			updateComponent(specs);
			m_specs = specs;
		} finally {
			m_busy = false;
		}
		setEnabledAll(m_panel, m_model.isEnabled());
	}

	/** Writes the component's state into the model, then saves the model. */
	public final void saveSettingsTo(final NodeSettingsWO settings) throws InvalidSettingsException {
		m_busy = true;
		try {
			updateModel();
		} finally {
			m_busy = false;
		}
		m_model.saveSettingsTo(settings);
	}

	/** Shows the model's value; specs are the dialog's input specs (may be null or hold nulls). */
	protected abstract void updateComponent(DataTableSpec[] specs) throws NotConfigurableException;

	/** Writes the component's state into the model. */
	protected abstract void updateModel() throws InvalidSettingsException;

	private void modelChanged() {
		if (!m_busy && m_specs != null) {
			m_busy = true;
			try {
				updateComponent(m_specs);
			} catch (final NotConfigurableException e) {
				// the component keeps showing what it showed
			} finally {
				m_busy = false;
			}
		}
		setEnabledAll(m_panel, m_model.isEnabled());
	}

	private static void setEnabledAll(final Component c, final boolean enabled) {
		c.setEnabled(enabled);
		if (c instanceof Container) {
			for (final Component child : ((Container) c).getComponents()) {
				setEnabledAll(child, enabled);
			}
		}
	}
}
