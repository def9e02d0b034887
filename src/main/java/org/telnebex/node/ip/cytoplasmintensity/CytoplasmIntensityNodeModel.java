/*
 * Runs CytoplasmIntensityBootstrap on each row's pair of labeling and image, returning a string
 * labeling cell. The framework calls prepareExecute before compute so that the cell factory
 * exists. compute reads the background setting, builds a fresh operation and applies it plane by
 * plane over the selected dimensions. The two settings models are registered through
 * addSettingsModels and are persisted under the keys given in the static factories, which the
 * dialog shares.
 */
package org.telnebex.node.ip.cytoplasmintensity;

import java.io.IOException;
import java.util.List;

import net.imglib2.img.ImgPlus;
import net.imglib2.labeling.Labeling;
import net.imglib2.ops.operation.SubsetOperations;
import net.imglib2.type.numeric.RealType;

import org.knime.core.node.ExecutionContext;
import org.knime.core.node.defaultnodesettings.SettingsModel;
import org.knime.core.node.defaultnodesettings.SettingsModelIntegerBounded;
import org.knime.knip.base.data.img.ImgPlusValue;
import org.knime.knip.base.data.labeling.LabelingCell;
import org.knime.knip.base.data.labeling.LabelingCellFactory;
import org.knime.knip.base.data.labeling.LabelingValue;
import org.knime.knip.base.node.TwoValuesToCellNodeModel;
import org.knime.knip.base.node.nodesettings.SettingsModelDimSelection;

/**
 * Cytoplasm Intensity node model
 */
public class CytoplasmIntensityNodeModel<L extends Comparable<L>, T extends RealType<T>>
        extends TwoValuesToCellNodeModel<LabelingValue<L>, ImgPlusValue<T>, LabelingCell<String>> {

    /**
     * Defaults to the X and Y dimensions.
     */
    private SettingsModelDimSelection m_dimSelection = createDimSelectionNodeModel();

    /**
     * Holds the background threshold passed to the bootstrap operation.
     */
    private SettingsModelIntegerBounded m_backgroundValue = createBackgroundValueNodeModel();

    /**
     * Created per execution in prepareExecute. It is null until then.
     */
    private LabelingCellFactory m_labelingCellFactory;

    protected CytoplasmIntensityNodeModel() {
    }

    public static SettingsModelIntegerBounded createBackgroundValueNodeModel() {
        // Stored under key "threshold" with default 10 and a minimum of 1, so zero or negative
        // backgrounds are rejected.
        return new SettingsModelIntegerBounded("threshold", 10, 1, Integer.MAX_VALUE);
    }

    public static SettingsModelDimSelection createDimSelectionNodeModel() {
        return new SettingsModelDimSelection("dimensions", "X", "Y");
    }

    /** {@inheritDoc} */
    @Override
    protected void prepareExecute(final ExecutionContext exec) {
        // Bound to the current execution context, so cells are created within this run.
        m_labelingCellFactory = new LabelingCellFactory(exec);
    }

    /** {@inheritDoc} */
    @Override
    protected LabelingCell<String> compute(final LabelingValue<L> cellValue, final ImgPlusValue<T> imgValue) throws IOException {
    	
        final ImgPlus<T> imgPlus = imgValue.getImgPlus();
        // A new operation is built for each row, so it picks up the current background value.
        CytoplasmIntensityBootstrap<L, T> rgc = new CytoplasmIntensityBootstrap<L, T>(m_backgroundValue.getIntValue());

        // Iterates over each subset spanned by the selected dimensions, applying the operation to
        // the matching labeling and image parts. The output labeling comes from the input
        // labeling's own factory, so its size matches the input labeling.
        Labeling<String> res = SubsetOperations.iterate(rgc,
                m_dimSelection.getSelectedDimIndices(imgPlus),
                cellValue.getLabeling(), imgPlus,
                cellValue.getLabeling().factory().create(cellValue.getLabeling()));

        // The result reuses the input labeling's metadata.
        return m_labelingCellFactory.createCell(res,
                cellValue.getLabelingMetadata());
    }

    /** {@inheritDoc} */
    @Override
    protected void addSettingsModels(final List<SettingsModel> settingsModels) {
        // These are the settings saved, loaded and validated, in this order.
        settingsModels.add(m_dimSelection);
        settingsModels.add(m_backgroundValue);
    }

}
