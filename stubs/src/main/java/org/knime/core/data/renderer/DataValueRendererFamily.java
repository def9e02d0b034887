// Stand-in for KNIME Analytics Platform core (the host program): a set of renderers for a column.
package org.knime.core.data.renderer;

/** The renderers available for a column. */
public interface DataValueRendererFamily {

	/** @return the renderers, the default one first. */
	DataValueRenderer[] getRenderers();
}
