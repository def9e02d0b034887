// Stand-in for KNIME Analytics Platform core (the host program): the base class of the settings models.
package org.knime.core.node.defaultnodesettings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/**
 * A value that is saved, loaded and validated under its config name. Listeners hear about value and
 * enabled-state changes (the dialog components use this).
 */
public abstract class SettingsModel {

	private final String m_configName;

	private boolean m_enabled = true;

	private final List<ChangeListener> m_listeners = new ArrayList<>();

	/** @param configName the key the value is saved under */
	protected SettingsModel(final String configName) {
		if (configName == null || configName.isEmpty()) {
			throw new IllegalArgumentException("The config name must not be empty");
		}
		m_configName = configName;
	}

	/** @return the key the value is saved under */
	public String getConfigName() {
		return m_configName;
	}

	/** Enables or disables the model; components showing it follow. */
	public void setEnabled(final boolean enabled) {
		m_enabled = enabled;
		notifyChangeListeners();
	}

	/** @return whether the model is enabled */
	public boolean isEnabled() {
		return m_enabled;
	}

	/** Adds a listener told about every change of value or enabled state. */
	public void addChangeListener(final ChangeListener listener) {
		m_listeners.add(listener);
	}

	/** Tells the listeners that the model changed. */
	protected void notifyChangeListeners() {
		final ChangeEvent event = new ChangeEvent(this);
		for (final ChangeListener l : new ArrayList<>(m_listeners)) {
			l.stateChanged(event);
		}
	}

	/** Writes the value under the config name. */
	public abstract void saveSettingsTo(NodeSettingsWO settings);

	/** Reads the value; a missing key or a bad value throws and leaves the model unchanged. */
	public abstract void loadSettingsFrom(NodeSettingsRO settings) throws InvalidSettingsException;

	/** Checks that the settings hold a valid value, without changing the model. */
	public abstract void validateSettings(NodeSettingsRO settings) throws InvalidSettingsException;
}
