/*
 * Builds the stitching node's settings pane on KNIME's DefaultNodeSettingsPane. The "Input/Output
 * data" group holds a layout file chooser and the input and output directory choosers. The
 * "Settings" group holds a fusion method list, three non-negative thresholds and two checkboxes.
 * Each component gets a new settings model keyed by its label string, with defaults from
 * StitchingNodeModel constants. Any code reading these values must use exactly the same key
 * strings, spaces included.
 */
package org.telnebex.node.ip.stitching;

import javax.swing.JFileChooser;

import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentBoolean;
import org.knime.core.node.defaultnodesettings.DialogComponentFileChooser;
import org.knime.core.node.defaultnodesettings.DialogComponentNumber;
import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelDoubleBounded;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

public class StitchingNodeDialog extends DefaultNodeSettingsPane {

	protected StitchingNodeDialog()
	{
        createNewGroup("Input/Output data");

        // "layout" is the chooser's history id. false restricts selection to files, and the empty
        // default means no file is preset.
        DialogComponentFileChooser file = new DialogComponentFileChooser(new SettingsModelString("Layout", ""), "layout",
                JFileChooser.OPEN_DIALOG, false);
        file.setBorderTitle("Layout file");
        addDialogComponent(file);
        // true limits this chooser to directories. The key "Input Directory" includes the space.
        DialogComponentFileChooser input = new DialogComponentFileChooser(new SettingsModelString(
                "Input Directory", StitchingNodeModel.DEFAULT_INPUT_DIRECTORY), "input", JFileChooser.OPEN_DIALOG,
                true);
        input.setBorderTitle("Input directory");
        addDialogComponent(input);

        // This chooser also uses an open dialog, but it accepts directories only, so it selects an
        // existing folder rather than naming a new file.
        DialogComponentFileChooser output = new DialogComponentFileChooser(new SettingsModelString(
                "Output Directory", StitchingNodeModel.DEFAULT_OUTPUT_DIRECTORY), "output",
                JFileChooser.OPEN_DIALOG, true);
        output.setBorderTitle("Output directory");
        addDialogComponent(output);

        // Starting a new group closes "Input/Output data", so the components below appear under
        // "Settings".
        createNewGroup("Settings");
        // The available choices and the default both come from StitchingNodeModel, so the default
        // should be one of FUSION_METHODS.
        addDialogComponent(new DialogComponentStringSelection(new SettingsModelString("Fusion method",
                StitchingNodeModel.DEFAULT_FUSIONMETHOD), "Fusion method", StitchingNodeModel.FUSION_METHODS));
        // The value is bounded below by 0, so negative thresholds are rejected, and the spinner
        // moves in steps of 0.25.
        addDialogComponent(new DialogComponentNumber(new SettingsModelDoubleBounded("Regression threshold", StitchingNodeModel.DEFAULT_REGRESSIONTHRESHOLD, 0, Double.MAX_VALUE), "Regression threshold", 0.25));
        addDialogComponent(new DialogComponentNumber(new SettingsModelDoubleBounded("Max/avg displacement threshold", StitchingNodeModel.DEFAULT_MAXAVGDISPLACEMNET, 0, Double.MAX_VALUE), "Max/avg displacement threshold", 0.25));
        addDialogComponent(new DialogComponentNumber(new SettingsModelDoubleBounded("Absolute displacement threshold", StitchingNodeModel.DEFAULT_ABSOLUTEDISPLACEMNET, 0, Double.MAX_VALUE), "Absolute displacement threshold", 0.25));
        // Defaults to true. The label itself serves as the key, so changing the label changes the
        // stored setting's name.
        addDialogComponent(new DialogComponentBoolean(new SettingsModelBoolean("Compute overlap (otherwise apply coordinates from layout file)", true), "Compute overlap (otherwise apply coordinates from layout file)"));
        addDialogComponent(new DialogComponentBoolean(new SettingsModelBoolean("Subpixel accuracy", true), "Subpixel accuracy"));
    }
}
