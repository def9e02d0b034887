/*
 * Builds the node's settings dialog with a dimension selector and a background-value field. Both
 * use the model's static factory methods, so the dialog edits the same settings keys that the
 * model saves and loads.
 */
package org.telnebex.node.ip.cytoplasmintensity;

import net.imglib2.type.numeric.RealType;

import org.knime.core.node.defaultnodesettings.DialogComponentNumber;
import org.knime.knip.base.data.img.ImgPlusValue;
import org.knime.knip.base.data.labeling.LabelingValue;
import org.knime.knip.base.node.TwoValuesToCellNodeDialog;
import org.knime.knip.base.node.dialog.DialogComponentDimSelection;

public class CytoplasmIntensityNodeDialog<L extends Comparable<L>, T extends RealType<T>>
        extends TwoValuesToCellNodeDialog<LabelingValue<L>, ImgPlusValue<T>> {

    /**
     * The "Dimensions" tab holds the dimension choice and the "Options" tab holds the background
     * value.
     */
    public void addDialogComponents() {

        // Add the selection for the dimensions
        addDialogComponent("Dimensions", "", new DialogComponentDimSelection(CytoplasmIntensityNodeModel.createDimSelectionNodeModel(),
                "Dimensions", 2, 2));

        // Add the selection for the parameters
        addDialogComponent("Options", "", new DialogComponentNumber(CytoplasmIntensityNodeModel.createBackgroundValueNodeModel(),
                "Background value", 1, 10));
    }
}
