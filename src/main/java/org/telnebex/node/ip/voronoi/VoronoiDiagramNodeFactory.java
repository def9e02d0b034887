/*
 * Connects the Voronoi node parts for KNIME: it creates a new VoronoiDiagramNodeModel for each
 * node, a dialog holding the dimension selection, and a single table cell view over that model.
 */
package org.telnebex.node.ip.voronoi;

import net.imglib2.type.numeric.RealType;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;
import org.knime.knip.base.nodes.view.TableCellViewNodeView;

public class VoronoiDiagramNodeFactory<T extends RealType<T>> extends NodeFactory<VoronoiDiagramNodeModel<T>> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public VoronoiDiagramNodeModel<T> createNodeModel() {
		return new VoronoiDiagramNodeModel<T>();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getNrNodeViews() {
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NodeView<VoronoiDiagramNodeModel<T>> createNodeView(
			final int viewIndex, final VoronoiDiagramNodeModel<T> nodeModel) {
		// With only one view declared, viewIndex is not consulted.
		return new TableCellViewNodeView<VoronoiDiagramNodeModel<T>>(nodeModel);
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
		return new VoronoiDiagramNodeDialog<T>();
	}
}
