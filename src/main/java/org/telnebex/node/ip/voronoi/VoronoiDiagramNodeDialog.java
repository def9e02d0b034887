/*
 * Builds the node's dialog with one dimension selection that must pick exactly two dimensions,
 * backed by the model's createDimSelectionNodeModel so both use the key dimensions.
 */
package org.telnebex.node.ip.voronoi;

import net.imglib2.type.numeric.RealType;

import org.knime.knip.base.data.img.ImgPlusValue;
import org.knime.knip.base.node.TwoValuesToCellNodeDialog;
import org.knime.knip.base.node.dialog.DialogComponentDimSelection;

public class VoronoiDiagramNodeDialog<T extends RealType<T>> extends TwoValuesToCellNodeDialog<ImgPlusValue<T>, ImgPlusValue<T>> {

	@Override
	public void addDialogComponents() {

		addDialogComponent("Dimensions", "",
				new DialogComponentDimSelection(
						VoronoiDiagramNodeModel.createDimSelectionNodeModel(),
						"Dimensions", 2, 2));
	}
}
