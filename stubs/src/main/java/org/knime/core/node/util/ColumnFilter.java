// Stand-in for KNIME Analytics Platform core (the host program): a filter choosing the columns a dialog offers.
package org.knime.core.node.util;

import org.knime.core.data.DataColumnSpec;

/** Decides which columns a column selection offers. */
public interface ColumnFilter {

	/** @return whether the column is offered */
	boolean includeColumn(DataColumnSpec colSpec);

	/** @return the message shown when no column passes the filter */
	String allFilteredMsg();
}
