/*
 * Node model that reads column names and per-axis distances from its settings and hands the row
 * work to CoordinatesGroupWorker. It picks one of four worker calls by whether the optional second
 * table is connected and whether the third dimension is on. Before execution, configure checks
 * that each named column exists in every connected table, and it declares the output spec equal to
 * table one's. execute resolves the names to indices and creates a container with that same spec.
 * It passes the container to the worker, then returns the result as the single output. Settings
 * pass validateSettings on a throwaway object before loadValidatedSettingsFrom updates the live
 * ones.
 */
package org.telnebex.node.data.coordinatesgroup;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.port.PortType;

/**
 * This is the model implementation of CoordinatesGroup.
 * Will add additional column containing id of group based on coordiantes
 */
public class CoordinatesGroupNodeModel extends NodeModel {
	/** firt port*/
	public static final int PORT_ONE = 0;

	/** second port*/
	public static final int PORT_TWO = 1;
	
	/**
	 * Live settings read by configure and execute, updated in place by loadValidatedSettingsFrom.
	 */
	private final CoordinatesGroupSettings m_settings = new CoordinatesGroupSettings();
    
    /**
     * Constructor for the node model.
     */
    protected CoordinatesGroupNodeModel() {
    	
    	// createPOs(2, 2) yields [TYPE, TYPE_OPTIONAL], so the second input may stay unconnected;
    	// createPOs(1) yields one required output.
    	super(createPOs(2, 2), createPOs(1));
    }
    

	/**
	 * optionalPortIndices are 1-based and are shifted down by one, so an index of 0 or above
	 * nrDataPorts throws ArrayIndexOutOfBoundsException.
	 */
	private static PortType[] createPOs(final int nrDataPorts, final int... optionalPortIndices) {
			PortType[] portTypes = new PortType[nrDataPorts];
			Arrays.fill(portTypes, BufferedDataTable.TYPE);
			for (int index : optionalPortIndices) {
				portTypes[index - 1] = BufferedDataTable.TYPE_OPTIONAL;
				
			}
			
			return portTypes;
	}

