// Stand-in for KNIME Image Processing (KNIP): the dialog of a ValueToCellNodeModel.
package org.knime.knip.base.node;

import org.knime.core.data.DataValue;

/**
 * The column selection of the value plus the components the subclass adds in
 * {@link #addDialogComponents()} (called by this constructor).
 *
 * @param <VIN> the value read by the node
 */
public abstract class ValueToCellNodeDialog<VIN extends DataValue> extends CellNodeDialog {

	/** Creates the dialog. */
	protected ValueToCellNodeDialog() {
		super(ValueToCellNodeDialog.class, new String[] {ValueToCellNodeModel.COLUMN_KEY},
				new String[] {"Column"});
	}
}
