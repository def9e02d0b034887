/*
 * Plugs the colocalizer node into the workflow framework by supplying its model and its
 * configuration dialog. The node declares no views.
 */
package org.telnebex.node.data.colocalizer;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "Colocalizer" Node.
 * 
 */
public class ColocalizerNodeFactory extends NodeFactory<ColocalizerNodeModel> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ColocalizerNodeModel createNodeModel() {
		return new ColocalizerNodeModel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNrNodeViews() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NodeView<ColocalizerNodeModel> createNodeView(final int viewIndex,
			final ColocalizerNodeModel nodeModel) {
		// With zero views declared, there is no view to return.
		return null;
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
		// Each call returns a new dialog with its own settings object.
		return new ColocalizerNodeDialog();
	}

}
