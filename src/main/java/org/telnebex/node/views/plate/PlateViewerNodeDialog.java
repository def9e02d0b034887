/*
 * Builds the plate viewer's settings dialog, replacing the default Options tab with Readouts,
 * Factors and Plate Definition tabs. The readout, factor, plate row and plate column choices read
 * the first input port's columns. The optional image columns read the port given by
 * PlateViewerNodeModel.getPort(). The image settings are switched on or off from the static
 * PlateViewerNodeModel.getStatus(), checked once at construction and again each time settings are
 * loaded.
 */
package org.telnebex.node.views.plate;

import de.mpicbg.tds.knime.hcstools.HCSSettingsFactory;
import de.mpicbg.tds.knime.hcstools.normalization.AbstractScreenTrafoModel;
import de.mpicbg.tds.knime.hcstools.utils.TdsNumericFilter;
import de.mpicbg.tds.knime.hcstools.visualization.ScreenExplorerFactory;
import de.mpicbg.tds.knime.knutils.AttributeUtils;

import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.IntValue;
import org.knime.core.data.StringValue;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnFilter;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelFilterString;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

public class PlateViewerNodeDialog extends DefaultNodeSettingsPane {
	
	private final SettingsModelFilterString m_overlayFilterString;
	
	private final SettingsModelString m_imageModel;
	private final SettingsModelString m_imagePlateRow;
	private final SettingsModelString m_imagePlateColumn;

	public PlateViewerNodeDialog() {

		m_overlayFilterString = ScreenExplorerFactory
				.createPropFactorSelection();
		
		// The first argument is the settings key and the second the default column name.
		m_imageModel = new SettingsModelString("image.column", "image");
		m_imagePlateRow = new SettingsModelString("image.plate.row", "imagePlateRow");
		m_imagePlateColumn = new SettingsModelString("image.plate.column", "imagePlateColumn");
		
		removeTab("Options");
		
		//readout
		createNewTab("Readouts");
		// Lists only the input columns accepted by TdsNumericFilter.
		addDialogComponent(new DialogComponentColumnFilter(
						AbstractScreenTrafoModel.createPropReadoutSelection(), 0,false, new TdsNumericFilter()));
		
		//factor
		createNewTab("Factors");
		// Factor columns may be string, double or int typed.
		addDialogComponent(new DialogComponentColumnFilter(m_overlayFilterString, 0,false, StringValue.class, DoubleValue.class, IntValue.class));
		
		//plate definition
		{
			createNewTab("Plate Definition");
			createNewGroup("Standard settings");
			addDialogComponent(new DialogComponentColumnNameSelection(HCSSettingsFactory.createGroupBy(),"Group wells by", 0, 
				StringValue.class, IntValue.class));
			
			addDialogComponent(new DialogComponentColumnNameSelection(
					HCSSettingsFactory.createPropPlateRow(), "Plate Row", 0,
					IntValue.class, DoubleValue.class));
			
			addDialogComponent(new DialogComponentColumnNameSelection(
					HCSSettingsFactory.createPropPlateCol(), "Plate Column", 0,
					IntValue.class, DoubleValue.class));
		}
		{//setup image support
			createNewGroup("Optional image settings [second port must be plugged]");
			// The false marks these column selections as not required, so the dialog still opens
			// when the image port has no spec.
			addDialogComponent(new DialogComponentColumnNameSelection(m_imageModel, "Images path column", 
					PlateViewerNodeModel.getPort(), false, StringValue.class));
			
			addDialogComponent(new DialogComponentColumnNameSelection(m_imagePlateRow, "Images `plate row` column", 
					PlateViewerNodeModel.getPort(), false, IntValue.class));
			
			addDialogComponent(new DialogComponentColumnNameSelection(m_imagePlateColumn, "Images `plate column` Column", 
					PlateViewerNodeModel.getPort(), false, IntValue.class));
		}
		
		update();
	}

	/** {@inheritDoc} */
	@Override
	public void loadAdditionalSettingsFrom(final NodeSettingsRO settings,
			final DataTableSpec[] specs) throws NotConfigurableException {
		super.loadAdditionalSettingsFrom(settings, specs);
		
		// Runs after the superclass load so it works on the freshly loaded overlay filter and the
		// current first-port spec; update then re-reads the model status.
		AttributeUtils.updateExcludeToNonSelected(specs[0],
				m_overlayFilterString);
		update();
	}
	
	/** Enables the image settings depending on the status of the node model. */
	private final void update() {
		// Disabling a settings model also disables the dialog components bound to it.
		m_imageModel.setEnabled(PlateViewerNodeModel.getStatus());
		m_imagePlateRow.setEnabled(PlateViewerNodeModel.getStatus());
		m_imagePlateColumn.setEnabled(PlateViewerNodeModel.getStatus());
	}
	
	
}
