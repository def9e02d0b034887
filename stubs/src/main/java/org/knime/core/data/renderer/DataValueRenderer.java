// Stand-in for KNIME Analytics Platform core (the host program): a renderer of cell values.
package org.knime.core.data.renderer;

import java.awt.Component;

/** Shows a value in a table cell or list. */
public interface DataValueRenderer {

	/** @return a short description of the renderer. */
	String getDescription();

	/** @return the component showing the given value. */
	Component getRendererComponent(Object value);
}
