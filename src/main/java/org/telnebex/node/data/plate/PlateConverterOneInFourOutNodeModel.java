/*
 * Splits one input table into four output tables and adds plate position, column and row cells to
 * each. Each port takes every second row from every second block of 24 input rows. execute makes
 * four full passes over the input, one per port, and calls reset before each pass so that ordinal
 * starts that port's counters from the beginning. ordinal decides for each row whether the port
 * takes it and returns its running position. The taken rows are sorted by that position, and
 * addPlateColumnAndRowInfo labels them in rows of twelve wells, starting at row A.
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
 * Node model of the "PlateConverterOneInFourOut" node.
 *
 */
public class PlateConverterOneInFourOutNodeModel extends NodeModel {

	static final int DEFAULT_INPORT = 0;
	/**
	 * execute fills one table per port and configure returns four null specs, so both must agree
	 * with this value.
	 */
	static final int NUMBER_OF_OUTPORTS = 4;
	static final String COLUMN_NAME = "Position on plate";

    /**
     * Constructor for the node model.
     */
    protected PlateConverterOneInFourOutNodeModel() {
        super(1, NUMBER_OF_OUTPORTS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {
    	BufferedDataTable in = inData[DEFAULT_INPORT];
    	DataTableSpec inSpec = in.getDataTableSpec();
    	// Held as a double so that the progress fraction below uses floating-point division rather
    	// than integer division.
    	double rowCount = in.getRowCount();
    	// append new cell
    	int colCount = inSpec.getNumColumns();
        // The one extra slot holds the position column, appended after all input columns.
        DataColumnSpec[] allColSpecs = new DataColumnSpec[colCount + 1];
        // copy spec
        for (int i = 0; i < colCount; i++) {
        	allColSpecs[i] = inSpec.getColumnSpec(i);
        }
        // add new int cell spec
        allColSpecs[colCount] = new DataColumnSpecCreator(COLUMN_NAME,
        		IntCell.TYPE).createSpec();
        // sort column list
        List<String> inclList = new ArrayList<String>(1);
        // The appended position column is the only sort key, and all four passes share it.
        inclList.add(COLUMN_NAME);
        // array to hold outputs
        BufferedDataTable[] output = new BufferedDataTable[NUMBER_OF_OUTPORTS];
        // counter
        int rowCounter;
        // Each port rereads the whole input from the first row, because ordinal must see every row
        // index in order, starting at zero.
        for (int outPort = 0; outPort < NUMBER_OF_OUTPORTS; outPort++) {
        	// reset member variables
            reset();
            // create data container for each out port
            BufferedDataContainer container = exec.createDataContainer(
            		new DataTableSpec(allColSpecs));
            // iterate over all input rows
            CloseableRowIterator iterator = in.iterator();
            // Row keys and progress restart for each port, so keys are unique only within one
            // output table.
            rowCounter = 0;
            // iter counts every input row, whether taken or skipped, so it always equals the input
            // row index passed to ordinal.
            int iter = 0;
            try {
                while (iterator.hasNext()) {
                	// get input row
                	DataRow dataRow = iterator.next();
                	// add position on plate
                	int positionOnPlate = ordinal(iter++, outPort);
                	// check if row should be copied
                	if (-1 == positionOnPlate) {
                		// Rows that belong to another port, and any rows after this port's 96th,
                		// are left out of this port's table.
                		continue;
                	}
                	// copy data cells
                	DataCell[] cells = new DataCell[colCount + 1];
                	for (int j = 0; j < colCount; j++) {
                		cells[j] = dataRow.getCell(j);
                	}
            		// The position from ordinal runs from 1 to 96 in the order the rows were
            		// taken.
            		cells[colCount] = new IntCell(positionOnPlate);
            		// add row to container
            		container.addRowToTable(new DefaultRow(new RowKey("Row" + rowCounter), 
                			cells));
            		// check if execution was cancelled
                	exec.checkCanceled();
                	// row counter
                	rowCounter++;
                	// update progress
                	exec.setProgress(rowCounter / rowCount, "Adding row " + (rowCounter));
                }
            } finally {
                // Closing the iterator in finally releases it even when checkCanceled throws.
                iterator.close();
            }
            // The container is closed before its table is read for sorting.
            container.close();
            // create sorter
            BufferedDataTableSorter sorter = new BufferedDataTableSorter(
            		container.getTable(), inclList, new boolean[]{true}, false);
            // disable memory policy
            sorter.setSortInMemory(false);
            // exec sorter
            BufferedDataTable sortedTable = sorter.sort(exec);
            // create output
            output[outPort] = addPlateColumnAndRowInfo(sortedTable, exec);
        }
        
        // Each slot holds the sorted, labelled table for the port with that index.
        return output;
    }

    /**
     * Selection state per port: the fields ending in 1 serve port 0, those ending in 2 serve port
     * 1, and so on. nextRow is the next input index the port takes, count is how many rows it has
     * taken, and inRow is how many it has taken in the current block. The start values 0, 1, 24
     * and 25 set each port's first row, and reset must restore exactly these values.
     */
    private int nextRow1 = 0;
    private int count1 = 0;
    private int inRow1 = 0;
    private int nextRow2 = 1;
    private int count2 = 0;
    private int inRow2 = 0;
    private int nextRow3 = 24;
    private int count3 = 0;
    private int inRow3 = 0;
    private int nextRow4 = 25;
    private int count4 = 0;
    private int inRow4 = 0;
    
    // returns the position on the 96-well plate of the given port, or -1 if the row belongs elsewhere
    private int ordinal(final int rowIndex, final int port) {

    	// A row is taken only when its index equals the port's next expected index and fewer than
    	// 96 rows have been taken. After each take, the next index moves on by 2; after 12 takes
    	// it also jumps 24 further, past the block that belongs to the other pair of ports. For
    	// port 0 this gives indices 0, 2, ..., 22 with positions 1 to 12, then 48, ..., 70 with
    	// positions 13 to 24.
    	switch (port) {
    	case 0:
    		// The test is equality rather than a range, so indices must arrive in increasing order
    		// with none missed; otherwise no later index can match.
    		if ((rowIndex == nextRow1) && (count1 < 96)) {
    			count1++;
    			nextRow1 += 2;
    			if (12 == ++inRow1) {
    				inRow1 = 0;
    				nextRow1 += 24;
    			}
    			// The returned count is the row's position on this port's plate.
    			return count1;
    		} else {
    			return -1;
    		}
    	case 1:
    		// Port 1 follows the same steps one row later: 1, 3, ..., 23, then 49.
    		if ((rowIndex == nextRow2) && (count2 < 96)) {
    			count2++;
    			nextRow2 += 2;
    			if (12 == ++inRow2) {
    				inRow2 = 0;
    				nextRow2 += 24;
    			}
    			return count2;
    		} else {
    			return -1;
    		}
    	case 2:
    		// Port 2 starts at the second block: 24, 26, ..., 46, then 72.
    		if ((rowIndex == nextRow3) && (count3 < 96)) {
    			count3++;
    			nextRow3 += 2;
    			if (12 == ++inRow3) {
    				inRow3 = 0;
    				nextRow3 += 24;
    			}
    			return count3;
    		} else {
    			return -1;
    		}
    	case 3:
    		// Port 3 takes 25, 27, ..., 47, then 73. A rejected row has no else branch here and
    		// falls through to the -1 below.
    		if ((rowIndex == nextRow4) && (count4 < 96)) {
    			count4++;
    			nextRow4 += 2;
    			if (12 == ++inRow4) {
    				inRow4 = 0;
    				nextRow4 += 24;
    			}
    			return count4;
    		}
    	}

    	// This line is also reached for any port number outside 0 to 3.
    	return -1;
    }

    /**
     * Copies each sorted row and appends a plate column and a row letter by counting rows in table
     * order. It never reads the position cell, so it depends on the sort having placed the rows in
     * position order.
     */
    private BufferedDataTable addPlateColumnAndRowInfo(final BufferedDataTable data,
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
        // The letter moves on from A after every 12 rows, so a full set of 96 rows ends at row H.
        char row = 'A';
        // column is compared with 12 before it is incremented, so the 12th row gets column 12 and
        // the 13th row gets column 1 in row B.
        int column = 1;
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
            	// set plate column
        		cells[colCount] = new IntCell(column);
        		// set plate row
        		cells[colCount + 1] = new StringCell(Character.toString(row));
        		// check if plate end was reached
        		if (12 == column++) {
        			// reset column
        			column = 1;
        			// next row
        			row++;
        		}
        		// Each row keeps the key it had in the sorted table.
        		container.addRowToTable(new DefaultRow(dataRow.getKey(), cells));
        		// check if execution was cancelled
        		exec.checkCanceled();
            }
        } finally {
            iterator.close();
        }
        container.close();

		return container.getTable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void reset() {
    	// execute calls this before each port's pass, and the framework calls it too. The values
    	// must match the field initializers so that every pass selects the same rows as a fresh
    	// model would.
    	nextRow1 = 0;
    	count1 = 0;
    	inRow1 = 0;
    	nextRow2 = 1;
    	count2 = 0;
    	inRow2 = 0;
    	nextRow3 = 24;
    	count3 = 0;
    	inRow3 = 0;
    	nextRow4 = 25;
    	count4 = 0;
    	inRow4 = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
            throws InvalidSettingsException {

    	// All four specs are left null, so the output columns are known only after execute has
    	// run.
    	return new DataTableSpec[]{null, null, null, null};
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
