/*
 * Applies DericheEdgeDetector to each input image and returns a DoubleType image cell. The
 * framework calls prepareExecute before compute so that the cell factory exists. compute builds
 * the operation from the current alpha and result-type strings, then runs it over every subset
 * spanned by the selected dimensions, writing into an empty double-valued copy of the input. All
 * three settings share keys with the dialog through the static factories.
 */
package org.telnebex.node.ip.dericheedgedetector;

import java.util.List;

import net.imglib2.img.Img;
import net.imglib2.img.ImgPlus;
import net.imglib2.ops.operation.SubsetOperations;
import net.imglib2.type.numeric.RealType;
import net.imglib2.type.numeric.real.DoubleType;

import org.telnebex.operations.DericheEdgeDetector;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.defaultnodesettings.SettingsModel;
import org.knime.core.node.defaultnodesettings.SettingsModelDoubleBounded;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.knime.knip.base.data.img.ImgPlusCell;
import org.knime.knip.base.data.img.ImgPlusCellFactory;
import org.knime.knip.base.data.img.ImgPlusValue;
import org.knime.knip.base.node.ValueToCellNodeModel;
import org.knime.knip.base.node.nodesettings.SettingsModelDimSelection;
import org.knime.knip.core.util.ImgUtils;

/**
 * Deriche Edge Detector node model
 */
public class DericheEdgeDetectorNodeModel<T extends RealType<T>>
        extends ValueToCellNodeModel<ImgPlusValue<T>, ImgPlusCell<DoubleType>> {

    private SettingsModelDimSelection m_dimSelection = createDimSelectionNodeModel();

    /**
     * Smoothing parameter passed to the detector.
     */
    private SettingsModelDoubleBounded m_alpha = createAlphaNodeModel();

    private SettingsModelString m_result = createReturnTypeNodeModel();

    /**
     * Null until prepareExecute runs.
     */
    private ImgPlusCellFactory m_imgCellFactory;

    protected DericheEdgeDetectorNodeModel() {
    }

    public static SettingsModelDoubleBounded createAlphaNodeModel() {
        // Stored under key "alpha" with default 3.25 and a minimum of 1.
        return new SettingsModelDoubleBounded("alpha", 3.25, 1, Double.MAX_VALUE);
    }

    public static SettingsModelString createReturnTypeNodeModel() {
        // The default result is the SMOOTHED image type, stored as its string form.
        return new SettingsModelString("returnType", DericheEdgeDetector.ImageType.SMOOTHED.toString());
    }

    public static SettingsModelDimSelection createDimSelectionNodeModel() {
        return new SettingsModelDimSelection("dimensions", "X", "Y");
    }

    /** {@inheritDoc} */
    @Override
    protected void prepareExecute(final ExecutionContext exec) {
        m_imgCellFactory = new ImgPlusCellFactory(exec);
    }

    /** {@inheritDoc} */
    @Override
    protected ImgPlusCell<DoubleType> compute(final ImgPlusValue<T> cellValue) throws Exception {
        final ImgPlus<T> inputImage = cellValue.getImgPlus();

        // The operation is built with a raw type from the alpha value and the selected result-type
        // string.
        final DericheEdgeDetector<T> op = new DericheEdgeDetector(m_alpha.getDoubleValue(), m_result
                .getStringValue());

        // The output has the input's dimensions but DoubleType pixels. Each subset over the
        // selected dimensions, by default each XY plane, is processed separately.
        final Img<DoubleType> res = SubsetOperations.iterate(op,
                m_dimSelection.getSelectedDimIndices(inputImage), inputImage,
                ImgUtils.createEmptyCopy(inputImage, new DoubleType()));

        // The output cell keeps the input image's metadata.
        return m_imgCellFactory.createCell(res, cellValue.getMetadata());
    }

    /** {@inheritDoc} */
    @Override
    protected void addSettingsModels(final List<SettingsModel> settingsModels) {
        // These three models are the settings that are saved, loaded and validated.
        settingsModels.add(m_dimSelection);
        settingsModels.add(m_alpha);
        settingsModels.add(m_result);
    }

}
