// Stand-in for KNIME Analytics Platform core (the host program): writable node settings.
package org.knime.core.node;

/** Settings that can be written; adding an existing key replaces its value. */
public interface NodeSettingsWO {

	/** Adds a string (may be null). */
	void addString(String key, String value);

	/** Adds an int. */
	void addInt(String key, int value);

	/** Adds a double. */
	void addDouble(String key, double value);

	/** Adds a boolean. */
	void addBoolean(String key, boolean value);

	/** Adds an int array. */
	void addIntArray(String key, int... values);

	/** Adds a string array (elements may be null). */
	void addStringArray(String key, String... values);
}
