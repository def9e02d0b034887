// Stand-in for KNIME Image Processing (KNIP): a node model computing a new cell from one cell per row.
package org.knime.knip.base.node;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataValue;

/**
 * Computes a cell from the value in the chosen column of each row and appends it as a new column.
 * The column is chosen by the setting {@value #COLUMN_KEY}; it defaults at configure to the first
 * column compatible with VIN. A missing input cell gives a missing result.
 *
 * @param <VIN> the value read
 * @param <COUT> the cell made
 */
public abstract class ValueToCellNodeModel<VIN extends DataValue, COUT extends DataCell> extends CellNodeModel {

	/** The config key of the column setting (shared with {@link ValueToCellNodeDialog}). */
	public static final String COLUMN_KEY = "column_selection";

	/** Creates the model. */
	protected ValueToCellNodeModel() {
		super(ValueToCellNodeModel.class, COLUMN_KEY);
	}

	/** @return the cell computed from the value of a row */
	protected abstract COUT compute(VIN cellValue) throws Exception;

	@Override
	@SuppressWarnings("unchecked")
	final DataCell computeCell(final DataCell[] cells) throws Exception {
		return compute((VIN)cells[0]);
	}
}
