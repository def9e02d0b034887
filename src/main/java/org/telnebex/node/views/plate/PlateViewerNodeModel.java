/*
 * Turns the main input table into a list of Plate objects, one per distinct value of the group-by
 * column, and, when the optional table is connected, passes each of its image paths to
 * ImageContainer keyed by plate row and column. execute builds both, while configure and execute
 * set the static imagesPortOn flag that getPort and getStatus report to every caller.
 * saveInternals writes the plates to plateList.bin and the image map to gzipped XML. loadInternals
 * restores the images at once but only records the plate file, which getPlates reads on first
 * access. The node has no output tables.
 */
package org.telnebex.node.views.plate;

import de.mpicbg.tds.barcodes.BarcodeParser;
import de.mpicbg.tds.barcodes.BarcodeParserFactory;
import de.mpicbg.tds.core.TdsUtils;
import de.mpicbg.tds.core.model.Plate;
import de.mpicbg.tds.core.model.Well;
import de.mpicbg.tds.knime.hcstools.HCSSettingsFactory;
import de.mpicbg.tds.knime.hcstools.normalization.AbstractScreenTrafoModel;
import de.mpicbg.tds.knime.hcstools.utils.ExpandPlateBarcode;
import de.mpicbg.tds.knime.hcstools.visualization.ScreenExplorer;
import de.mpicbg.tds.knime.hcstools.visualization.ScreenExplorerFactory;
import de.mpicbg.tds.knime.knutils.AbstractNodeModel;
import de.mpicbg.tds.knime.knutils.Attribute;
import de.mpicbg.tds.knime.knutils.AttributeUtils;
import de.mpicbg.tds.knime.knutils.InputTableAttribute;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.container.CloseableRowIterator;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeSettings;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.defaultnodesettings.SettingsModelFilterString;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.knime.core.node.port.PortType;

/**
 * Holds the parsed plates between execute and the view; the list is null until execute runs or
 * until getPlates reads a saved list back from disk.
 */
public class PlateViewerNodeModel extends AbstractNodeModel {

    /** Static switch off/on input port 1 */
    protected static boolean imagesPortOn;

    //
    // fixed input/output port assignment
    //
    /** Mandatory input port */
    public static final byte STANDARD_INPUT_PORT = 0;
    /** Optional input port */
    public static final byte OPTIONAL_INPUT_PORT = 1;

    //
    // PROPERTIES
    //
    public SettingsModelFilterString propReadouts = AbstractScreenTrafoModel.createPropReadoutSelection();

    /**
     * Selected columns whose raw cell values are attached to each well as annotations in
     * parseIntoPlates.
     */
    public SettingsModelFilterString propFactors = ScreenExplorerFactory.createPropFactorSelection();

    /**
     * Names the column whose values split the input rows into plates; each distinct value becomes
     * one plate barcode.
     */
    public SettingsModelString propGroupBy = HCSSettingsFactory.createGroupBy();

    /**
     * Names the integer column read into each well's plate row position.
     */
    public SettingsModelString propPlateRow = HCSSettingsFactory.createPropPlateRow();

    public SettingsModelString propPlateCol = HCSSettingsFactory.createPropPlateCol();

    /* Images input port */
    public static final String CFGKEY_IMAGE_COLUMN = "image.column";
    public static final String DEFAULT_IMAGE_COLUMN = "image";
    /**
     * Names the string column of the optional table that holds one image path per row.
     */
    public SettingsModelString imageCol = new SettingsModelString
            (PlateViewerNodeModel.CFGKEY_IMAGE_COLUMN, PlateViewerNodeModel.DEFAULT_IMAGE_COLUMN);

    public static final String CFGKEY_IMAGE_PLATE_ROW = "image.plate.row";
    public static final String DEFAULT_IMAGE_PLATE_ROW = "imagePlateRow";
    /**
     * Names the integer column of the optional table giving the plate row of each image.
     */
    public SettingsModelString imagePlateRow = new SettingsModelString
            (PlateViewerNodeModel.CFGKEY_IMAGE_PLATE_ROW, PlateViewerNodeModel.DEFAULT_IMAGE_PLATE_ROW);

    public static final String CFGKEY_IMAGE_PLATE_COLUMN = "image.plate.column";
    public static final String DEFAULT_IMAGE_PLATE_COLUMN = "imagePlateColumn";
    public SettingsModelString imagePlateCol = new SettingsModelString
            (PlateViewerNodeModel.CFGKEY_IMAGE_PLATE_COLUMN, PlateViewerNodeModel.DEFAULT_IMAGE_PLATE_COLUMN);

