// Stand-in for KNIME Image Processing (KNIP): creates image cells.
package org.knime.knip.base.data.img;

import net.imglib2.img.Img;
import net.imglib2.img.ImgPlus;
import net.imglib2.type.numeric.RealType;

import org.knime.core.node.ExecutionContext;

/** Creates {@link ImgPlusCell}s (held in memory). */
public class ImgPlusCellFactory {

	/** The execution the cells belong to (cells are kept in memory, so it is only recorded). */
	@SuppressWarnings("unused")
	private final ExecutionContext m_exec;

	/** @param exec the context of the execution the cells are made in */
	public ImgPlusCellFactory(final ExecutionContext exec) {
		m_exec = exec;
	}

	/**
	 * @param img the image
	 * @param metadata gives the axis labels; null keeps img's own labels (or the defaults)
	 * @return a cell holding img
	 */
	public <T extends RealType<T>> ImgPlusCell<T> createCell(final Img<T> img, final ImgPlus<?> metadata) {
		final ImgPlus<?> labelSource = metadata != null ? metadata : img instanceof ImgPlus ? (ImgPlus<?>)img : null;
		final String[] labels = new String[img.numDimensions()];
		for (int d = 0; d < labels.length; d++) {
			labels[d] = labelSource != null && d < labelSource.numDimensions() ? labelSource.axisLabel(d)
					: ImgPlus.defaultAxisLabel(d);
		}
		return new ImgPlusCell<T>(new ImgPlus<T>(img, labels));
	}
}
