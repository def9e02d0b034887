/*
 * Wires the cytoplasm intensity node into KNIME by creating its model, its settings dialog and a
 * single table-cell view. The type parameters are passed through unchanged to the model and
 * dialog.
 */
package org.telnebex.node.ip.cytoplasmintensity;

import net.imglib2.type.numeric.RealType;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;
import org.knime.knip.base.nodes.view.TableCellViewNodeView;

public class CytoplasmIntensityNodeFactory<L extends Comparable<L>, T extends RealType<T>>
        extends NodeFactory<CytoplasmIntensityNodeModel<L, T>> {

    @Override
    public CytoplasmIntensityNodeModel<L, T> createNodeModel() {
        return new CytoplasmIntensityNodeModel<L, T>();
    }

    @Override
    protected int getNrNodeViews() {
        // Exactly one view is offered, so viewIndex below is always 0.
        return 1;
    }

    @Override
    protected boolean hasDialog() {
        return true;
    }

    @Override
    protected NodeDialogPane createNodeDialogPane() {
        return new CytoplasmIntensityNodeDialog<L, T>();
    }

    @Override
    public NodeView<CytoplasmIntensityNodeModel<L, T>> createNodeView(final int viewIndex,
            final CytoplasmIntensityNodeModel<L, T> nodeModel) {
        // The view index is ignored, and the same cell viewer is returned for the model.
        return new TableCellViewNodeView<CytoplasmIntensityNodeModel<L, T>>(nodeModel);
    }

}
