/*
 * Runs ImageJ's Grid/Collection stitching plugin on tiles described in a layout file, then loads
 * the images it writes as the node's only output table. execute turns the nine settings models
 * into one macro option string and registers the plugin command in a hidden ImageJ instance. It
 * runs the command, lists the output directory through TiffFileFilter and hands the matching paths
 * to ReadFileImgTable. The result is kept in m_data so KNIME can store and restore it through the
 * BufferedDataTableHolder methods. Settings are written, validated and read by the same nine
 * models in the same order.
 */
package org.telnebex.node.ip.stitching;

import ij.IJ;
import ij.ImageJ;
import ij.Menus;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.imglib2.type.NativeType;
import net.imglib2.type.numeric.RealType;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.BufferedDataTableHolder;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelDoubleBounded;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.knime.knip.base.node.nodesettings.SettingsModelSubsetSelection;
import org.knime.knip.base.nodes.io.imgreader.ReadFileImgTable;

/**
 * Node model running the ImageJ "Grid/Collection stitching" plugin and reading the written images.
 *
 */
public class StitchingNodeModel<T extends RealType<T> & NativeType<T>> extends NodeModel implements BufferedDataTableHolder{
   
	
	
	static final String CFGKEY_COLUMN = "Input data column";
	
	// Layout file and directories
	//
	static final String CFGKEY_LAYOUT = "Layout";
	static final String DEFAULT_LAYOUT = "";
	
	static final String CFGKEY_INPUT_DIRECTORY = "Input Directory";
	/**
	 * Read from the user.home system property once, when the class loads, and the output directory
	 * default uses the same property.
	 */
	static final String DEFAULT_INPUT_DIRECTORY = System.getProperty("user.home");
	
	static final String CFGKEY_OUTPUT_DIRECTORY = "Output Directory";
	static final String DEFAULT_OUTPUT_DIRECTORY = System.getProperty("user.home");
	
	
	// Extended settings
	//
	public static final String[] FUSION_METHODS = new String[]{
    		"Linear Blending",
    		"Average",
    		"Median",
    		"Max. Intensity",
    		"Min. Intensity",
    		"Do not fuse images (only write TileConfiguration)",
	};
	
	static final String CFGKEY_FUSIONMETHOD = "Fusion method";
	/**
	 * The default is the first entry, Linear Blending; whichever entry is stored goes into the
	 * fusion_method option unchanged, inside square brackets.
	 */
	static final String DEFAULT_FUSIONMETHOD = FUSION_METHODS[0];
	
	static final String CFGKEY_REGRESSIONTHRESHOLD = "Regression threshold";
	/**
	 * Written into the option string with Double.toString, so this default appears as
	 * regression_threshold=0.3.
	 */
	static final double DEFAULT_REGRESSIONTHRESHOLD = 0.30;
	
	static final String CFGKEY_MAXAVGDISPLACEMNET = "Max/avg displacement threshold";
	static final double DEFAULT_MAXAVGDISPLACEMNET = 2.5;
	
	static final String CFGKEY_ABSOLUTEDISPLACEMNET = "Absolute displacement threshold";
	/**
	 * 3.50 prints as 3.5 in the option string.
	 */
	static final double DEFAULT_ABSOLUTEDISPLACEMNET = 3.50;
	
	
	static final String CFGKEY_OVERLAP = "Compute overlap (otherwise apply coordinates from layout file)";
	/**
	 * When true, the bare keyword compute_overlap is appended; when false it is left out, which is
	 * how ImageJ macro options express an unticked checkbox. subpixel_accuracy works the same way.
	 */
	static final boolean DEFAULT_OVERLAP = true;
	
	static final String CFGKEY_SUBPIXEL = "Subpixel accuracy";
	static final boolean DEFAULT_SUBPIXEL = true;

