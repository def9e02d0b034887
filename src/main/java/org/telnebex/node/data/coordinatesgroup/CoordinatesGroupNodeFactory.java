/*
 * Creates a new model for each node instance and supplies the grouping dialog; the node offers no
 * views.
 */
package org.telnebex.node.data.coordinatesgroup;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * Node factory of the node.
 */
public class CoordinatesGroupNodeFactory extends
		NodeFactory<CoordinatesGroupNodeModel> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CoordinatesGroupNodeModel createNodeModel() {
		
		return new CoordinatesGroupNodeModel();
		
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
	public NodeView<CoordinatesGroupNodeModel> createNodeView(final int viewIndex,
			final CoordinatesGroupNodeModel nodeModel) {
		// Not reached while getNrNodeViews reports zero views.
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
		return new CoordinatesGroupNodeDialog();
	}

}
