/*
 * Transforms each integer-typed image cell with a morphological minima operation and returns the
 * result as a new image cell. compute allocates an empty copy of the input image. It then has
 * SubsetOperations.iterate apply either HMinimaTransform or ExtendedMinimaTransform to each subset
 * spanned by the selected dimensions, writing into that copy. The four settings models come from
 * static factories shared with the dialog and are registered in addSettingsModels. prepareExecute
 * must run before compute, because compute uses the cell factory that prepareExecute creates.
 */
package org.telnebex.node.ip.minimatransform;

import java.util.List;

import net.imglib2.img.Img;
import net.imglib2.img.ImgPlus;
import net.imglib2.ops.operation.SubsetOperations;
import net.imglib2.type.numeric.IntegerType;

import org.telnebex.operations.ExtendedMinimaTransform;
import org.telnebex.operations.HMinimaTransform;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.defaultnodesettings.SettingsModel;
import org.knime.core.node.defaultnodesettings.SettingsModelIntegerBounded;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.knime.knip.base.data.img.ImgPlusCell;
import org.knime.knip.base.data.img.ImgPlusCellFactory;
import org.knime.knip.base.data.img.ImgPlusValue;
import org.knime.knip.base.node.ValueToCellNodeModel;
import org.knime.knip.base.node.nodesettings.SettingsModelDimSelection;
import org.knime.knip.core.util.ImgUtils;

public class MinimaTransformNodeModel<T extends IntegerType<T>>
        extends
        ValueToCellNodeModel<ImgPlusValue<T>, ImgPlusCell<T>> {

    /**
     * Defaults to the X and Y axes, so each plane spanned by X and Y is processed separately.
     */
    private SettingsModelDimSelection m_dimSelection =  createDimSelectionNodeModel();
	private SettingsModelIntegerBounded m_h = createHNodeModel();
    private SettingsModelString m_transform = createTransformNodeModel();
    private SettingsModelString m_connectivity = createConnectivityNodeModel();

	/**
	 * Set per execution by prepareExecute. It is null until then.
	 */
	private ImgPlusCellFactory m_imgCellFactory;

    protected MinimaTransformNodeModel() {
        super();
    }

	public static SettingsModelDimSelection createDimSelectionNodeModel() {
        return new SettingsModelDimSelection("dimensions", "X", "Y");
    }

	public static SettingsModelIntegerBounded createHNodeModel() {
		// The default h is 40, and values below 1 are rejected, so h is always positive.
		return new SettingsModelIntegerBounded("h", 40, 1, Integer.MAX_VALUE);
	}

    public static SettingsModelString createTransformNodeModel() {
        return new SettingsModelString("transform", "H-minima transform");
    }

    public static SettingsModelString createConnectivityNodeModel() {
        return new SettingsModelString("connectivity", "4-connected neighborhood");
    }

    @Override
    protected void prepareExecute(final ExecutionContext exec) {
        // The factory is built from the current ExecutionContext, so it is recreated on every run
        // rather than kept from an earlier execution.
        m_imgCellFactory = new ImgPlusCellFactory(exec);

    }

    @Override
    protected ImgPlusCell<T> compute(final ImgPlusValue<T> cellValue) throws Exception {

        final ImgPlus<T> inputImage = cellValue.getImgPlus();

        // Same dimensions and pixel type as the input but with empty content. The chosen operation
        // fills it subset by subset.
        final Img<T> res = ImgUtils.createEmptyCopy(inputImage);

        // This is an exact, case-sensitive string match. For example, "Extended-minima transform"
        // and any unexpected value both fall through to the else branch.
        if (m_transform.getStringValue().equals("H-minima transform")) {
            SubsetOperations.iterate(new HMinimaTransform(m_h.getIntValue(), m_connectivity.getStringValue()),
                    m_dimSelection.getSelectedDimIndices(inputImage), inputImage, res);
        } else {
            SubsetOperations.iterate(new ExtendedMinimaTransform(m_h.getIntValue(), m_connectivity.getStringValue()),
                    m_dimSelection.getSelectedDimIndices(inputImage), inputImage, res);
        }

		// The input's metadata is reused, so the result keeps the input's axes and name
		// information.
		return m_imgCellFactory.createCell(res, cellValue.getMetadata());
    }

    @Override
    protected void addSettingsModels(final List<SettingsModel> settingsModels) {
        // Registering the models here is what makes the framework save, load and validate them. A
        // model left out would keep its default.
        settingsModels.add(m_dimSelection);
        settingsModels.add(m_h);
        settingsModels.add(m_transform);
        settingsModels.add(m_connectivity);
    }

}
