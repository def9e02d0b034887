/*
 * Picks 64 interleaved subsets of rows from one input table and stacks them into a single output
 * table. Each row is tagged with its subset number, its position within the subset, and a plate
 * column and row letter on a 24-column plate. execute makes 64 full passes over the input and
 * calls reset before each one, so that ordinal starts the next subset at its entry in
 * TRANSFORMATION. ordinal takes every 8th row index in runs of 24, then jumps ahead. The collected
 * rows are sorted by subset and position, and addPlateColumnAndRowInfo derives each well from the
 * position cell.
 */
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
import org.knime.core.data.def.StringCell;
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
 * Node model of the "PlateConverterOneInManyOut" node.
 *
 */
public class PlateConverterOneInManyOutNodeModel extends NodeModel {

	static final int DEFAULT_INPORT = 0;
	/**
	 * This column holds the subset number, 1 to 64, which is one more than the TRANSFORMATION
	 * index.
	 */
	static final String COLUMN_FILE = "File";
	static final String COLUMN_POSITION = "Position on plate";
	// start row index of each of the 64 chunks
	static final int[] TRANSFORMATION = new int[64];
    static {
    	// Entry k equals (k / 8) * 192 + k % 8, and entry 0 keeps the array default of 0. For
    	// example, entry 9 is 192 + 1 = 193.
    	TRANSFORMATION[1] = 1;
    	TRANSFORMATION[2] = 2;
    	TRANSFORMATION[3] = 3;
    	TRANSFORMATION[4] = 4;
    	TRANSFORMATION[5] = 5;
    	TRANSFORMATION[6] = 6;
    	TRANSFORMATION[7] = 7;
    	TRANSFORMATION[8] = 192;
    	TRANSFORMATION[9] = 193;
    	TRANSFORMATION[10] = 194;
    	TRANSFORMATION[11] = 195;
    	TRANSFORMATION[12] = 196;
    	TRANSFORMATION[13] = 197;
    	TRANSFORMATION[14] = 198;
    	TRANSFORMATION[15] = 199;
    	TRANSFORMATION[16] = 384;
    	TRANSFORMATION[17] = 385;
    	TRANSFORMATION[18] = 386;
    	TRANSFORMATION[19] = 387;
    	TRANSFORMATION[20] = 388;
    	TRANSFORMATION[21] = 389;
    	TRANSFORMATION[22] = 390;
    	TRANSFORMATION[23] = 391;
    	TRANSFORMATION[24] = 576;
    	TRANSFORMATION[25] = 577;
    	TRANSFORMATION[26] = 578;
    	TRANSFORMATION[27] = 579;
    	TRANSFORMATION[28] = 580;
    	TRANSFORMATION[29] = 581;
    	TRANSFORMATION[30] = 582;
    	TRANSFORMATION[31] = 583;
    	TRANSFORMATION[32] = 768;
    	TRANSFORMATION[33] = 769;
    	TRANSFORMATION[34] = 770;
    	TRANSFORMATION[35] = 771;
    	TRANSFORMATION[36] = 772;
    	TRANSFORMATION[37] = 773;
    	TRANSFORMATION[38] = 774;
    	TRANSFORMATION[39] = 775;
    	TRANSFORMATION[40] = 960;
    	TRANSFORMATION[41] = 961;
    	TRANSFORMATION[42] = 962;
    	TRANSFORMATION[43] = 963;
    	TRANSFORMATION[44] = 964;
    	TRANSFORMATION[45] = 965;
    	TRANSFORMATION[46] = 966;
    	TRANSFORMATION[47] = 967;
    	TRANSFORMATION[48] = 1152;
    	TRANSFORMATION[49] = 1153;
    	TRANSFORMATION[50] = 1154;
    	TRANSFORMATION[51] = 1155;
    	TRANSFORMATION[52] = 1156;
    	TRANSFORMATION[53] = 1157;
    	TRANSFORMATION[54] = 1158;
    	TRANSFORMATION[55] = 1159;
    	TRANSFORMATION[56] = 1344;
    	TRANSFORMATION[57] = 1345;
    	TRANSFORMATION[58] = 1346;
    	TRANSFORMATION[59] = 1347;
    	TRANSFORMATION[60] = 1348;
    	TRANSFORMATION[61] = 1349;
    	TRANSFORMATION[62] = 1350;
    	TRANSFORMATION[63] = 1351;
    }

