// Stand-in for KNIME Analytics Platform core (the host program): the type of a node port.
package org.knime.core.node.port;

/** The type of a port: the class of its objects and whether it may stay unconnected. */
public final class PortType {

	private final Class<? extends PortObject> m_class;

	private final boolean m_optional;

	/** Creates a required port type. */
	public PortType(final Class<? extends PortObject> cls) {
		this(cls, false);
	}

	/** Creates a port type, optional if the flag is set. */
	public PortType(final Class<? extends PortObject> cls, final boolean optional) {
		m_class = cls;
		m_optional = optional;
	}

	/** @return the class of the port's objects. */
	public Class<? extends PortObject> getPortObjectClass() {
		return m_class;
	}

	/** @return true if the port may stay unconnected (then null is passed). */
	public boolean isOptional() {
		return m_optional;
	}

	@Override
	public String toString() {
		return m_class.getSimpleName() + (m_optional ? " (optional)" : "");
	}
}
