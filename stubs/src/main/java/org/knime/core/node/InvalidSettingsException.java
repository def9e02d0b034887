// Stand-in for KNIME Analytics Platform core (the host program): the exception thrown for missing or bad settings.
package org.knime.core.node;

/** Exception thrown for missing or bad settings. */
public class InvalidSettingsException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with a message. */
	public InvalidSettingsException(final String message) {
		super(message);
	}

	/** Creates the exception with a message and a cause. */
	public InvalidSettingsException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
