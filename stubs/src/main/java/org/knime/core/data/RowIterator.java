// Stand-in for KNIME Analytics Platform core (the host program): the iterator over table rows.
package org.knime.core.data;

import java.util.Iterator;

/** Iterates the rows of a table. */
public abstract class RowIterator implements Iterator<DataRow> {

	@Override
	public abstract boolean hasNext();

	@Override
	public abstract DataRow next();
}
