// Stand-in for KNIME Analytics Platform core (the host program): a settings model holding a boolean.
package org.knime.core.node.defaultnodesettings;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/** A boolean value saved under its config name. */
public class SettingsModelBoolean extends SettingsModel {

	private boolean m_value;

	/**
	 * @param configName the key
	 * @param defaultValue the initial value
	 */
	public SettingsModelBoolean(final String configName, final boolean defaultValue) {
		super(configName);
		m_value = defaultValue;
	}

	/** @return the value */
	public boolean getBooleanValue() {
		return m_value;
	}

	/** Sets the value. */
	public void setBooleanValue(final boolean value) {
		final boolean changed = m_value != value;
		m_value = value;
		if (changed) {
			notifyChangeListeners();
		}
	}

	@Override
	public void saveSettingsTo(final NodeSettingsWO settings) {
		settings.addBoolean(getConfigName(), m_value);
	}

	@Override
	public void loadSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
		setBooleanValue(settings.getBoolean(getConfigName()));
	}

	@Override
	public void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
		settings.getBoolean(getConfigName());
	}
}
