/*
 * Builds the Deriche edge detector dialog. It offers a dimension selector, an alpha field and a
 * choice of result image, each built by the model's static factories so the settings keys match.
 */
package org.telnebex.node.ip.dericheedgedetector;

import net.imglib2.type.numeric.RealType;

import org.telnebex.operations.DericheEdgeDetector;
import org.knime.core.node.defaultnodesettings.DialogComponentNumber;
import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;
import org.knime.knip.base.data.img.ImgPlusValue;
import org.knime.knip.base.node.ValueToCellNodeDialog;
import org.knime.knip.base.node.dialog.DialogComponentDimSelection;

public class DericheEdgeDetectorNodeDialog<T extends RealType<T>> extends ValueToCellNodeDialog<ImgPlusValue<T>> {

    public void addDialogComponents() {

        // Add the selection for the dimensions
        addDialogComponent("Dimensions", "", new DialogComponentDimSelection(
                DericheEdgeDetectorNodeModel.createDimSelectionNodeModel(), "Dimensions", 2, 2));

        // Add the selection for the parameters
        addDialogComponent("Options", "", new DialogComponentNumber(
                DericheEdgeDetectorNodeModel.createAlphaNodeModel(), "alpha", 0.5));

        // The choices are the labels of DericheEdgeDetector.ImageType, and the choice is stored as
        // a plain string that the model hands to the operation.
        addDialogComponent("Options", "",
                new DialogComponentStringSelection(DericheEdgeDetectorNodeModel.createReturnTypeNodeModel(),
                        "Result image", DericheEdgeDetector.ImageType.labels()));
    }
}
