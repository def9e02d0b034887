// Stand-in for KNIME Analytics Platform core (the host program): the default table cell renderer of values.
package org.knime.core.data.renderer;

import java.awt.Component;

import javax.swing.table.DefaultTableCellRenderer;

/** A label renderer showing the value's text. */
public class DefaultDataValueRenderer extends DefaultTableCellRenderer implements DataValueRenderer {

	private static final long serialVersionUID = 1L;

	/** Creates a renderer. */
	public DefaultDataValueRenderer() {
		super();
	}

	/** Shows the text of the value ("" for null). */
	@Override
	protected void setValue(final Object value) {
		setText(value == null ? "" : value.toString());
	}

	@Override
	public String getDescription() {
		return "Default";
	}

	@Override
	public Component getRendererComponent(final Object value) {
		setValue(value);
		return this;
	}
}
