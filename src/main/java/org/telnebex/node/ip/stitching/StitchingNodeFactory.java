/*
 * Wires up the stitching node: a model whose pixel type must be both RealType and NativeType, one
 * table-cell view, and StitchingNodeDialog. These overrides are public, and the dialog takes no
 * type parameter because it only holds settings.
 */
package org.telnebex.node.ip.stitching;

import net.imglib2.type.NativeType;
import net.imglib2.type.numeric.RealType;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;
import org.knime.knip.base.nodes.view.TableCellViewNodeView;

/**
 * <code>NodeFactory</code> for the "Stitching" Node.
 * 
 * 
 * @param <T> the pixel type of the processed images
 */
public class StitchingNodeFactory<T extends RealType<T> & NativeType<T>>
        extends NodeFactory<StitchingNodeModel<T>> {

    /**
     * {@inheritDoc}
     */
    @Override
    public StitchingNodeModel<T> createNodeModel() {
        return new StitchingNodeModel<T>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNrNodeViews() {
        // Only view index 0 exists, and createNodeView does not consult the index anyway.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<StitchingNodeModel<T>> createNodeView(final int viewIndex,
                                                         final StitchingNodeModel<T> nodeModel) {
        return new TableCellViewNodeView<StitchingNodeModel<T>>(nodeModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDialog() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeDialogPane createNodeDialogPane() {
        // The dialog's constructor is protected, so this call relies on the factory being in the
        // same package.
        return new StitchingNodeDialog();
    }

}
