/*
 * Pairs each row of the first input table with the most intense nearby row of the second. Every
 * row of table one is compared with every row of table two. Among the table-two rows whose
 * truncated coordinates lie within the per-axis distances, the one with the highest intensity is
 * kept. Both tables are read through the same column names, held in one ColocalizerSettings object
 * that validateSettings checks and loadValidatedSettingsFrom fills before execute reads it. With
 * the third dimension enabled, z joins the distance test and the output. Each matched pair becomes
 * one output row of keys and coordinates.
 */
package org.telnebex.node.data.colocalizer;

import java.io.File;
import java.io.IOException;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.RowIterator;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.StringCell;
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
 * This is the model implementation of Colocalizer.
 *
 */
public class ColocalizerNodeModel extends NodeModel {
	
	/** index of the first input port */
	public final static int PORT_ONE=0;
	/** index of the second input port */
	public final static int PORT_TWO=1;
	/** No (available) index */ 
	public final static int NO_INDEX=-1;
	
	/** settings object which contains the node settings */
	private final ColocalizerSettings m_settings = new ColocalizerSettings();
	
    /**
     * Two input ports (PORT_ONE and PORT_TWO) and one output port.
     */
    protected ColocalizerNodeModel() {
        super(2,1);
    }

    /**
     * Column indices are resolved by name in both tables here, since configure does no checks.
     * Table two is rescanned once for every usable row of table one, so the work grows with the
     * product of the row counts. For example, 1,000 by 2,000 rows means 2,000,000 comparisons.
     */
    @Override
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {
        
    	final BufferedDataTable _tableOne=inData[PORT_ONE];
    	final BufferedDataTable _tableTwo=inData[PORT_TWO];
    	final DataTableSpec _tableSpecsOne=_tableOne.getDataTableSpec();
    	final DataTableSpec _tableSpecsTwo=_tableTwo.getDataTableSpec();
    	final int xindex1=_tableSpecsOne.findColumnIndex(m_settings.xColumn());
    	final int yindex1=_tableSpecsOne.findColumnIndex(m_settings.yColumn());
    	// The z index is always looked up, but it is only checked and used in the
    	// three-dimensional branch. In two dimensions it may be NO_INDEX.
    	final int zindex1=_tableSpecsOne.findColumnIndex(m_settings.zColumn());
    	final int intensityindex1=_tableSpecsOne.findColumnIndex(m_settings.intensityColumn());
    	
    	if(NO_INDEX==xindex1){
    		throw new InvalidSettingsException(m_settings.xColumn()+" column does not exists in table one");
    	}
    	if(NO_INDEX==yindex1){
    		throw new InvalidSettingsException(m_settings.yColumn()+" column does not exists in table one");
    	}
    	if(NO_INDEX==intensityindex1){
    		throw new InvalidSettingsException(m_settings.intensityColumn()+" column does not exists in table one");
    	}
    	
    	final int xindex2=_tableSpecsTwo.findColumnIndex(m_settings.xColumn());
    	final int yindex2=_tableSpecsTwo.findColumnIndex(m_settings.yColumn());
    	final int zindex2=_tableSpecsTwo.findColumnIndex(m_settings.zColumn());
    	final int intensityindex2=_tableSpecsTwo.findColumnIndex(m_settings.intensityColumn());
    	
    	if(NO_INDEX==xindex2){
    		throw new InvalidSettingsException(m_settings.xColumn()+" column does not exists in table two");
    	}
    	if(NO_INDEX==yindex2){
    		throw new InvalidSettingsException(m_settings.yColumn()+" column does not exists in table two");
    	}
    	if(NO_INDEX==intensityindex2){
    		throw new InvalidSettingsException(m_settings.intensityColumn()+" column does not exists in table two");
    	}
    	
    	if(m_settings.thridDimension()){
	    	if(NO_INDEX==zindex1){
	    		throw new InvalidSettingsException(m_settings.zColumn()+" column does not exists in table one");
	    	}
	    	if(NO_INDEX==zindex2){
	    		throw new InvalidSettingsException(m_settings.zColumn()+" column does not exists in table two");
	    	}
    	}
    	
    	// Distances are whole numbers (the dialog allows 1 to 255) and are compared inclusively
    	// against coordinate differences.
    	final int xdistance=m_settings.xDistance();
    	final int ydistance=m_settings.yDistance();
    	final int zdistance=m_settings.zDistance();
    	
    	final BufferedDataContainer container;
    	
    	if(m_settings.thridDimension()){
    		final DataColumnSpec[] allColSpecs = new DataColumnSpec[8];
            allColSpecs[0] =  new DataColumnSpecCreator("Channel 1 | [RowKey]",StringCell.TYPE).createSpec();
            allColSpecs[1] =  new DataColumnSpecCreator("Channel 1 | [X]",DoubleCell.TYPE).createSpec();
            allColSpecs[2] =  new DataColumnSpecCreator("Channel 1 | [Y]",DoubleCell.TYPE).createSpec();
            allColSpecs[3] =  new DataColumnSpecCreator("Channel 1 | [Z]",DoubleCell.TYPE).createSpec();
            allColSpecs[4] =  new DataColumnSpecCreator("Channel 2 | [RowKey]",StringCell.TYPE ).createSpec();
            allColSpecs[5] =  new DataColumnSpecCreator("Channel 2 | [X]",DoubleCell.TYPE).createSpec();
            allColSpecs[6] =  new DataColumnSpecCreator("Channel 2 | [Y]",DoubleCell.TYPE).createSpec();
            allColSpecs[7] =  new DataColumnSpecCreator("Channel 2 | [Z]",DoubleCell.TYPE).createSpec();
            final DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
            
            container=exec.createDataContainer(outputSpec);
            
            final RowIterator iterator=_tableOne.iterator();
            // Casting the first factor makes the product a double. Large tables then cannot
            // overflow int, and the progress division below gives a fraction.
            final double _pairCount=(double)_tableOne.getRowCount()*_tableTwo.getRowCount();
            DataRow row1;
            DataRow row2;
            int x=NO_INDEX;
            int x1=NO_INDEX;
            int y=NO_INDEX;
            int y1=NO_INDEX;
            int z=NO_INDEX;
            int z1=NO_INDEX;
            int i=NO_INDEX;
            int maxIntensity=NO_INDEX;
            // Counts only pairs that reach the distance test. Rows skipped for missing values do
            // not advance it.
            int pairCounter=0;
            // Numbers only the emitted rows, giving output keys "Row 0", "Row 1" and so on.
            int rowKey=0;
            while(iterator.hasNext()){
            	row1=iterator.next();
            	// A row with a missing coordinate has no place, so it is skipped.
            	if(row1.getCell(xindex1).isMissing() || row1.getCell(yindex1).isMissing() || row1.getCell(zindex1).isMissing()){
            		continue;
            	}
            	// Coordinates are truncated toward zero before comparison. With an x distance of
            	// 2, x = 10.9 becomes 10 and x1 = 12.2 becomes 12, so |10 - 12| = 2 still matches.
            	x=(int)(((DoubleValue)row1.getCell(xindex1)).getDoubleValue());
            	y=(int)(((DoubleValue)row1.getCell(yindex1)).getDoubleValue());
            	z=(int)(((DoubleValue)row1.getCell(zindex1)).getDoubleValue());
            	// A fresh iterator is needed for each row of table one because the inner scan
            	// consumes it.
            	final RowIterator iterator2=_tableTwo.iterator();
            	// Resetting the best match for each outer row stops a match found for one row of
            	// table one from carrying over to the next.
            	maxIntensity=NO_INDEX;
            	row2=null;
            	while(iterator2.hasNext()){
            		final DataRow row2_=iterator2.next();
            		// A row with a missing coordinate or intensity is no candidate.
            		if(row2_.getCell(xindex2).isMissing() || row2_.getCell(yindex2).isMissing() || row2_.getCell(zindex2).isMissing()
            				|| row2_.getCell(intensityindex2).isMissing()){
            			continue;
            		}
            		x1=(int)(((DoubleValue)row2_.getCell(xindex2)).getDoubleValue());
                	y1=(int)(((DoubleValue)row2_.getCell(yindex2)).getDoubleValue());
                	z1=(int)(((DoubleValue)row2_.getCell(zindex2)).getDoubleValue());
                	// Intensity is truncated as well, so 5.2 and 5.9 compare as equal.
                	i=(int)(((DoubleValue)row2_.getCell(intensityindex2)).getDoubleValue());
                	// Each axis is tested on its own, so the accepted region is a box reaching d
                	// units to either side on every axis rather than a sphere.
                	if(Math.abs(x-x1)<=xdistance && Math.abs(y-y1)<=ydistance && Math.abs(z-z1)<=zdistance){
                		// The strict comparison keeps the first row met when intensities tie.
                		if(NO_INDEX==maxIntensity 
                				|| maxIntensity<i){
                			maxIntensity=i;
                			row2=row2_;
                		}
                	}
                	/* Check if execution is canceled */
    		        exec.checkCanceled();
    		       
                	// Cancellation is checked on every comparison, so a long scan can stop
                	// promptly. Progress is pairCounter over the total pair count; for example,
                	// 500 of 2,000,000 gives 0.00025.
                	pairCounter++;
    		        /* Set progress */
    		        exec.setProgress(pairCounter/_pairCount,"Adding row "+pairCounter);
            	}
            	// A row of table one with no candidate within range produces no output row.
            	if(NO_INDEX!=maxIntensity && null!=row2){
	            	final DataCell[] cells=new DataCell[8];
	            	// Row keys are stored as string cells. The coordinate cells are copied as they
	            	// are, so the output keeps the untruncated values.
	            	cells[0]=new StringCell(row1.getKey().toString());
	            	cells[1]=row1.getCell(xindex1);
	            	cells[2]=row1.getCell(yindex1);
	            	cells[3]=row1.getCell(zindex1);
	            	cells[4]=new StringCell(row2.getKey().toString());
	            	cells[5]=row2.getCell(xindex2);
	            	cells[6]=row2.getCell(yindex2);
	            	cells[7]=row2.getCell(zindex2);
	            	
	            	container.addRowToTable(new DefaultRow("Row "+rowKey++,cells));
            	}
            }
    	}else{
    		// Two-dimensional branch: the same scan without z, producing six columns.
    		final DataColumnSpec[] allColSpecs = new DataColumnSpec[6];
            allColSpecs[0] =  new DataColumnSpecCreator("Channel 1 | [RowKey]",StringCell.TYPE).createSpec();
            allColSpecs[1] =  new DataColumnSpecCreator("Channel 1 | [X]",DoubleCell.TYPE).createSpec();
            allColSpecs[2] =  new DataColumnSpecCreator("Channel 1 | [Y]",DoubleCell.TYPE).createSpec();
            allColSpecs[3] =  new DataColumnSpecCreator("Channel 2 | [RowKey]",StringCell.TYPE ).createSpec();
            allColSpecs[4] =  new DataColumnSpecCreator("Channel 2 | [X]",DoubleCell.TYPE).createSpec();
            allColSpecs[5] =  new DataColumnSpecCreator("Channel 2 | [Y]",DoubleCell.TYPE).createSpec();
            final DataTableSpec outputSpec = new DataTableSpec(allColSpecs);
            
            container=exec.createDataContainer(outputSpec);
            
            final RowIterator iterator=_tableOne.iterator();
            final double _pairCount=(double)_tableOne.getRowCount()*_tableTwo.getRowCount();
            DataRow row1;
            DataRow row2;
            int x=NO_INDEX;
            int x1=NO_INDEX;
            int y=NO_INDEX;
            int y1=NO_INDEX;
            int i=NO_INDEX;
            int maxIntensity=NO_INDEX;
            int pairCounter=0;
            int rowKey=0;
            while(iterator.hasNext()){
            	row1=iterator.next();
            	// Only x and y are required here, so a missing z in either table does not matter.
            	if(row1.getCell(xindex1).isMissing() || row1.getCell(yindex1).isMissing()){
            		continue;
            	}
            	x=(int)(((DoubleValue)row1.getCell(xindex1)).getDoubleValue());
            	y=(int)(((DoubleValue)row1.getCell(yindex1)).getDoubleValue());
            	final RowIterator iterator2=_tableTwo.iterator();
            	maxIntensity=NO_INDEX;
            	row2=null;
            	while(iterator2.hasNext()){
            		final DataRow row2_=iterator2.next();
            		if(row2_.getCell(xindex2).isMissing() || row2_.getCell(yindex2).isMissing()
            				|| row2_.getCell(intensityindex2).isMissing()){
            			continue;
            		}
            		x1=(int)(((DoubleValue)row2_.getCell(xindex2)).getDoubleValue());
                	y1=(int)(((DoubleValue)row2_.getCell(yindex2)).getDoubleValue());
                	i=(int)(((DoubleValue)row2_.getCell(intensityindex2)).getDoubleValue());
                	if(Math.abs(x-x1)<=xdistance && Math.abs(y-y1)<=ydistance){
                		if(NO_INDEX==maxIntensity 
                				|| maxIntensity<i){
                			maxIntensity=i;
                			row2=row2_;
                		}
                	}
                	/* Check if execution is canceled */
    		        exec.checkCanceled();
    		       
                	pairCounter++;
    		        /* Set progress */
    		        exec.setProgress(pairCounter/_pairCount,"Adding row "+pairCounter);
            	}
            	if(NO_INDEX!=maxIntensity && null!=row2){
	            	final DataCell[] cells=new DataCell[6];
	            	cells[0]=new StringCell(row1.getKey().toString());
	            	cells[1]=row1.getCell(xindex1);
	            	cells[2]=row1.getCell(yindex1);
	            	cells[3]=new StringCell(row2.getKey().toString());
	            	cells[4]=row2.getCell(xindex2);
	            	cells[5]=row2.getCell(yindex2);
	            	container.addRowToTable(new DefaultRow("Row "+rowKey++,cells));
            	}
            }
    	}
    	
        // The container must be closed before getTable returns the finished table.
        container.close();
        BufferedDataTable out = container.getTable();
        return new BufferedDataTable[]{out};
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected void reset() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected DataTableSpec[] configure(final DataTableSpec[] inSpecs)
            throws InvalidSettingsException {
        
    	
        // A null spec means the output columns are not announced before execution. Column checks
        // happen in execute.
        return new DataTableSpec[]{null};
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {
        // Settings are written and read through the same ColocalizerSettings object that execute
        // uses.
        m_settings.saveSettings(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	m_settings.loadSettings(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	/* validate settings */
    	final ColocalizerSettings cs = new ColocalizerSettings();
    	// Loading into a throwaway object leaves m_settings unchanged when validation fails.
    	cs.loadSettings(settings);
    	// Only the x, y and intensity columns are required here. The z column is checked in
    	// execute, and only when the third dimension is on.
    	if(null==cs.xColumn()){
    		throw new InvalidSettingsException("X column not specified");
    	}
    	if(null==cs.yColumn()){
    		throw new InvalidSettingsException("Y column not specified");
    	}
    	if(null==cs.intensityColumn()){
    		throw new InvalidSettingsException("Grouping column not specified");
    	}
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
