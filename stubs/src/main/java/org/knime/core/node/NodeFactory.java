// Stand-in for KNIME Analytics Platform core (the host program): the factory of a node's model, views and dialog.
package org.knime.core.node;

/** Creates the model, views and dialog of a node. */
public abstract class NodeFactory<T extends NodeModel> {

	/** @return a new model. */
	public abstract T createNodeModel();

	/** @return the number of views. */
	protected abstract int getNrNodeViews();

	/** @return view number viewIndex of the model. */
	public abstract NodeView<T> createNodeView(int viewIndex, T nodeModel);

	/** @return true if the node has a dialog. */
	protected abstract boolean hasDialog();

	/** @return a new dialog. */
	protected abstract NodeDialogPane createNodeDialogPane();
}
