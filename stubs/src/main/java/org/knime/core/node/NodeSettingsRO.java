// Stand-in for KNIME Analytics Platform core (the host program): read-only node settings.
package org.knime.core.node;

import java.util.Set;

/**
 * Settings that can be read. The getters without a default throw for a missing key or a
 * value of another type; those with a default return it instead.
 */
public interface NodeSettingsRO {

	String getString(String key) throws InvalidSettingsException;

	String getString(String key, String def);

	int getInt(String key) throws InvalidSettingsException;

	int getInt(String key, int def);

	double getDouble(String key) throws InvalidSettingsException;

	double getDouble(String key, double def);

	boolean getBoolean(String key) throws InvalidSettingsException;

	boolean getBoolean(String key, boolean def);

	int[] getIntArray(String key) throws InvalidSettingsException;

	String[] getStringArray(String key) throws InvalidSettingsException;

	String[] getStringArray(String key, String... def);

	/** @return the keys in insertion order. */
	Set<String> keySet();

	/** @return true if the key is present. */
	boolean containsKey(String key);

	/** @return the raw value (String, Integer, Double, Boolean, int[] or String[]), null if absent. */
	Object get(String key);
}
