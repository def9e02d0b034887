package org.telnebex.node.ip.minimatransform;

import net.imglib2.type.numeric.IntegerType;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;
import org.knime.knip.base.nodes.view.TableCellViewNodeView;

/**
 * <code>NodeFactory</code> for the "MinimaTransform" Node.
 * 
 * 
 * @param <T> the pixel type of the processed images
 */
public class MinimaTransformNodeFactory<T extends IntegerType<T>>
        extends NodeFactory<MinimaTransformNodeModel<T>> {

    /**
     * {@inheritDoc}
     */
    @Override
    public MinimaTransformNodeModel<T> createNodeModel() {
        return new MinimaTransformNodeModel<T>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getNrNodeViews() {
        // With one view declared, createNodeView ignores viewIndex.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<MinimaTransformNodeModel<T>> createNodeView(final int viewIndex,
                                                             final MinimaTransformNodeModel<T> nodeModel) {
        return new TableCellViewNodeView<MinimaTransformNodeModel<T>>(nodeModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean hasDialog() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected NodeDialogPane createNodeDialogPane() {
        // The package's own dialog. Its keys must match the models in
        // MinimaTransformNodeModel.addSettingsModels for edits to take effect.
        return new MinimaTransformNodeDialog<>();
    }

}
