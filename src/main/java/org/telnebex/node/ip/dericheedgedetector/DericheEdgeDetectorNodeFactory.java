/*
 * Wires the Deriche edge detector node into KNIME with its model, its settings dialog and one
 * table-cell view.
 */
package org.telnebex.node.ip.dericheedgedetector;

import net.imglib2.type.numeric.RealType;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;
import org.knime.knip.base.nodes.view.TableCellViewNodeView;

public class DericheEdgeDetectorNodeFactory<T extends RealType<T>>
        extends NodeFactory<DericheEdgeDetectorNodeModel<T>> {

    @Override
    public DericheEdgeDetectorNodeModel<T> createNodeModel() {
        return new DericheEdgeDetectorNodeModel<T>();
    }

    @Override
    protected int getNrNodeViews() {
        // One view is offered, so viewIndex below is always 0.
        return 1;
    }

    @Override
    public NodeView<DericheEdgeDetectorNodeModel<T>> createNodeView(final int viewIndex,
            final DericheEdgeDetectorNodeModel<T> nodeModel) {
        // The view index is ignored, and the same cell viewer is returned for the model.
        return new TableCellViewNodeView<DericheEdgeDetectorNodeModel<T>>(nodeModel);
    }

    @Override
    protected boolean hasDialog() {
        return true;
    }

    @Override
    protected NodeDialogPane createNodeDialogPane() {
        return new DericheEdgeDetectorNodeDialog<T>();
    }

}
