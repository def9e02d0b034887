// Stand-in for KNIME Analytics Platform core (the host program): a column selection that tolerates a missing input.
package org.knime.core.node.defaultnodesettings;

import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataValue;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NotConfigurableException;

/**
 * Like DialogComponentColumnNameSelection, but when the spec at the port is missing or has no
 * compatible column the box stays empty and the model keeps its value; it never throws.
 */
public class DCColumnNameSelection extends DialogComponentColumnNameSelection {

	/**
	 * @param model the model holding the column name
	 * @param label the label text
	 * @param specIndex the input port whose columns are offered
	 * @param classes the accepted value classes
	 */
	@SafeVarargs
	public DCColumnNameSelection(final SettingsModelString model, final String label, final int specIndex,
			final Class<? extends DataValue>... classes) {
		super(model, label, specIndex, classes);
	}

	@Override
	protected void updateComponent(final DataTableSpec[] specs) {
		try {
			super.updateComponent(specs);
		} catch (final NotConfigurableException e) {
			// nothing to offer: the box is empty and the model keeps its value
		}
	}

	@Override
	protected void updateModel() throws InvalidSettingsException {
		if (m_box.getSelectedColumn() != null) {
			super.updateModel();
		}
	}
}
