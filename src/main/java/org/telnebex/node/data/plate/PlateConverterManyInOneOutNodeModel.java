package org.telnebex.node.data.plate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.IntValue;
import org.knime.core.data.RowKey;
import org.knime.core.data.container.CloseableRowIterator;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.sort.BufferedDataTableSorter;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/**
 * Node model of the "PlateConverterManyInOneOut" node.
 *
 */
public class PlateConverterManyInOneOutNodeModel extends NodeModel {

	static final int DEFAULT_INPORT = 0;
	static final String COLUMN_POSITION = "Position on plate";

	private int m_index;
    /**
     * Constructor for the node model.
     */
    protected PlateConverterManyInOneOutNodeModel() {
        // One input and one output. Each input row gets a position on a combined plate 192 wells
        // wide, and the output is ordered by that position.
        super(1, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {
    	BufferedDataTable in = inData[DEFAULT_INPORT];
    	DataTableSpec inSpec = in.getDataTableSpec();
    	// Held as a double so that rowIter / rowCount gives a fractional progress value and not
    	// integer division. It is never divided by on an empty table, because the loop body does
    	// not run.
    	double rowCount = in.getRowCount();
    	// append new cell
    	int colCount = inSpec.getNumColumns();
        DataColumnSpec[] allColSpecs = new DataColumnSpec[colCount + 1];
        // copy spec
        for (int i = 0; i < colCount; i++) {
        	allColSpecs[i] = inSpec.getColumnSpec(i);
        }
        // add new int cell spec
        allColSpecs[colCount] = new DataColumnSpecCreator(COLUMN_POSITION,
        	IntCell.TYPE).createSpec();
        // create data container
        BufferedDataContainer container = exec.createDataContainer(new DataTableSpec(
                allColSpecs));
        // iterate over all input rows
        CloseableRowIterator iterator = in.iterator();
        // Starts at 0 and is passed to ordinal() once per row in input order. ordinal() depends on
        // seeing 0, 1, 2, ... to detect the end of each run of 24. It also keeps the row keys
        // unique.
        int rowIter = 0;
        try {
            while (iterator.hasNext()) {
            	// get input row
            	DataRow dataRow = iterator.next();
            	// copy data cells
            	DataCell[] cells = new DataCell[colCount + 1];
            	for (int j = 0; j < colCount; j++) {
            		cells[j] = dataRow.getCell(j);
            	}
            	// add position on plate
            	cells[colCount] = new IntCell(ordinal(rowIter));
                container.addRowToTable(new DefaultRow(new RowKey("Row" + rowIter), cells));
                // check if execution was cancelled
                exec.checkCanceled();
                // update progress
                exec.setProgress(rowIter / rowCount, "Adding row " + (++rowIter));

            }
        } finally {
            iterator.close();
        }
        container.close();
        // create sorter
        List<String> inclList = new ArrayList<String>(1);
        inclList.add(COLUMN_POSITION);
        // An ascending sort on the position column puts the rows in row-major order on the
        // combined plate.
        BufferedDataTableSorter sorter = new BufferedDataTableSorter(
         		container.getTable(), inclList, new boolean[]{true}, false);
        // disable memory policy
        sorter.setSortInMemory(false);
        // exec sorter
        BufferedDataTable sortedTable = sorter.sort(exec);

        return addPlateColumnAndRowInfo(sortedTable, exec);
    }

    /**
     * State of ordinal(). m_col and m_row are the column and row of the next well, m_pcol and
     * m_prow the offset of the current 384-row block, and m_rc the completed runs of 24 in that
     * block. Positions follow the pattern only when this state starts from the values reset()
     * sets.
     */
    private int m_col = 1;
    private int m_pcol = 1;
    private int m_row = 1;
    private int m_prow = 1;
    private int m_rc = 0;

    // maps the running row index to its position on the combined plate
    private int ordinal(final int rowIndex) {

    	// This is a 1-based, row-major position with 192 wells per row. Example: the first row
    	// gives (1-1)*192+1 = 1, the second 9, the 24th 185, and the 25th jumps to row 9, giving
    	// 8*192+1 = 1537.
    	m_index = (m_row - 1) * 192 + m_col;

    	m_col = m_col + 8;
    	// Every 24 input rows the column walk has covered 24*8 = 192 columns. It then moves 8
    	// plate rows down and returns to the block's column offset.
    	if (0 == ((rowIndex + 1) % 24)) {
    		m_row = m_row + 8;
    		m_rc++;
    		// After 16 runs (384 input rows) the next block starts one column to the right, back
    		// at the block row offset. After 8 column offsets it starts one row lower.
    		if (16 == m_rc) {
    			m_rc = 0;
    			m_pcol++;
    			if (9 == m_pcol) {
    				m_pcol = 1;
    				m_prow++;
    			}
    			m_row = m_prow;
    		}
    		m_col = m_pcol;
    	}

    	return m_index;

    }

    private BufferedDataTable[] addPlateColumnAndRowInfo(final BufferedDataTable data,
            final ExecutionContext exec) throws CanceledExecutionException {
    	DataTableSpec inSpec = data.getDataTableSpec();
    	// append new cell
    	int colCount = inSpec.getNumColumns();
    	DataColumnSpec[] allColSpecs = new DataColumnSpec[colCount + 2];
        // copy spec
        for (int i = 0; i < colCount; i++) {
        	allColSpecs[i] = inSpec.getColumnSpec(i);
        }
        // add new int cell spec
        allColSpecs[colCount] = new DataColumnSpecCreator("Plate Column",
        	IntCell.TYPE).createSpec();
        allColSpecs[colCount + 1] = new DataColumnSpecCreator("Plate Row",
        	IntCell.TYPE).createSpec();
        // create data container
        BufferedDataContainer container = exec.createDataContainer(new DataTableSpec(
                allColSpecs));
        // Each row's position gives its well on the rows of 192 wells. Position 193 gets column 1,
        // row 2.
        int position;
        // iterate over all input rows
    	CloseableRowIterator iterator = data.iterator();
    	exec.setMessage("Adding plate information...");
        try {
            while (iterator.hasNext()) {
            	// get input row
            	DataRow dataRow = iterator.next();
            	// copy data cells
            	DataCell[] cells = new DataCell[colCount + 2];
            	for (int j = 0; j < colCount; j++) {
        			cells[j] = dataRow.getCell(j);
        		}
            	// the position is the last column of the sorted table
            	position = ((IntValue) dataRow.getCell(colCount - 1)).getIntValue() - 1;
            	// set plate column
        		cells[colCount] = new IntCell(position % 192 + 1);
        		// set plate row
        		cells[colCount + 1] = new IntCell(position / 192 + 1);
        		container.addRowToTable(new DefaultRow(dataRow.getKey(), cells));
        		// check if execution was cancelled
        		exec.checkCanceled();
            }
        } finally {
            iterator.close();
        }
        container.close();

		return new BufferedDataTable[]{container.getTable()};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void reset() {
             // Returns ordinal() to the start of its walk. m_index needs no reset, because every
             // call overwrites it.
             m_col = 1;
             m_pcol = 1;
             m_row = 1;
             m_prow = 1;
             m_rc = 0;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
            throws InvalidSettingsException {

        // The output layout is only built in execute, so no spec is announced here.
        return new DataTableSpec[]{null};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadInternals(final File internDir,
            final ExecutionMonitor exec) throws IOException,
            CanceledExecutionException {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveInternals(final File internDir,
            final ExecutionMonitor exec) throws IOException,
            CanceledExecutionException {

    }

}
