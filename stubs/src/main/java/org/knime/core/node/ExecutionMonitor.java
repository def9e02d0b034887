// Stand-in for KNIME Analytics Platform core (the host program): the progress monitor of an execution.
package org.knime.core.node;

/** Holds the progress and message of an execution and whether it was canceled. */
public class ExecutionMonitor {

	private double m_progress;

	private String m_message;

	private volatile boolean m_canceled;

	/** Creates a monitor with no progress. */
	public ExecutionMonitor() {
	}

	/** Sets the progress (values above 1 are accepted). */
	public void setProgress(final double progress) {
		m_progress = progress;
	}

	/** Sets the progress and message. */
	public void setProgress(final double progress, final String message) {
		setProgress(progress);
		setMessage(message);
	}

	/** Sets the message. */
	public void setMessage(final String message) {
		m_message = message;
	}

	/** @return the last progress. */
	public double getProgress() {
		return m_progress;
	}

	/** @return the last message. */
	public String getMessage() {
		return m_message;
	}

	/** Requests cancellation; the next checkCanceled() throws. */
	public void cancel() {
		m_canceled = true;
	}

	/** @throws CanceledExecutionException if cancel() was called */
	public void checkCanceled() throws CanceledExecutionException {
		if (m_canceled) {
			throw new CanceledExecutionException("Execution canceled");
		}
	}
}
