// Stand-in for KNIME Analytics Platform core (the host program): a settings model holding a string.
package org.knime.core.node.defaultnodesettings;

import java.util.Objects;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/** A string value (null allowed) saved under its config name. */
public class SettingsModelString extends SettingsModel {

	private String m_value;

	/**
	 * @param configName the key
	 * @param defaultValue the initial value
	 */
	public SettingsModelString(final String configName, final String defaultValue) {
		super(configName);
		m_value = defaultValue;
	}

	/** @return the value, may be null */
	public String getStringValue() {
		return m_value;
	}

	/** Sets the value. */
	public void setStringValue(final String value) {
		final boolean changed = !Objects.equals(m_value, value);
		m_value = value;
		if (changed) {
			notifyChangeListeners();
		}
	}

	@Override
	public void saveSettingsTo(final NodeSettingsWO settings) {
		settings.addString(getConfigName(), m_value);
	}

	@Override
	public void loadSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
		setStringValue(settings.getString(getConfigName()));
	}

	@Override
	public void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
		settings.getString(getConfigName());
	}
}
