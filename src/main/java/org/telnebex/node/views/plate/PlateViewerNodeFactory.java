/*
 * Connects PlateViewerNodeModel to its one PlateViewerNodeView and to PlateViewerNodeDialog.
 */
package org.telnebex.node.views.plate;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

public class PlateViewerNodeFactory extends NodeFactory<PlateViewerNodeModel> {

    @Override
    public PlateViewerNodeModel createNodeModel() {
        return new PlateViewerNodeModel();
    }

    @Override
    public int getNrNodeViews() {
        return 1;
    }

    @Override
    public NodeView<PlateViewerNodeModel> createNodeView(int i, PlateViewerNodeModel heatMapNodeModel) {
        // The view index is ignored because getNrNodeViews reports a single view.
        return new PlateViewerNodeView(heatMapNodeModel);
    }

    @Override
    public boolean hasDialog() {
        return true;
    }

    @Override
    public NodeDialogPane createNodeDialogPane() {
        return new PlateViewerNodeDialog();
    }
}
