/*
 * Registers the padding node: it creates the model, one view that shows table cells, and the
 * dialog. The factory's type parameter T is handed to both the model and the dialog, so all parts
 * share the same RealType pixel type.
 */
package org.telnebex.node.ip.padding;

import net.imglib2.type.numeric.RealType;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;
import org.knime.knip.base.nodes.view.TableCellViewNodeView;

/**
 * <code>NodeFactory</code> for the "Padding" Node.
 * 
 * 
 * @param <T> the pixel type of the processed images
 */
public class PaddingNodeFactory<T extends RealType<T>>
        extends NodeFactory<PaddingNodeModel<T>> {

    /**
     * {@inheritDoc}
     */
    @Override
    public PaddingNodeModel<T> createNodeModel() {
        return new PaddingNodeModel<T>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getNrNodeViews() {
        // The framework asks for views by index, and with a count of 1 only index 0 exists.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NodeView<PaddingNodeModel<T>> createNodeView(final int viewIndex,
                                                             final PaddingNodeModel<T> nodeModel) {
        // viewIndex is not consulted, so every request returns a table-cell view over the given
        // model.
        return new TableCellViewNodeView<PaddingNodeModel<T>>(nodeModel);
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
        // A new dialog is built on each call. Its settings are loaded from the models' keys, not
        // kept in the instance.
        return new PaddingNodeDialog<T>();
    }

}
