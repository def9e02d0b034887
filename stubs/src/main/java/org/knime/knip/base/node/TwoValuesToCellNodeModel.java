// Stand-in for KNIME Image Processing (KNIP): a node model computing a new cell from two cells per row.
package org.knime.knip.base.node;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataValue;

/**
 * Computes a cell from the values in two chosen columns of each row and appends it as a new
 * column. The columns are chosen by the settings {@value #COLUMN1_KEY} and {@value #COLUMN2_KEY};
 * they default at configure to the first columns compatible with V1 and V2. A missing input cell
 * gives a missing result.
 *
 * @param <V1> the first value read
 * @param <V2> the second value read
 * @param <COUT> the cell made
 */
public abstract class TwoValuesToCellNodeModel<V1 extends DataValue, V2 extends DataValue, COUT extends DataCell>
		extends CellNodeModel {

	/** The config key of the first column setting (shared with {@link TwoValuesToCellNodeDialog}). */
	public static final String COLUMN1_KEY = "column_selection1";

	/** The config key of the second column setting. */
	public static final String COLUMN2_KEY = "column_selection2";

	/** Creates the model. */
	protected TwoValuesToCellNodeModel() {
		super(TwoValuesToCellNodeModel.class, COLUMN1_KEY, COLUMN2_KEY);
	}

	/** @return the cell computed from the two values of a row */
	protected abstract COUT compute(V1 cellValue1, V2 cellValue2) throws Exception;

	@Override
	@SuppressWarnings("unchecked")
	final DataCell computeCell(final DataCell[] cells) throws Exception {
		return compute((V1)cells[0], (V2)cells[1]);
	}
}
