// Stand-in for KNIME Analytics Platform core (the host program): a node model that keeps tables for its views.
package org.knime.core.node;

/** A node model that keeps tables (e.g. for its views). */
public interface BufferedDataTableHolder {

	/** @return the kept tables. */
	BufferedDataTable[] getInternalTables();

	/** Sets the kept tables. */
	void setInternalTables(BufferedDataTable[] tables);
}