	/**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {
    	    	
    	// Distances are read once and shared by whichever worker call runs; zdistance is only
    	// passed on in 3D mode.
    	int xdistance     = m_settings.xDistance();
    	int ydistance     = m_settings.yDistance();
    	int zdistance     = m_settings.zDistance();
    	
    	BufferedDataTable inOne = inData[PORT_ONE];
    	DataTableSpec specsOne = inOne.getDataTableSpec();
		// zindex1 is -1 when the z column is absent, which configure rejects only in 3D mode; it
		// is only handed to the threeD calls.
		int xindex1         = specsOne.findColumnIndex(m_settings.xColumn());
		int yindex1         = specsOne.findColumnIndex(m_settings.yColumn());
		int zindex1         = specsOne.findColumnIndex(m_settings.zColumn());
		int intensityIndex1 = specsOne.findColumnIndex(m_settings.intensityColumn());
		
		// The container uses table one's spec unchanged, matching what configure declares.
		BufferedDataContainer container = exec.createDataContainer(specsOne);
		
		// An unconnected optional port arrives as null, which selects the single-table calls.
		if(inData[PORT_TWO] == null){
			if(m_settings.thridDimension()){
				
				CoordinatesGroupWorker.threeD(inOne, xindex1,
												 yindex1, 
												 zindex1, 
												 intensityIndex1, 
												 xdistance, 
												 ydistance, 
												 zdistance,
												 container, 
												 exec);
			} else {
				
				CoordinatesGroupWorker.twoD(inOne, xindex1,
	 										   yindex1, 
	 										   intensityIndex1, 
	 										   xdistance, 
	 										   ydistance, 
	 										   container, 
	 										   exec);
			}
			
		} else {
			
			// The same names are resolved again against table two, since its column order may
			// differ from table one.
			BufferedDataTable inTwo = inData[PORT_TWO];
			DataTableSpec specsTwo = inTwo.getDataTableSpec();
			int xindex2         = specsTwo.findColumnIndex(m_settings.xColumn());
			int yindex2         = specsTwo.findColumnIndex(m_settings.yColumn());
			int zindex2         = specsTwo.findColumnIndex(m_settings.zColumn());
			int intensityIndex2 = specsTwo.findColumnIndex(m_settings.intensityColumn());
			
			
			if(m_settings.thridDimension()){
				
				CoordinatesGroupWorker.threeD(inOne, 
						   					  inTwo, 
						                      xindex1, 
						                      yindex1, 
						                      zindex1, 
						                      intensityIndex1, 
						                      xindex2, 
						                      yindex2, 
						                      zindex2, 
						                      intensityIndex2, 
						                      xdistance, 
						                      ydistance, 
						                      zdistance,
						                      container, 
						                      exec);
				
			} else {
			
				CoordinatesGroupWorker.twoD(inOne, 
						   					inTwo, 
						                    xindex1, 
						                    yindex1, 
						                    intensityIndex1,
						                    xindex2, 
						                    yindex2,
						                    intensityIndex2,  	 
						                    xdistance, 
						                    ydistance, 
						                    container, 
						                    exec);
			
			}
		}
		
		// The container must be closed before getTable is called.
		container.close();
		BufferedDataTable out = container.getTable();
		return new BufferedDataTable[] {out};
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
    protected DataTableSpec[] configure(final DataTableSpec[]  inSpecs)
            throws InvalidSettingsException {
    	
        // findColumnIndex returns -1 for a name absent from the spec, so settings that name no
        // existing column fail here, before execution.
        if (-1 == inSpecs[PORT_ONE].findColumnIndex(m_settings.xColumn())) {
	     	throw new InvalidSettingsException(
	                       "X column port#1 does not exists in table one");
        }
        
    	if (-1 == inSpecs[PORT_ONE].findColumnIndex(m_settings.yColumn())) {
	     	throw new InvalidSettingsException(
	                       "Y column port#1 does not exists in table one");
        }
    	
    	if (-1 == inSpecs[PORT_ONE].findColumnIndex(m_settings.intensityColumn())) {
	     	throw new InvalidSettingsException(
	                       "Intensity port#1 column does not exists in table one");
        }
	     
    	// The z column is required only when the third dimension is on.
    	if (m_settings.thridDimension() && -1 == inSpecs[PORT_ONE].findColumnIndex(m_settings.zColumn())) {
	     	throw new InvalidSettingsException(
	                       "Z column port#1 does not exists in table one");
        }
	     
	    // Table two is checked only when its optional port is connected; its spec is null
	    // otherwise.
	    if (inSpecs[PORT_TWO] != null){
	    	
	    	if (-1 == inSpecs[PORT_TWO].findColumnIndex(m_settings.xColumn())) {
		     	throw new InvalidSettingsException(
		                       "X column port#2 does not exists in table two");
	        }
	        
	    	if (-1 == inSpecs[PORT_TWO].findColumnIndex(m_settings.yColumn())) {
		     	throw new InvalidSettingsException(
		                       "Y column port#2 does not exists in table two");
	        }
	    	
	    	if (-1 == inSpecs[PORT_TWO].findColumnIndex(m_settings.intensityColumn())) {
		     	throw new InvalidSettingsException(
		                       "Intensity column port#2 does not exists in table two");
	        }
		     
	    	if (m_settings.thridDimension() && -1 == inSpecs[PORT_TWO].findColumnIndex(m_settings.zColumn())) {
		     	throw new InvalidSettingsException(
		                       "Z column port#2 does not exists in table two");
	        }
	    }
	        
        // The output spec is table one's spec as is, so no column is declared here beyond those of
        // table one.
        return new DataTableSpec[]{inSpecs[PORT_ONE]};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
        m_settings.saveSettings(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	// The framework calls this only after validateSettings has accepted the same settings.
    	m_settings.loadSettings(settings);
    	
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	// Loading into a separate object leaves the live settings untouched if validation throws;
    	// loadSettings itself throws when any of its eight keys is missing.
    	CoordinatesGroupSettings cgs = new CoordinatesGroupSettings();
    	cgs.loadSettings(settings);

    	// These checks catch a stored null name; a name that is set but missing from the table is
    	// caught later in configure.
    	if(cgs.xColumn() == null){
    		throw new InvalidSettingsException("X column not specified");
    	}
    	
    	if(cgs.yColumn() == null){
    		throw new InvalidSettingsException("Y column not specified");
    	}
    	
    	if(cgs.intensityColumn() == null){
    		throw new InvalidSettingsException("Grouping column not specified");
    	}
    	
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
	protected void loadInternals(final File internDir, final ExecutionMonitor exec)
            throws IOException, CanceledExecutionException {
    	
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
	protected void saveInternals(final File internDir, final ExecutionMonitor exec)
            throws IOException, CanceledExecutionException {
    	
    }
}
