/*
 * Computes a Voronoi bit image for each row from two image cells, the first read as a binary image
 * and the second as a distance map. prepareExecute creates the cell factory that compute uses, so
 * it has to run before compute. compute builds a new VoronoiDiagramBootstrap and passes it to
 * SubsetOperations.iterate with the selected dimension indices, so the 2D operation runs over the
 * planes those dimensions span.
 */
package org.telnebex.node.ip.voronoi;

import java.util.List;

import net.imglib2.img.Img;
import net.imglib2.img.ImgPlus;
import net.imglib2.ops.operation.SubsetOperations;
import net.imglib2.type.logic.BitType;
import net.imglib2.type.numeric.RealType;

import org.telnebex.tools.VoronoiDiagram;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.defaultnodesettings.SettingsModel;
import org.knime.knip.base.data.img.ImgPlusCell;
import org.knime.knip.base.data.img.ImgPlusCellFactory;
import org.knime.knip.base.data.img.ImgPlusValue;
import org.knime.knip.base.node.TwoValuesToCellNodeModel;
import org.knime.knip.base.node.nodesettings.SettingsModelDimSelection;
import org.knime.knip.core.util.ImgUtils;

public class VoronoiDiagramNodeModel<T extends RealType<T>> extends TwoValuesToCellNodeModel<ImgPlusValue<T>, ImgPlusValue<T>, ImgPlusCell<BitType>> {
			    
	private SettingsModelDimSelection m_dimSelection = createDimSelectionNodeModel();
	private ImgPlusCellFactory m_imgCellFactory;
	
	protected VoronoiDiagramNodeModel() {
		super();
	}

	public static SettingsModelDimSelection createDimSelectionNodeModel() {
		// Defaults to X and Y, and the dialog builds its component from this same method, so both
		// refer to the key dimensions.
		return new SettingsModelDimSelection("dimensions", new String[] { "X", "Y" });
	}

	@Override
	protected void prepareExecute(ExecutionContext exec) {
		m_imgCellFactory = new ImgPlusCellFactory(exec);
	}
	
	@Override
	protected ImgPlusCell<BitType> compute(ImgPlusValue<T> cellValue, ImgPlusValue<T> cellValue2) throws Exception {

		ImgPlus<T> binaryImage = cellValue.getImgPlus();
		ImgPlus<T> distanceMap = cellValue2.getImgPlus();
		

		// A new VoronoiDiagram is created for every cell pair computed.
		VoronoiDiagramBootstrap<T, T> vdb = new VoronoiDiagramBootstrap<T, T>(new VoronoiDiagram());
		
		// The output starts as an empty BitType copy of the distance map, so its size follows the
		// second image, while the metadata of the result comes from the first cell.
		Img<BitType> res = SubsetOperations.iterate(vdb, m_dimSelection.getSelectedDimIndices(binaryImage),
				binaryImage, distanceMap, ImgUtils.createEmptyCopy(distanceMap,new BitType()));
		
		return m_imgCellFactory.createCell(res, cellValue.getMetadata());
	}

	@Override
	protected void addSettingsModels(List<SettingsModel> settingsModels) {
		settingsModels.add(m_dimSelection);
	}
}
