package org.telnebex.node.mime.teaching;

import org.knime.core.node.NodeView;

/**
 * <code>NodeView</code> for the "TeachingModule" Node.
 */
public class TeachingModuleNodeView extends NodeView<TeachingModuleNodeModel> {

    /**
     * Creates a new view.
     * 
     * @param nodeModel The model (class: {@link TeachingModuleNodeModel})
     */
    protected TeachingModuleNodeView(final TeachingModuleNodeModel nodeModel) {
        // The view holds only the model reference and draws nothing itself.
        super(nodeModel);
    }

    /**
     * @see org.knime.core.node.NodeView#modelChanged()
     */
    @Override
    protected void modelChanged() {
        // The assert runs only when assertions are enabled with -ea.
        TeachingModuleNodeModel nodeModel = getNodeModel();
        assert nodeModel != null;
    }

    /**
     * @see org.knime.core.node.NodeView#onClose()
     */
    @Override
    protected void onClose() {
    }

    /**
     * @see org.knime.core.node.NodeView#onOpen()
     */
    @Override
    protected void onOpen() {
    }

}
