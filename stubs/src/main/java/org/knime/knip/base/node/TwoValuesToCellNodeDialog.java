// Stand-in for KNIME Image Processing (KNIP): the dialog of a TwoValuesToCellNodeModel.
package org.knime.knip.base.node;

import org.knime.core.data.DataValue;

/**
 * The column selections of the two values plus the components the subclass adds in
 * {@link #addDialogComponents()} (called by this constructor).
 *
 * @param <V1> the first value read by the node
 * @param <V2> the second value read by the node
 */
public abstract class TwoValuesToCellNodeDialog<V1 extends DataValue, V2 extends DataValue> extends CellNodeDialog {

	/** Creates the dialog. */
	protected TwoValuesToCellNodeDialog() {
		super(TwoValuesToCellNodeDialog.class,
				new String[] {TwoValuesToCellNodeModel.COLUMN1_KEY, TwoValuesToCellNodeModel.COLUMN2_KEY},
				new String[] {"First column", "Second column"});
	}
}
