// Stand-in for KNIME Analytics Platform core (the host program): the spec (name, type, domain) of one column.
package org.knime.core.data;

/** Name, type and domain of a column. Made by {@link DataColumnSpecCreator}. */
public final class DataColumnSpec {

	private final String m_name;

	private final DataType m_type;

	private final DataColumnDomain m_domain;

	DataColumnSpec(final String name, final DataType type, final DataColumnDomain domain) {
		m_name = name;
		m_type = type;
		m_domain = domain == null ? new DataColumnDomain(null, null) : domain;
	}

	/** @return the column name. */
	public String getName() {
		return m_name;
	}

	/** @return the column type. */
	public DataType getType() {
		return m_type;
	}

	/** @return the domain, never null (bounds may be null). */
	public DataColumnDomain getDomain() {
		return m_domain;
	}

	@Override
	public String toString() {
		return m_name + " (" + m_type + ")";
	}
}
