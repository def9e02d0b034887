// Stand-in for KNIME Analytics Platform core (the host program): the exception thrown when the user cancels an execution.
package org.knime.core.node;

/** Exception thrown when the user cancels an execution. */
public class CanceledExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Creates the exception with a message. */
	public CanceledExecutionException(final String message) {
		super(message);
	}

	/** Creates the exception with a message and a cause. */
	public CanceledExecutionException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
