// Stand-in for KNIME Image Processing (KNIP): a table cell holding an image.
package org.knime.knip.base.data.img;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;
import net.imglib2.RandomAccess;
import net.imglib2.img.ImgPlus;
import net.imglib2.type.logic.BitType;
import net.imglib2.type.numeric.RealType;
import net.imglib2.type.numeric.integer.UnsignedByteType;
import net.imglib2.type.numeric.integer.UnsignedShortType;

import org.knime.core.data.DataCell;

/** A cell holding its image in memory. Made by {@link ImgPlusCellFactory}. */
public class ImgPlusCell<T extends RealType<T>> extends DataCell implements ImgPlusValue<T> {

	private final ImgPlus<T> m_img;

	/** @param img the image held */
	ImgPlusCell(final ImgPlus<T> img) {
		m_img = img;
	}

	@Override
	public ImgPlus<T> getImgPlus() {
		return m_img;
	}

	@Override
	public ImgPlus<T> getMetadata() {
		return m_img;
	}

	/**
	 * @return the image as an ImageJ image: 8-bit for unsigned bytes and bits (0/255), 16-bit for
	 *         unsigned shorts, 32-bit float otherwise; images with more than 2 dimensions become a
	 *         stack (a hyperstack when the extra axes are Z, Channel and Time)
	 */
	public ImagePlus toImagePlus() {
		final int n = m_img.numDimensions();
		final int w = n > 0 ? (int)m_img.dimension(0) : 1;
		final int h = n > 1 ? (int)m_img.dimension(1) : 1;
		// the extra axes in ImageJ's order (channel, slice, frame) when their labels allow it
		final List<Integer> extra = new ArrayList<>();
		for (final String axis : new String[] {"Channel", "Z", "Time"}) {
			for (int d = 2; d < n; d++) {
				if (m_img.axisLabel(d).equals(axis)) {
					extra.add(d);
				}
			}
		}
		final boolean hyper = extra.size() == n - 2 && n > 2;
		if (!hyper) {
			extra.clear();
			for (int d = 2; d < n; d++) {
				extra.add(d);
			}
		}
		final T type = m_img.firstElement();
		final ImageStack stack = new ImageStack(w, h);
		final RandomAccess<T> ra = m_img.randomAccess();
		final long[] pos = new long[n];
		for (int d = 0; d < n; d++) {
			pos[d] = m_img.min(d);
		}
		while (true) {
			final ImageProcessor ip = type instanceof UnsignedByteType || type instanceof BitType
					? new ByteProcessor(w, h)
					: type instanceof UnsignedShortType ? new ShortProcessor(w, h) : new FloatProcessor(w, h);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (n > 0) {
						pos[0] = m_img.min(0) + x;
					}
					if (n > 1) {
						pos[1] = m_img.min(1) + y;
					}
					ra.setPosition(pos);
					final T v = ra.get();
					if (v instanceof BitType) {
						ip.set(x, y, ((BitType)v).get() ? 255 : 0);
					} else {
						ip.setf(x, y, v.getRealFloat());
					}
				}
			}
			ip.resetMinAndMax();
			stack.addSlice(ip);
			int i = 0;
			while (i < extra.size() && ++pos[extra.get(i)] > m_img.max(extra.get(i))) {
				pos[extra.get(i)] = m_img.min(extra.get(i));
				i++;
			}
			if (i == extra.size()) {
				break;
			}
		}
		final ImagePlus imp = new ImagePlus(toString(), stack);
		if (hyper) {
			final int[] czt = {1, 1, 1};
			for (final int d : extra) {
				czt[Arrays.asList("Channel", "Z", "Time").indexOf(m_img.axisLabel(d))] = (int)m_img.dimension(d);
			}
			imp.setDimensions(czt[0], czt[1], czt[2]);
		}
		imp.resetDisplayRange();
		return imp;
	}

	/** @return e.g. "Image 64x48 UnsignedByteType" */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Image ");
		for (int d = 0; d < m_img.numDimensions(); d++) {
			sb.append(d > 0 ? "x" : "").append(m_img.dimension(d));
		}
		return sb.append(' ').append(m_img.firstElement().getClass().getSimpleName()).toString();
	}
}
