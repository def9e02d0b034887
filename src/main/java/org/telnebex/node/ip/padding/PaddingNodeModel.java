/*
 * Pads or crops 2-D images by a fixed number of pixels on every side. compute rejects input that
 * is not two-dimensional. It creates an output with the input's factory and pixel type that is
 * 2*padding larger in each dimension, and lets SubsetOperations.iterate run Padding over the
 * selected dimensions into it. The output cell reuses the input's metadata, and prepareExecute
 * must run first to create the cell factory.
 */
package org.telnebex.node.ip.padding;

import java.util.List;

import net.imglib2.img.Img;
import net.imglib2.img.ImgFactory;
import net.imglib2.img.ImgPlus;
import net.imglib2.ops.operation.SubsetOperations;
import net.imglib2.type.numeric.RealType;

import org.telnebex.operations.Padding;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.defaultnodesettings.SettingsModel;
import org.knime.core.node.defaultnodesettings.SettingsModelIntegerBounded;
import org.knime.knip.base.data.img.ImgPlusCell;
import org.knime.knip.base.data.img.ImgPlusCellFactory;
import org.knime.knip.base.data.img.ImgPlusValue;
import org.knime.knip.base.node.ValueToCellNodeModel;
import org.knime.knip.base.node.nodesettings.SettingsModelDimSelection;

public class PaddingNodeModel<T extends RealType<T>> extends
		ValueToCellNodeModel<ImgPlusValue<T>, ImgPlusCell<T>> {

	private SettingsModelDimSelection m_dimSelection = createDimSelectionNodeModel();
	private SettingsModelIntegerBounded m_padding = createPaddingNodeModel();

	private ImgPlusCellFactory m_imgCellFactory;

	protected PaddingNodeModel() {
		super();
	}

	public static SettingsModelDimSelection createDimSelectionNodeModel() {
		return new SettingsModelDimSelection("dimensions", "X", "Y");
	}

	public static SettingsModelIntegerBounded createPaddingNodeModel() {
		// The default is 1 and the range is -5000 to 5000. A negative value shrinks the image
		// instead of growing it.
		return new SettingsModelIntegerBounded("padding", 1, -5000, 5000);
	}

	@Override
	protected void prepareExecute(final ExecutionContext exec) {
		m_imgCellFactory = new ImgPlusCellFactory(exec);

	}

	@Override
	protected ImgPlusCell<T> compute(final ImgPlusValue<T> cellValue)
			throws Exception {

		final ImgPlus<T> inputImage = cellValue.getImgPlus();
		// The check runs before any allocation, so 3-D input fails at once with this message.
		if (inputImage.numDimensions() != 2) {
			throw new IllegalArgumentException(
					"Image must be 2 dimensional!");
		}

		// dimension returns a long, so these casts narrow the extents to int.
		final int width = (int) inputImage.dimension(0);
		final int height = (int) inputImage.dimension(1);

        final ImgFactory<T> imgFac = inputImage.getImg().factory();
        // Padding is added on both sides. For example, a 100x80 image with padding 3 gives 106x86,
        // and padding -5 gives 90x70.
        final long[] dims = {width + 2 * m_padding.getIntValue(), height + 2 * m_padding.getIntValue()};
		// A copy of the first pixel serves as the type instance for the new image, so the output
		// has the input's pixel type.
		final Img<T> result = imgFac.create(dims, inputImage.getImg().firstElement().copy());

		// iterate returns its output image, here result.
		return m_imgCellFactory.createCell(SubsetOperations.iterate(new Padding(m_padding.getIntValue()),
                m_dimSelection.getSelectedDimIndices(inputImage), inputImage, result), cellValue.getMetadata());
	}

	@Override
	protected void addSettingsModels(final List<SettingsModel> settingsModels) {
		// The order here does not need to match the dialog. Each model is found by its key.
		settingsModels.add(m_dimSelection);
		settingsModels.add(m_padding);
	}

}