    //
    // INTERNALS
    //
    public File plateListBinFile;
    /**
     * Set to null by reset and left null after loadInternals; getPlates fills it from
     * plateListBinFile when needed.
     */
    public List<Plate> plates;

    /**
     * Declares one required table input and one optional one (the true flag), with no outputs,
     * then registers every setting and starts with no plates.
     */
    public PlateViewerNodeModel() {
        super(new PortType[]{
                new PortType(BufferedDataTable.class),
                new PortType(BufferedDataTable.class, true)
        }, new PortType[]{
        });
        addSetting(propReadouts);
        addSetting(propFactors);
        addSetting(propGroupBy);
        addSetting(propPlateRow);
        addSetting(propPlateCol);
        addSetting(imageCol);
        addSetting(imagePlateRow);
        addSetting(imagePlateCol);
        reset();
    }

    /**
     * @return the plates
     */
    public List<Plate> getPlates() {
        // Reads from disk only when nothing is in memory and a saved file exists; if reading
        // fails, plates stays null and the view asks for re-execution.
        if (plates == null && plateListBinFile != null && plateListBinFile.isFile()) {
            logger.warn("Restoring plates from disk. This might take a few seconds...");
            deserializePlates();
        }
        return plates;
    }

    protected void reset() {
        // Only the in-memory list is dropped; plateListBinFile is kept, so a later getPlates call
        // can still read the saved list.
        plates = null;
    }

    protected BufferedDataTable[] execute(
            final BufferedDataTable[] inData,
            ExecutionContext exec) throws Exception {
        // re-initialize internals
        ImageContainer.IMAGES.clear();

        // parse the input table into plates
        plates = parseIntoPlates(inData[STANDARD_INPUT_PORT]);

        // only if "images" port i.e. inData[1] is connected
        if (inData[PlateViewerNodeModel.OPTIONAL_INPUT_PORT] != null) {

            // evaluate the columns
            int imgIndex = inData[PlateViewerNodeModel.OPTIONAL_INPUT_PORT].getSpec().findColumnIndex(imageCol.getStringValue());
            // findColumnIndex gives -1 for a name absent from the spec.
            int imgPlateRow = inData[PlateViewerNodeModel.OPTIONAL_INPUT_PORT].getSpec().findColumnIndex(imagePlateRow.getStringValue());
            int imgPlateCol = inData[PlateViewerNodeModel.OPTIONAL_INPUT_PORT].getSpec().findColumnIndex(imagePlateCol.getStringValue());

            // Any missing column stops execution here, before the cell casts below could fail row
            // by row.
            if ((-1 == imgIndex) || (-1 == imgPlateRow) || (-1 == imgPlateCol)) {
                throw new InvalidSettingsException("Column doesn't exists!");
            }

            // The flag is static, so every instance of this model and every caller of getPort sees
            // the last value set.
            imagesPortOn = true;

            CloseableRowIterator rowsIt = inData[PlateViewerNodeModel.OPTIONAL_INPUT_PORT].iterator();
            while (rowsIt.hasNext()) {
                DataRow row = rowsIt.next();
                // Each cell is cast to StringCell or IntCell; a cell of another type, including a
                // missing cell, makes the cast throw and aborts execution.
                ImageContainer.put(
                        ((StringCell) row.getCell(imgIndex)).getStringValue(),
                        ((IntCell) row.getCell(imgPlateRow)).getIntValue(),
                        ((IntCell) row.getCell(imgPlateCol)).getIntValue());
            }
        }

        // Empty because the node declares no output ports.
        return new BufferedDataTable[]{
        };
    }

    public List<Plate> parseIntoPlates(BufferedDataTable input) {

        List<String> parameters = propReadouts.getIncludeList();

        // splitRows groups the rows by the group-by column's value; each map key becomes a plate
        // barcode.
        Attribute barcodeAttribute = new InputTableAttribute(propGroupBy.getStringValue(), input);
        Map<String, List<DataRow>> splitScreen = AttributeUtils.splitRows(input, barcodeAttribute);
        List<Attribute> attributeModel = AttributeUtils.convert(input.getDataTableSpec());

        Attribute plateRowAttribute = new InputTableAttribute(propPlateRow.getStringValue(), input);
        Attribute plateColAttribute = new InputTableAttribute(propPlateCol.getStringValue(), input);
        // Passed as null; the static overload does not read this argument.
        Attribute customPlateNameAttr = null;

        return parseIntoPlates(customPlateNameAttr, parameters, propFactors.getIncludeList(), splitScreen, attributeModel, plateRowAttribute, plateColAttribute);
    }

