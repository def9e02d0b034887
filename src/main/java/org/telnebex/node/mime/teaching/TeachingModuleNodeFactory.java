/*
 * Wires the node together for the framework: each call builds a fresh model, dialog or view, with
 * the dialog enabled and no views advertised.
 */
package org.telnebex.node.mime.teaching;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * <code>NodeFactory</code> for the "TeachingModule" Node.
 */
public class TeachingModuleNodeFactory extends NodeFactory<TeachingModuleNodeModel> {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public TeachingModuleNodeModel createNodeModel() {
		return new TeachingModuleNodeModel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNrNodeViews() {
		// With zero views reported, the framework offers none, though createNodeView could still
		// build one.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NodeView<TeachingModuleNodeModel> createNodeView(final int viewIndex, final TeachingModuleNodeModel nodeModel) {
		return new TeachingModuleNodeView(nodeModel);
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
		return new TeachingModuleNodeDialog();
	}

}