    /**
     * Constructor for the node model.
     */
    protected PlateConverterOneInManyOutNodeModel() {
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
    	// Held as a double so that the progress fraction uses floating-point division rather than
    	// integer division.
    	double rowCount = in.getRowCount();
    	// append new cell
    	int colCount = inSpec.getNumColumns();
        // The two extra slots hold the subset number and the position within the subset.
        DataColumnSpec[] allColSpecs = new DataColumnSpec[colCount + 2];
        // copy spec
        for (int i = 0; i < colCount; i++) {
        	allColSpecs[i] = inSpec.getColumnSpec(i);
        }
        // add new int cell spec
        allColSpecs[colCount] = new DataColumnSpecCreator(COLUMN_FILE,
        	IntCell.TYPE).createSpec();
        // add new int cell spec
        allColSpecs[colCount + 1] = new DataColumnSpecCreator(COLUMN_POSITION,
        	IntCell.TYPE).createSpec();
        // create data container
        BufferedDataContainer container = exec.createDataContainer(new DataTableSpec(
                allColSpecs));
        // iterate over all input rows
        int numberOfChunks = 0;
        // innerIter numbers the rows taken in the current subset from 1. outerIter counts taken
        // rows across all subsets for row keys and progress, so the keys stay unique in the single
        // table.
        int innerIter;
        int outerIter = 0;
        // iter is the input row index passed to ordinal. It advances for every row, whether taken
        // or skipped.
        int iter;
        // Runs one pass per TRANSFORMATION entry, which also keeps the array index below its
        // length of 64.
        while (numberOfChunks < 64) {
        	// reset member variables
        	reset();
        	// reset, just above, sets m_index back to -1, so the first ordinal call of this pass
        	// picks up the new start index instead of carrying over the previous subset.
        	CloseableRowIterator iterator = in.iterator();
        	innerIter = 0;
        	iter = 0;
        	try {
	    	   	while (iterator.hasNext()) {
	    	       	// get input row
	    	       	DataRow dataRow = iterator.next();
	    	       	// check if row should be copied
	    	       	if (!ordinal(iter++, TRANSFORMATION[numberOfChunks])) {
	    	       		// Rows outside the current subset are skipped here.
	    	       		continue;
	    	       	}
	    	       	// copy data cells
	    	       	DataCell[] cells = new DataCell[colCount + 2];
	    	       	for (int j = 0; j < colCount; j++) {
	    	       		cells[j] = dataRow.getCell(j);
	    	       	}
	    	       	// add file
	    	       	cells[colCount] = new IntCell(numberOfChunks + 1);
	    	       	// add position on plate
	    	       	cells[colCount + 1] = new IntCell(++innerIter);
	    	       	// add row to table
	    	       	container.addRowToTable(new DefaultRow(new RowKey("Row" + 
	    	       			outerIter), cells));
	    	       	// check if execution was cancelled
	    	       	exec.checkCanceled();
	    	       	// update progress
	    	       	exec.setProgress(outerIter / rowCount, "Adding row " + (++outerIter));
	           }
        	} finally {
        		// Closing the iterator in finally releases it even when checkCanceled throws.
        		iterator.close();
        	}
    	   numberOfChunks++;
       }

       // The container is closed before its table is read for sorting.
       container.close();
       // create sorter
       List<String> inclList = new ArrayList<String>(1);
       // File is the first sort key and Position the second, both ascending.
       inclList.add(COLUMN_FILE);
       inclList.add(COLUMN_POSITION);
       // Sorting by file and then by position groups each chunk's rows together in well order.
       BufferedDataTableSorter sorter = new BufferedDataTableSorter(
         		container.getTable(), inclList, new boolean[]{true, true}, false);
       // disable memory policy
       sorter.setSortInMemory(false);
       // exec sorter
       BufferedDataTable sortedTable = sorter.sort(exec);

       // The node's single output is the labelled table of all subsets.
       return addPlateColumnAndRowInfo(sortedTable, exec);
    }

    /**
     * ordinal's state for the current subset: m_i counts rows taken in the current run of 24, m_c
     * counts rows taken in the subset, and m_index is the next row index to take, with -1 meaning
     * the subset has not started.
     */
    private int m_i = 0;
    private int m_c = 0;
    private int m_index = -1;

    // tells whether the row belongs to the chunk starting at startIndex
    private boolean ordinal(final int rowIndex, final int startIndex) {

    	// The first call after reset latches the start index, and later calls ignore startIndex
    	// until the next reset.
    	if (-1 == m_index) {
    		m_index = startIndex;
    	}

    	// The test is equality, so indices must arrive in order from zero. The cap of 384 is 16
    	// runs of 24 rows.
    	if ((rowIndex == m_index) && (m_c < 384)) {
    		m_c++;
    		// Each take moves on 8 rows. After 24 takes the index has moved 192, and the extra
    		// 1344 makes the gap between run starts 1536. Subset 9, starting at 193, takes 193,
    		// 201, ..., 377, then resumes at 1729.
    		m_index += 8;
    		if (24 == ++m_i) {
    			m_i = 0;
    			m_index += 1344;
    		}
    		return true;
    	}

    	return false;
    }

    /**
     * Appends a plate column and a row letter to each sorted row, deriving both from the stored
     * position rather than from the row's place in the table, so each subset starts again at
     * column 1, row A.
     */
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
        // add new string cell spec
        allColSpecs[colCount + 1] = new DataColumnSpecCreator("Plate Row",
            	StringCell.TYPE).createSpec();
        // create data container
        BufferedDataContainer container = exec.createDataContainer(new DataTableSpec(
                allColSpecs));
        // 384-well layout of 24 columns with rows A to P: each row's position on its plate gives
        // its well, position 25 is column 1, row B.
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
            	// After the input cells are copied, the position becomes a zero-based index.
            	// Position 384 becomes 383, which gives column 383 % 24 + 1 = 24 and row 'A' + 15,
            	// which is P.
            	for (int j = 0; j < colCount; j++) {
        			cells[j] = dataRow.getCell(j);
        		}
            	// the position is the last column of the sorted table
            	position = ((IntValue) dataRow.getCell(colCount - 1)).getIntValue() - 1;
            	// set plate column
        		cells[colCount] = new IntCell(position % 24 + 1);
        		// set plate row
        		cells[colCount + 1] = new StringCell(Character.toString((char) ('A' + position / 24)));
        		// Each row keeps the key it had in the sorted table.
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
    	// execute calls this before each subset's pass, and the framework calls it too. The values
    	// must match the field initializers, especially the -1 that triggers the start-index
    	// latch.
    	m_i = 0;
    	m_c = 0;
    	m_index = -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
            throws InvalidSettingsException {

        // The output spec is left null, so the columns are known only after execute has run.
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