    /**
     * Adds one Plate per barcode key to the result before its wells are built, so a plate whose
     * barcode fails to parse is still returned. Each row of that barcode becomes a Well placed by
     * the row and column attributes and filled from every column of the table.
     */
    public static List<Plate> parseIntoPlates(Attribute customPlateNameAttr, List<String> readouts, List<String> factors, Map<String, List<DataRow>> splitScreen,
                                              List<Attribute> attributeModel, Attribute rowAttribute, Attribute colAttribute) {


        List<Plate> allPlates = new ArrayList<Plate>();

        // parse the plates
        BarcodeParserFactory bpf = ExpandPlateBarcode.loadFactory();


        for (String barcode : splitScreen.keySet()) {

            Plate curPlate = new Plate();

            curPlate.setBarcode(barcode);
            allPlates.add(curPlate);
            try {
                // A null parser leaves the plate with only its barcode; any Throwable from parsing
                // or configuring is logged and the loop goes on.
                BarcodeParser barcodeParser = bpf.getParser(barcode);
                if (barcodeParser != null) {
                    Plate.configurePlateByBarcode(curPlate, barcodeParser);
                }
            } catch (Throwable t) {
                NodeLogger.getLogger(ScreenExplorer.class).error(t);
            }

            List<DataRow> wellRows = splitScreen.get(barcode);
            for (DataRow tableRow : wellRows) {
                Well well = new Well();
                curPlate.getWells().add(well);
                well.setPlate(curPlate);

                well.setPlateRow(rowAttribute.getIntAttribute(tableRow));
                well.setPlateColumn(colAttribute.getIntAttribute(tableRow));

                // add the data values
                for (Attribute attribute : attributeModel) {
                    String attributeName = attribute.getName();

                    // A column named exactly "treatment" always sets the well's treatment, whether
                    // or not it was selected as a readout or factor.
                    if (attributeName.equals("treatment")) {
                        well.setTreatment(attribute.getNominalAttribute(tableRow));
                    }
                    // A readout is stored only if it is both selected and numeric, so a selected
                    // non-numeric column is skipped without notice; one column can be stored both
                    // as a readout and as a factor.
                    if (readouts.contains(attributeName) && attribute.isNumerical()) {
                        Double readoutValue = attribute.getDoubleAttribute(tableRow);
                        well.getWellStatistics().put(attributeName, readoutValue);
                    }
                    if (factors.contains(attributeName)) {
                        well.setAnnotation(attributeName, attribute.getRawValue(tableRow));
                    }
                }
            }
        }

        // reinfer plate dimensions for all plates
        for (Plate plate : allPlates) {
            Plate.inferPlateDimFromWells(plate);
        }

        // Called once on the whole list, after each plate has inferred its own dimensions from its
        // wells.
        TdsUtils.unifyPlateDimensionsToLUB(allPlates);

        return allPlates;
    }


    protected DataTableSpec[] configure(final DataTableSpec[] inSpecs) throws InvalidSettingsException {
        // Checks the selected readout names against the main input spec before execution.
        AttributeUtils.validate(propReadouts.getIncludeList(), inSpecs[STANDARD_INPUT_PORT]);

        // Evaluates whether "images" input table (port 1 connected?)
        imagesPortOn = inSpecs[PlateViewerNodeModel.OPTIONAL_INPUT_PORT] != null;

        return new DataTableSpec[]{
        };
    }

