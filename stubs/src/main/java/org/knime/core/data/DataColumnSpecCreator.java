// Stand-in for KNIME Analytics Platform core (the host program): the builder of column specs.
package org.knime.core.data;

/** Builds a {@link DataColumnSpec}. */
public final class DataColumnSpecCreator {

	private final String m_name;

	private final DataType m_type;

	private DataColumnDomain m_domain;

	/** Starts a spec with the given name and type and an empty domain. */
	public DataColumnSpecCreator(final String name, final DataType type) {
		if (name == null || type == null) {
			throw new NullPointerException("Column name and type must not be null");
		}
		m_name = name;
		m_type = type;
	}

	/** Starts a copy of the given spec (name, type and domain). */
	public DataColumnSpecCreator(final DataColumnSpec spec) {
		this(spec.getName(), spec.getType());
		m_domain = spec.getDomain();
	}

	/** Sets the domain of the spec to create. */
	public void setDomain(final DataColumnDomain domain) {
		m_domain = domain;
	}

	/** @return the new spec. */
	public DataColumnSpec createSpec() {
		return new DataColumnSpec(m_name, m_type, m_domain);
	}
}