    /**
     * Each model is stored under its CFGKEY_ constant, so renaming a key stops settings saved
     * under the old name from loading.
     */
    private final SettingsModelString m_layout = new SettingsModelString(CFGKEY_LAYOUT, DEFAULT_LAYOUT);
    private final SettingsModelString m_inputDirectory = new SettingsModelString(CFGKEY_INPUT_DIRECTORY, DEFAULT_INPUT_DIRECTORY);
    private final SettingsModelString m_outputDirectory = new SettingsModelString(CFGKEY_OUTPUT_DIRECTORY, DEFAULT_OUTPUT_DIRECTORY);
    private final SettingsModelString m_fusionmethod = new SettingsModelString(CFGKEY_FUSIONMETHOD, DEFAULT_FUSIONMETHOD);
    /**
     * The bounds are 0 and Double.MAX_VALUE, so validating or loading a negative threshold fails
     * with InvalidSettingsException.
     */
    private final SettingsModelDoubleBounded m_regressionThreshold = new SettingsModelDoubleBounded(CFGKEY_REGRESSIONTHRESHOLD, DEFAULT_REGRESSIONTHRESHOLD, 0, Double.MAX_VALUE);
    private final SettingsModelDoubleBounded m_maxAvgDisplacement = new SettingsModelDoubleBounded(CFGKEY_MAXAVGDISPLACEMNET, DEFAULT_MAXAVGDISPLACEMNET, 0, Double.MAX_VALUE);
    private final SettingsModelDoubleBounded m_absoluteDisplacement = new SettingsModelDoubleBounded(CFGKEY_ABSOLUTEDISPLACEMNET, DEFAULT_ABSOLUTEDISPLACEMNET, 0, Double.MAX_VALUE);
    private final SettingsModelBoolean m_overlap = new SettingsModelBoolean(CFGKEY_OVERLAP, DEFAULT_OVERLAP);
    private final SettingsModelBoolean m_subpixel = new SettingsModelBoolean(CFGKEY_SUBPIXEL, DEFAULT_SUBPIXEL);
    
    
    /**
     * the internal data table holding the stitched images
     */
    private BufferedDataTable m_data;

