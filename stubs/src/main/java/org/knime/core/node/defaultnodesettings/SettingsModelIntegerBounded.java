// Stand-in for KNIME Analytics Platform core (the host program): a settings model holding an int within bounds.
package org.knime.core.node.defaultnodesettings;

import javax.swing.SpinnerNumberModel;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/** An int value in [min, max]; out-of-range values are rejected on set, load and validate. */
public class SettingsModelIntegerBounded extends SettingsModelNumber {

	private final int m_min;

	private final int m_max;

	private int m_value;

	/**
	 * @param configName the key
	 * @param defaultValue the initial value, within the bounds
	 * @param minValue the smallest allowed value
	 * @param maxValue the largest allowed value
	 */
	public SettingsModelIntegerBounded(final String configName, final int defaultValue, final int minValue,
			final int maxValue) {
		super(configName);
		if (minValue > maxValue) {
			throw new IllegalArgumentException("Minimum " + minValue + " is above maximum " + maxValue);
		}
		m_min = minValue;
		m_max = maxValue;
		setIntValue(defaultValue);
	}

	/** @return the value */
	public int getIntValue() {
		return m_value;
	}

	/** Sets the value; throws IllegalArgumentException when it is out of range. */
	public void setIntValue(final int value) {
		if (value < m_min || value > m_max) {
			throw new IllegalArgumentException(rangeMessage(value));
		}
		final boolean changed = m_value != value;
		m_value = value;
		if (changed) {
			notifyChangeListeners();
		}
	}

	private String rangeMessage(final int value) {
		return "Value " + value + " of '" + getConfigName() + "' is outside [" + m_min + ", " + m_max + "]";
	}

	private int readValid(final NodeSettingsRO settings) throws InvalidSettingsException {
		final int value = settings.getInt(getConfigName());
		if (value < m_min || value > m_max) {
			throw new InvalidSettingsException(rangeMessage(value));
		}
		return value;
	}

	@Override
	public void saveSettingsTo(final NodeSettingsWO settings) {
		settings.addInt(getConfigName(), m_value);
	}

	@Override
	public void loadSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
		setIntValue(readValid(settings));
	}

	@Override
	public void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
		readValid(settings);
	}

	@Override
	Number getNumberValue() {
		return m_value;
	}

	@Override
	void setNumberValue(final Number value) {
		setIntValue(value.intValue());
	}

	@Override
	SpinnerNumberModel createSpinnerModel(final Number stepSize) {
		return new SpinnerNumberModel(m_value, m_min, m_max, Math.max(1, stepSize.intValue()));
	}
}
