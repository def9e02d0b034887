/*
 * Dialog for the padding node: a dimension selection and a padding spinner with step 1. Both are
 * built from PaddingNodeModel's static factories, so their keys "dimensions" and "padding" match
 * the model.
 */
package org.telnebex.node.ip.padding;

import net.imglib2.type.numeric.RealType;

import org.knime.core.node.defaultnodesettings.DialogComponentNumber;
import org.knime.knip.base.data.img.ImgPlusValue;
import org.knime.knip.base.node.ValueToCellNodeDialog;
import org.knime.knip.base.node.dialog.DialogComponentDimSelection;

public class PaddingNodeDialog<T extends RealType<T>> extends ValueToCellNodeDialog<ImgPlusValue<T>> {

	@Override
	public void addDialogComponents() {
		addDialogComponent("Dimensions", "", new DialogComponentDimSelection(PaddingNodeModel.createDimSelectionNodeModel(), "Dimensions", 2,
				2));
		// The range of -5000 to 5000 and the default of 1 come from createPaddingNodeModel. The
		// dialog only sets the step.
		addDialogComponent("Options", "", new DialogComponentNumber(PaddingNodeModel.createPaddingNodeModel(), "Padding", 1));
	}

}
