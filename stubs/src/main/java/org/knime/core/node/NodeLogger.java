// Stand-in for KNIME Analytics Platform core (the host program): the logger of nodes.
package org.knime.core.node;

/** Writes messages of a class to System.err. */
public final class NodeLogger {

	private final String m_name;

	private NodeLogger(final String name) {
		m_name = name;
	}

	/** @return a logger named after the class. */
	public static NodeLogger getLogger(final Class<?> cls) {
		return new NodeLogger(cls.getSimpleName());
	}

	/** Logs at level DEBUG. */
	public void debug(final Object message) {
		log("DEBUG", message);
	}

	/** Logs at level INFO. */
	public void info(final Object message) {
		log("INFO", message);
	}

	/** Logs at level WARN. */
	public void warn(final Object message) {
		log("WARN", message);
	}

	/** Logs at level ERROR. */
	public void error(final Object message) {
		log("ERROR", message);
	}

	private void log(final String level, final Object message) {
		System.err.println(level + "\t" + m_name + "\t" + message);
		if (message instanceof Throwable) {
			((Throwable)message).printStackTrace();
		}
	}
}