    /**
     * Constructor for the node model.
     */
    protected StitchingNodeModel() {

        // no incoming port and one outgoing port
        super(0, 1);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    protected BufferedDataTable[] execute(final BufferedDataTable[] inData,
            final ExecutionContext exec) throws Exception {
    	
    	// Only getName() of this path reaches the plugin, so any directory part of the layout
    	// setting is dropped; the directory= option carries the input directory setting instead.
    	File layoutFile = new File(m_layout.getStringValue());
    	// After the run this directory is listed for results. listFiles gives null when the path
    	// is not a readable directory, and the node then fails with that message.
    	File outputDirectory = new File(m_outputDirectory.getStringValue());
    	
    	// Prepare prefix options
    	//
    	StringBuilder prefixBuilder = new StringBuilder();
    	// Values are wrapped in square brackets so ImageJ's macro option parser keeps paths and
    	// names containing spaces as one value, and trim() strips whitespace at their ends.
    	prefixBuilder.append("type=[Positions from file]");
    	prefixBuilder.append(" order=[Defined by TileConfiguration]");
    	prefixBuilder.append(" directory=[" + m_inputDirectory.getStringValue().trim() + "]");
    	String prefix = prefixBuilder.toString();
    	
    	// Prepare postfix options
    	//
    	StringBuilder postfixBuilder = new StringBuilder();
    	postfixBuilder.append(" fusion_method=[" + m_fusionmethod.getStringValue().trim() + "]");
    	// With the defaults these three lines append regression_threshold=0.3
    	// max/avg_displacement_threshold=2.5 absolute_displacement_threshold=3.5.
    	postfixBuilder.append(" regression_threshold=" + m_regressionThreshold.getDoubleValue());
    	postfixBuilder.append(" max/avg_displacement_threshold=" + m_maxAvgDisplacement.getDoubleValue());
    	postfixBuilder.append(" absolute_displacement_threshold=" + m_absoluteDisplacement.getDoubleValue());
    	
    	if(m_overlap.getBooleanValue()){
    		postfixBuilder.append(" compute_overlap");
    	}
    	
    	if(m_subpixel.getBooleanValue()){
    		postfixBuilder.append(" subpixel_accuracy");
    	}
    	
    	// These choices are fixed and not settings; output_directory is the same directory that is
    	// scanned for results after the run.
    	postfixBuilder.append(" computation_parameters=[Save memory (but be slower)]");
    	postfixBuilder.append(" image_output=[Write to disk]");
    	postfixBuilder.append(" output_directory=[" + m_outputDirectory.getStringValue().trim() + "]");
    	String postfix = postfixBuilder.toString();
    	
    	// Run stitching function
    	//
    	final ImageJ ij1 = new ImageJ(ImageJ.NO_SHOW);
		// The command has to be installed under this exact label before IJ.run, which looks it up
		// by that label. The option string is the prefix, then layout_file, then the postfix, in
		// that order.
		Menus.installPlugin("Stitching_Grid", 'p', "Grid/Collection stitching", "", ij1);
		IJ.run("Grid/Collection stitching", prefix + " layout_file=" + layoutFile.getName() + postfix);
    	
    	// Only names of the form img_tN_zN_cN pass the filter. listFiles promises no order, so the
    	// row order of the output follows whatever the file system returns.
    	File[] tiffFiles = outputDirectory.listFiles(new TiffFileFilter());
    	if (null == tiffFiles) {
    		throw new IOException(outputDirectory.getPath() + " is not a readable directory");
    	}
    	
    	// Absolute paths make the reader independent of the working directory.
    	ArrayList<String> imgIt = new ArrayList<String>(tiffFiles.length);
    	for (File file : tiffFiles) {
			imgIt.add(file.getAbsolutePath());
    	}
    	
    	// The list size is passed as the number of files. The plane selection is a fresh model
    	// created here, not one of the node's saved settings.
    	ReadFileImgTable<T> dt =
                new ReadFileImgTable<T>(exec, imgIt, imgIt.size(),
                										new SettingsModelSubsetSelection("plane_selection"), false, true, false, true);
            
            // Read errors do not fail the node: the table is built first, and hasAnErrorOccured
            // then turns any errors into a warning.
            final BufferedDataTable[] out = new BufferedDataTable[]{exec.createBufferedDataTable(dt, exec)};

            if (dt.hasAnErrorOccured()) {
                setWarningMessage("Some errors occured opening images or image planes!");
            }
            
        // Kept so getInternalTables can hand the same table back to KNIME.
        m_data = out[0];
        return out;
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
        
        // A null spec tells KNIME the output columns are unknown until execute runs, since they
        // depend on the files the plugin writes.
        return new DataTableSpec[]{null};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveSettingsTo(final NodeSettingsWO settings) {
    	// The same nine models appear in the same order in loadValidatedSettingsFrom and
    	// validateSettings, so a new setting must be added to all three methods.
    	m_layout.saveSettingsTo(settings);
        m_inputDirectory.saveSettingsTo(settings);
        m_outputDirectory.saveSettingsTo(settings);
        m_fusionmethod.saveSettingsTo(settings);
        m_regressionThreshold.saveSettingsTo(settings);
        m_maxAvgDisplacement.saveSettingsTo(settings);
        m_absoluteDisplacement.saveSettingsTo(settings);
        m_overlap.saveSettingsTo(settings);
        m_subpixel.saveSettingsTo(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadValidatedSettingsFrom(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	 m_layout.loadSettingsFrom(settings);
         m_inputDirectory.loadSettingsFrom(settings);
         m_outputDirectory.loadSettingsFrom(settings);
         m_fusionmethod.loadSettingsFrom(settings);
         m_regressionThreshold.loadSettingsFrom(settings);
         m_maxAvgDisplacement.loadSettingsFrom(settings);
         m_absoluteDisplacement.loadSettingsFrom(settings);
         m_overlap.loadSettingsFrom(settings);
         m_subpixel.loadSettingsFrom(settings);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validateSettings(final NodeSettingsRO settings)
            throws InvalidSettingsException {
    	m_layout.validateSettings(settings);
         m_inputDirectory.validateSettings(settings);
         m_outputDirectory.validateSettings(settings);
         m_fusionmethod.validateSettings(settings);
         m_regressionThreshold.validateSettings(settings);
         m_maxAvgDisplacement.validateSettings(settings);
         m_absoluteDisplacement.validateSettings(settings);
         m_overlap.validateSettings(settings);
         m_subpixel.validateSettings(settings);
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
     * Selects the plugin's output images by file name alone; the directory argument is not
     * consulted.
     */
    private static class TiffFileFilter implements FilenameFilter {
    	
    	/**
    	 * Anchored at both ends, so img_t1_z2_c3 matches but img_t1_z2_c3.tif and img_t1_z2 do
    	 * not; each of t, z and c needs at least one digit.
    	 */
    	public static final Pattern PATTERN = Pattern.compile("^img\\_t[0-9]+\\_z[0-9]+\\_c[0-9]+$");

    	/**
    	 * Replaced on every accept call, so it holds only the matcher for the last name tested.
    	 */
    	private Matcher m_matcher;
    	
        /**
         * {@inheritDoc}
         */
        @Override
        public boolean accept(File dir, String fileName) {
    		m_matcher = PATTERN.matcher(fileName);
    		return m_matcher.matches();
        }
    }

	@Override
	public BufferedDataTable[] getInternalTables() {
		// Wraps m_data in a one-element array; before the first execute that element is null.
		return new BufferedDataTable[]{m_data};
	}

	@Override
	public void setInternalTables(BufferedDataTable[] tables) {
		// Restores the table KNIME saved, using only the first element of the array.
		this.m_data = tables[0];
	}

}
