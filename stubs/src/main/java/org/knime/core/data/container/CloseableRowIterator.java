// Stand-in for KNIME Analytics Platform core (the host program): a row iterator that can be closed.
package org.knime.core.data.container;

import org.knime.core.data.RowIterator;

/** A row iterator holding resources that close() releases. */
public abstract class CloseableRowIterator extends RowIterator implements AutoCloseable {

	/** Releases the iterator; hasNext() is false afterwards. */
	@Override
	public abstract void close();
}
