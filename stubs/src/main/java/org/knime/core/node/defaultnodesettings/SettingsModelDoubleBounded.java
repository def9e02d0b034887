// Stand-in for KNIME Analytics Platform core (the host program): a settings model holding a double within bounds.
package org.knime.core.node.defaultnodesettings;

import javax.swing.SpinnerNumberModel;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/** A double value in [min, max]; out-of-range values (and NaN) are rejected on set, load and validate. */
public class SettingsModelDoubleBounded extends SettingsModelNumber {

	private final double m_min;

	private final double m_max;

	private double m_value;

	/**
	 * @param configName the key
	 * @param defaultValue the initial value, within the bounds
	 * @param minValue the smallest allowed value
	 * @param maxValue the largest allowed value
	 */
	public SettingsModelDoubleBounded(final String configName, final double defaultValue, final double minValue,
			final double maxValue) {
		super(configName);
		if (!(minValue <= maxValue)) {
			throw new IllegalArgumentException("Minimum " + minValue + " is above maximum " + maxValue);
		}
		m_min = minValue;
		m_max = maxValue;
		setDoubleValue(defaultValue);
	}

	/** @return the value */
	public double getDoubleValue() {
		return m_value;
	}

	/** Sets the value; throws IllegalArgumentException when it is out of range. */
	public void setDoubleValue(final double value) {
		if (!inRange(value)) {
			throw new IllegalArgumentException(rangeMessage(value));
		}
		final boolean changed = m_value != value;
		m_value = value;
		if (changed) {
			notifyChangeListeners();
		}
	}

	private boolean inRange(final double value) {
		return value >= m_min && value <= m_max;
	}

	private String rangeMessage(final double value) {
		return "Value " + value + " of '" + getConfigName() + "' is outside [" + m_min + ", " + m_max + "]";
	}

	private double readValid(final NodeSettingsRO settings) throws InvalidSettingsException {
		final double value = settings.getDouble(getConfigName());
		if (!inRange(value)) {
			throw new InvalidSettingsException(rangeMessage(value));
		}
		return value;
	}

	@Override
	public void saveSettingsTo(final NodeSettingsWO settings) {
		settings.addDouble(getConfigName(), m_value);
	}

	@Override
	public void loadSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
		setDoubleValue(readValid(settings));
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
		setDoubleValue(value.doubleValue());
	}

	@Override
	SpinnerNumberModel createSpinnerModel(final Number stepSize) {
		return new SpinnerNumberModel(Double.valueOf(m_value), Double.valueOf(m_min), Double.valueOf(m_max),
				Double.valueOf(stepSize.doubleValue()));
	}
}
