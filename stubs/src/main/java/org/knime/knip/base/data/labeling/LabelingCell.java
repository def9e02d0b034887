// Stand-in for KNIME Image Processing (KNIP): a table cell holding a labeling.
package org.knime.knip.base.data.labeling;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ij.ImagePlus;
import net.imglib2.Cursor;
import net.imglib2.RandomAccess;
import net.imglib2.img.ImgPlus;
import net.imglib2.img.array.ArrayImgFactory;
import net.imglib2.img.Img;
import net.imglib2.labeling.Labeling;
import net.imglib2.labeling.LabelingType;
import net.imglib2.type.numeric.integer.UnsignedShortType;

import org.knime.core.data.DataCell;
import org.knime.knip.base.data.img.ImgPlusCellFactory;

/** A cell holding its labeling in memory. Made by {@link LabelingCellFactory}. */
public class LabelingCell<L extends Comparable<L>> extends DataCell implements LabelingValue<L> {

	private final Labeling<L> m_labeling;

	private final String[] m_axes;

	/** @param labeling the labeling held; @param axes its axis labels */
	LabelingCell(final Labeling<L> labeling, final String[] axes) {
		m_labeling = labeling;
		m_axes = axes;
	}

	@Override
	public Labeling<L> getLabeling() {
		return m_labeling;
	}

	@Override
	public String[] getLabelingMetadata() {
		return m_axes.clone();
	}

	/**
	 * @return a 16-bit ImageJ image (a stack for more than 2 dimensions) where 0 is unlabelled and
	 *         each distinct list of labels has its own number, counted from 1 in iteration order
	 */
	public ImagePlus toImagePlus() {
		final Img<UnsignedShortType> index =
				new ArrayImgFactory<UnsignedShortType>().create(m_labeling, new UnsignedShortType());
		final Map<List<L>, Integer> numbers = new HashMap<>();
		final Cursor<LabelingType<L>> c = m_labeling.localizingCursor();
		final RandomAccess<UnsignedShortType> ra = index.randomAccess();
		final long[] pos = new long[m_labeling.numDimensions()];
		while (c.hasNext()) {
			final List<L> labels = c.next().getLabeling();
			if (!labels.isEmpty()) {
				c.localize(pos);
				for (int d = 0; d < pos.length; d++) {
					pos[d] -= m_labeling.min(d);
				}
				ra.setPosition(pos);
				final int nr = numbers.computeIfAbsent(labels, k -> numbers.size() % 65535 + 1);
				ra.get().set(nr);
			}
		}
		final ImagePlus imp = new ImgPlusCellFactory(null).createCell(index, new ImgPlus<>(index, m_axes)).toImagePlus();
		imp.setTitle(toString());
		return imp;
	}

	/** @return e.g. "Labeling 64x48 (3 labels)" */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Labeling ");
		for (int d = 0; d < m_labeling.numDimensions(); d++) {
			sb.append(d > 0 ? "x" : "").append(m_labeling.dimension(d));
		}
		final int n = m_labeling.getLabels().size();
		return sb.append(" (").append(n).append(n == 1 ? " label)" : " labels)").toString();
	}
}
