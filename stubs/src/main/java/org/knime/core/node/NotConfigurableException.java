// Stand-in for KNIME Analytics Platform core (the host program): the exception thrown when a dialog cannot be opened for the input.
package org.knime.core.node;

/** Exception thrown when a dialog cannot be opened for the input. */
public class NotConfigurableException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with a message. */
	public NotConfigurableException(final String message) {
		super(message);
	}

	/** Creates the exception with a message and a cause. */
	public NotConfigurableException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
