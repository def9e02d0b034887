// Stand-in for KNIME Analytics Platform core (the host program): the base of the number settings models.
package org.knime.core.node.defaultnodesettings;

import javax.swing.SpinnerNumberModel;

/** A number value; DialogComponentNumber shows it in a spinner. */
public abstract class SettingsModelNumber extends SettingsModel {

	/** @param configName the key */
	protected SettingsModelNumber(final String configName) {
		super(configName);
	}

	/** @return the value as a Number of the model's type */
	abstract Number getNumberValue();

	/** Sets the value; throws IllegalArgumentException when it is out of range. */
	abstract void setNumberValue(Number value);

	/** @return a spinner model over the value, the bounds and the given step, in the model's type */
	abstract SpinnerNumberModel createSpinnerModel(Number stepSize);
}
