// Stand-in for KNIME Analytics Platform core (the host program): the domain (bounds) of a column.
package org.knime.core.data;

/** The lower and upper bound of a column; either may be null when unknown. */
public final class DataColumnDomain {

	private final DataCell m_lower;

	private final DataCell m_upper;

	/** Creates a domain with the given bounds (null: unknown). */
	public DataColumnDomain(final DataCell lower, final DataCell upper) {
		m_lower = lower;
		m_upper = upper;
	}

	/** @return the smallest cell of the column, or null. */
	public DataCell getLowerBound() {
		return m_lower;
	}

	/** @return the largest cell of the column, or null. */
	public DataCell getUpperBound() {
		return m_upper;
	}
}
