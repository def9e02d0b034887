// Stand-in for KNIME Analytics Platform core (the host program): the key of a row.
package org.knime.core.data;

/** The key (ID) of a row; toString() is the key text. */
public final class RowKey {

	private final String m_key;

	/** Creates a key of the given text. */
	public RowKey(final String key) {
		if (key == null) {
			throw new NullPointerException("Row key must not be null");
		}
		m_key = key;
	}

	/** @return the key text. */
	public String getString() {
		return m_key;
	}

	@Override
	public String toString() {
		return m_key;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof RowKey && ((RowKey)o).m_key.equals(m_key);
	}

	@Override
	public int hashCode() {
		return m_key.hashCode();
	}
}