    /**
     * Saves nothing when no plates exist; since getPlates may first read them from disk, a node
     * restored from saved internals writes its plates out again. Image paths are stored under
     * "keys" (all row numbers), "row_r" (the column numbers of row r) and "r|c" (the paths of that
     * well), so images at row 2, column 3 give keys=[2], row_2=[3] and "2|3" holding the paths.
     */
    protected void saveInternals(File internDir, ExecutionMonitor executionMonitor) throws IOException, CanceledExecutionException {

        // Saving plates
        if (getPlates() != null) {
            File f = new File(internDir, "plateList.bin");
            FileOutputStream f_out = new FileOutputStream(f);
            ObjectOutputStream obj_out = new ObjectOutputStream(new BufferedOutputStream(f_out));
            obj_out.writeObject(getPlates());
            obj_out.flush();
            obj_out.close();

            // Images are written only together with plates and only when at least one row entry
            // exists.
            if (ImageContainer.IMAGES.size() > 0) {
                NodeSettings images = new NodeSettings("plateWellImages");
                ArrayList<Integer> rowKeys = new ArrayList<Integer>();
                for (Map.Entry<Integer, HashMap<Integer, ArrayList<String>>> rowEntry : ImageContainer.IMAGES.entrySet()) {

                    Integer rowKey = rowEntry.getKey();
                    HashMap<Integer, ArrayList<String>> rowData = rowEntry.getValue();

                    // A null row map is skipped, so its row number is left out of "keys" and
                    // loadInternals never looks for it.
                    if (rowData != null) {

                        rowKeys.add(rowKey);
                        ArrayList<Integer> colKeys = new ArrayList<Integer>();

                        for (Map.Entry<Integer, ArrayList<String>> colEntry : rowData.entrySet()) {
                            Integer colKey = colEntry.getKey();
                            ArrayList<String> colData = colEntry.getValue();
                            images.addStringArray(rowKey + "|" + colKey, colData.toArray(new String[0]));
                            colKeys.add(colKey);
                        }

                        int[] tmp = new int[colKeys.size()];
                        for (int i = 0; i < tmp.length; ++i) tmp[i] = colKeys.get(i);
                        images.addIntArray("row_" + rowKey, tmp);
                    }
                }

                int[] tmp = new int[rowKeys.size()];
                for (int i = 0; i < tmp.length; ++i) tmp[i] = rowKeys.get(i);
                images.addIntArray("keys", tmp);

                // The file name has to match the one loadInternals opens.
                images.saveToXML(new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(new File(internDir, "plateWellImages.xml.gz")))));
            }
        }
    }

    @Override
    protected void loadInternals(File internDir, ExecutionMonitor executionMonitor) throws IOException, CanceledExecutionException {
        super.loadInternals(internDir, executionMonitor);
        // Only the path is recorded here; getPlates deserializes the list when it is first needed.
        plateListBinFile = new File(internDir, "plateList.bin");
        try {
            File f = new File(internDir, "plateWellImages.xml.gz");
            // A missing image file throws FileNotFoundException, an IOException, which is logged
            // as having no images input.
            InputStream in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(f)));
            NodeSettingsRO set = NodeSettings.loadFromXML(in);
            int[] rowKeys = set.getIntArray("keys");
            // An empty key array leaves the current ImageContainer contents and imagesPortOn as
            // they were.
            if (rowKeys.length > 0) {
                ImageContainer.IMAGES.clear();
                for (int row : rowKeys) {
                    int[] colKeys = set.getIntArray("row_" + row);
                    if (colKeys.length > 0) {
                        for (int col : colKeys) {
                            String[] imagesPaths = set.getStringArray(row + "|" + col);
                            for (String path : imagesPaths) ImageContainer.put(path, row, col);
                        }
                    }
                }
                imagesPortOn = true;
            }
        } catch (InvalidSettingsException e) {
            logger.error("Invalid settings exception!");
        } catch (IOException e) {
            logger.info("No images input.");
        }
    }

    /**
     * Any Throwable while reading is swallowed, so plates keeps its previous value, null when
     * called from getPlates.
     */
    private void deserializePlates() {
        try {
            if (plateListBinFile.isFile()) {
                FileInputStream f_in = new FileInputStream(plateListBinFile);
                ObjectInputStream obj_in = createPlateInputStream(new BufferedInputStream(f_in));
                plates = (List<Plate>) obj_in.readObject();
                obj_in.close();
            }
        } catch (Throwable e) {
            // unreadable file: plates stay unset
        }
    }

    private static ObjectInputStream createPlateInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Strips array brackets and the L...; wrapper to reach the element class name, so
                // "[Ljava.lang.String;" becomes "java.lang.String" and "[[I" becomes "I".
                String name = desc.getName().replaceFirst("^\\[+", "");
                if (name.startsWith("L") && name.endsWith(";")) {
                    name = name.substring(1, name.length() - 1);
                }
                // Names of length one are primitive array element codes and pass; any other class
                // outside the java. and de.mpicbg.tds. packages stops deserialization with
                // InvalidClassException.
                if (name.length() > 1 && !name.startsWith("java.") && !name.startsWith("de.mpicbg.tds.")) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in plate list");
                }
                return super.resolveClass(desc);
            }
        };
    }

    public void setPlotWarning(String msg) {
        setWarningMessage(msg);
    }

    /**
     * Returns 1 while the static images flag is set and 0 otherwise; getStatus reports the same as
     * a boolean.
     */
    public static int getPort() {
        return imagesPortOn ? 1 : 0;
    }

    public static boolean getStatus() {
        if (PlateViewerNodeModel.getPort() == 1) return true;
        else return false;
    }
}
