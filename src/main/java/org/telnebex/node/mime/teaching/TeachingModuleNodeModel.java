package org.telnebex.node.mime.teaching;

import java.io.File;
import java.io.IOException;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.container.ColumnRearranger;
import org.knime.core.data.container.SingleCellFactory;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/**
 * This is the model implementation of TeachingModule.
 */
public class TeachingModuleNodeModel extends NodeModel {
	
	/**
	 * The settings...
	 */
	private final TeachingModuleSettings m_settings = new TeachingModuleSettings();

    /**
     * Constructor for the node model.
     */
    protected TeachingModuleNodeModel() {
        // One input port and one output port.
        super(1, 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {

        /**
		 * Instantiating the processing thread.
		 */
    	exec.setMessage("Classification process");
    	
    	// join() keeps execute waiting until the manager thread ends, so the classes are read only
    	// after that.
    	Manager manager = new Manager(inData[0], m_settings);
		Thread classify = new Thread(manager);
		classify.start();
		classify.join();
    	
    	/**
    	 * Get the classes.
    	 */
    	String[] classes = EventDispatcher.getInstance().getDataModel().getClasses();
    	
    	// The classes are consumed in row order by the cell factory built below, one class per row.
    	ColumnRearranger crea = createColumnRearranger(inData[0].getDataTableSpec(), classes);
        return new BufferedDataTable[]{exec.createColumnRearrangeTable(inData[0], crea, exec)};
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
    	
    	// configure fails if any selected column is absent from the current input spec, for
    	// example after the upstream table changed.
    	if (-1 == inSpecs[0].findColumnIndex(m_settings.xStartColumnName())) {
			throw new InvalidSettingsException("Selected column '" + m_settings.xStartColumnName()
					+ "' does not exist in input table");
		}
		if (-1 == inSpecs[0].findColumnIndex(m_settings.yStartColumnName())) {
			throw new InvalidSettingsException("Selected column '" + m_settings.yStartColumnName()
					+ "' does not exist in input table");
		}
		if (-1 == inSpecs[0].findColumnIndex(m_settings.widthColumnName())) {
			throw new InvalidSettingsException("Selected column '" + m_settings.widthColumnName()
					+ "' does not exist in input table");
		}
		if (-1 == inSpecs[0].findColumnIndex(m_settings.heightColumnName())) {
			throw new InvalidSettingsException("Selected column '" + m_settings.heightColumnName()
					+ "' does not exist in input table");
		}
		if (-1 == inSpecs[0].findColumnIndex(m_settings.pathColumnName())) {
			throw new InvalidSettingsException("Selected column '" + m_settings.pathColumnName()
					+ "' does not exist in input table");
		}
		
		// classes is null here. Building the spec only needs the column spec, and getCell runs
		// only during execute.
		ColumnRearranger crea = createColumnRearranger(inSpecs[0], null);
		return new DataTableSpec[]{crea.createSpec()};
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
        
    	// Validation uses a throwaway instance, so m_settings stays unchanged when these settings
    	// are rejected.
    	TeachingModuleSettings tm = new TeachingModuleSettings();
		tm.loadSettings(settings);
		
		if (null == tm.xStartColumnName()) {
			throw new InvalidSettingsException("No [x] start column selected");
		}
		if (null == tm.yStartColumnName()) {
			throw new InvalidSettingsException("No [y] start column selected");
		}
		if (null == tm.widthColumnName()) {
			throw new InvalidSettingsException("No width column selected");
		}
		if (null == tm.heightColumnName()) {
			throw new InvalidSettingsException("No height column selected");
		}
		if (null == tm.pathColumnName()) {
			throw new InvalidSettingsException("No path column selected");
		}
		// A name of only whitespace counts as empty.
		if (null == tm.newColumnName() ||
			0 == tm.newColumnName().trim().length()) {
			throw new InvalidSettingsException("No name for the class column given");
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
    
    /**
     * Create the column rearranger to give back to the outport.
     * @param spec
     * 			The DataTableSpec
     * @param classes
     * 			The list with the classes
     * @return The column rearranger that appends the class column.
     * @throws InvalidSettingsException
     * 			If new column name is a duplicate.
     */
    private ColumnRearranger createColumnRearranger(DataTableSpec spec, final String[] classes) throws InvalidSettingsException {
    	DataColumnSpec colSpec = new DataColumnSpecCreator(
    			m_settings.newColumnName(), StringCell.TYPE).createSpec();
    	SingleCellFactory cf = new SingleCellFactory(colSpec) {
    		// The counter belongs to this factory, and each execute builds a new one, so every run
    		// starts at classes[0].
    		private int id = 0;
			@Override
			public DataCell getCell(DataRow row) {
				// Only column 0 decides whether a row gets a class. A missing first cell gives a
				// missing class and still advances id, as classes holds one entry per row. For
				// example, first cells [a, ?, b] give classes[0], missing, classes[2]. More rows
				// than classes throws ArrayIndexOutOfBoundsException.
				DataCell val = row.getCell(0);
				if (val.isMissing()) {
					id++;
					return DataType.getMissingCell();
				}
				return new StringCell(classes[id++]);
			}
		};
    	ColumnRearranger crea = new ColumnRearranger(spec);
		// This check runs on every configure and execute, before the column is appended.
		if (spec.containsName(m_settings.newColumnName())) {
            throw new InvalidSettingsException("Duplicate column name: " 
                    + m_settings.newColumnName());
        }
		crea.append(cf);
		return crea;
    }

}
