/*
 * Dialog for the minima-transform node: a dimension selection plus an Options tab holding the h
 * value, the transform choice and the connectivity choice. Every component gets a fresh settings
 * model from MinimaTransformNodeModel's static factories, so the keys and defaults match what the
 * node model saves and loads.
 */
package org.telnebex.node.ip.minimatransform;

import net.imglib2.type.numeric.IntegerType;

import org.knime.core.node.defaultnodesettings.DialogComponentNumber;
import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;
import org.knime.knip.base.data.img.ImgPlusValue;
import org.knime.knip.base.node.ValueToCellNodeDialog;
import org.knime.knip.base.node.dialog.DialogComponentDimSelection;

public class MinimaTransformNodeDialog<T extends IntegerType<T>> extends ValueToCellNodeDialog<ImgPlusValue<T>> {

	@Override
	public void addDialogComponents() {
		addDialogComponent("Dimensions", "", new DialogComponentDimSelection(MinimaTransformNodeModel.createDimSelectionNodeModel(), "Dimensions", 2,
				2));
		// The trailing 1 is the spinner step. The allowed range of 1 to Integer.MAX_VALUE comes
		// from the model factory.
		addDialogComponent("Options", "", new DialogComponentNumber(MinimaTransformNodeModel.createHNodeModel(), "H", 1));
        // These option strings must equal the text compute compares against. Only "H-minima
        // transform" runs the h-minima branch, and any other value runs the extended-minima
        // branch.
        addDialogComponent("Options", "", new DialogComponentStringSelection(MinimaTransformNodeModel.createTransformNodeModel(), "Transformation", "H-minima transform", "Extended-minima transform"));
        // The selected text is passed unchanged into the transform operation, so renaming an
        // option changes what that operation receives.
        addDialogComponent("Options", "", new DialogComponentStringSelection(MinimaTransformNodeModel
                .createConnectivityNodeModel(), "Connectivity", "4-connected neighborhood", "8-connected neighborhood"));
	}

}
