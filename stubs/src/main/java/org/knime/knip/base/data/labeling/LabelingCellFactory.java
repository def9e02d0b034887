// Stand-in for KNIME Image Processing (KNIP): creates labeling cells.
package org.knime.knip.base.data.labeling;

import net.imglib2.img.ImgPlus;
import net.imglib2.labeling.Labeling;

import org.knime.core.node.ExecutionContext;

/** Creates {@link LabelingCell}s (held in memory). */
public class LabelingCellFactory {

	/** The execution the cells belong to (cells are kept in memory, so it is only recorded). */
	@SuppressWarnings("unused")
	private final ExecutionContext m_exec;

	/** @param exec the context of the execution the cells are made in */
	public LabelingCellFactory(final ExecutionContext exec) {
		m_exec = exec;
	}

	/**
	 * @param labeling the labeling
	 * @param metadata the axis labels: a String[] (as from {@link LabelingValue#getLabelingMetadata()})
	 *            or an ImgPlus; null or anything else gives the default labels
	 * @return a cell holding the labeling
	 */
	public <L extends Comparable<L>> LabelingCell<L> createCell(final Labeling<L> labeling, final Object metadata) {
		final String[] axes = new String[labeling.numDimensions()];
		for (int d = 0; d < axes.length; d++) {
			axes[d] = ImgPlus.defaultAxisLabel(d);
			if (metadata instanceof String[] && d < ((String[])metadata).length) {
				axes[d] = ((String[])metadata)[d];
			} else if (metadata instanceof ImgPlus && d < ((ImgPlus<?>)metadata).numDimensions()) {
				axes[d] = ((ImgPlus<?>)metadata).axisLabel(d);
			}
		}
		return new LabelingCell<L>(labeling, axes);
	}
}
