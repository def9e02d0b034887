// Stand-in for the ImgPlus of ImgLib2's old metadata API (absent from imglib2 2.0.0): an image with axis labels.
package net.imglib2.img;

import java.util.Iterator;

import net.imglib2.Cursor;
import net.imglib2.Interval;
import net.imglib2.Positionable;
import net.imglib2.RandomAccess;
import net.imglib2.RealPositionable;
import net.imglib2.IterableRealInterval;

/**
 * An {@link Img} that delegates everything to a wrapped image and adds a label per axis
 * (X, Y, Z, Channel, Time by default).
 *
 * @param <T> the pixel type (unbounded)
 */
public class ImgPlus<T> implements Img<T>, WrappedImg<T> {

	/** The labels of axes 0..4 when none are given. */
	private static final String[] DEFAULT_AXES = {"X", "Y", "Z", "Channel", "Time"};

	private final Img<T> m_img;

	private final String[] m_axes;

	/** Wraps the image with the default axis labels. */
	public ImgPlus(final Img<T> img) {
		this(img, (String[])null);
	}

	/**
	 * Wraps the image; missing or null labels become the default label of their axis.
	 * An ImgPlus given as image is unwrapped (its labels are not kept).
	 */
	public ImgPlus(final Img<T> img, final String... axisLabels) {
		m_img = img instanceof ImgPlus ? ((ImgPlus<T>)img).getImg() : img;
		m_axes = new String[img.numDimensions()];
		for (int d = 0; d < m_axes.length; d++) {
			final boolean given = axisLabels != null && d < axisLabels.length && axisLabels[d] != null;
			m_axes[d] = given ? axisLabels[d] : defaultAxisLabel(d);
		}
	}

	/** @return the default label of axis d */
	public static String defaultAxisLabel(final int d) {
		return d < DEFAULT_AXES.length ? DEFAULT_AXES[d] : "Dim" + d;
	}

	/** @return the wrapped image */
	@Override
	public Img<T> getImg() {
		return m_img;
	}

	/** @return the label of axis d */
	public String axisLabel(final int d) {
		return m_axes[d];
	}

	/** @return a deep copy (new pixel storage) with the same labels */
	@Override
	public ImgPlus<T> copy() {
		return new ImgPlus<T>(m_img.copy(), m_axes);
	}

	@Override
	public ImgFactory<T> factory() {
		return m_img.factory();
	}

	@Override
	public RandomAccess<T> randomAccess() {
		return m_img.randomAccess();
	}

	@Override
	public RandomAccess<T> randomAccess(final Interval interval) {
		return m_img.randomAccess(interval);
	}

	@Override
	public int numDimensions() {
		return m_img.numDimensions();
	}

	@Override
	public long min(final int d) {
		return m_img.min(d);
	}

	@Override
	public void min(final long[] min) {
		m_img.min(min);
	}

	@Override
	public void min(final Positionable min) {
		m_img.min(min);
	}

	@Override
	public long max(final int d) {
		return m_img.max(d);
	}

	@Override
	public void max(final long[] max) {
		m_img.max(max);
	}

	@Override
	public void max(final Positionable max) {
		m_img.max(max);
	}

	@Override
	public double realMin(final int d) {
		return m_img.realMin(d);
	}

	@Override
	public void realMin(final double[] min) {
		m_img.realMin(min);
	}

	@Override
	public void realMin(final RealPositionable min) {
		m_img.realMin(min);
	}

	@Override
	public double realMax(final int d) {
		return m_img.realMax(d);
	}

	@Override
	public void realMax(final double[] max) {
		m_img.realMax(max);
	}

	@Override
	public void realMax(final RealPositionable max) {
		m_img.realMax(max);
	}

	@Override
	public void dimensions(final long[] dims) {
		m_img.dimensions(dims);
	}

	@Override
	public long dimension(final int d) {
		return m_img.dimension(d);
	}

	@Override
	public Cursor<T> cursor() {
		return m_img.cursor();
	}

	@Override
	public Cursor<T> localizingCursor() {
		return m_img.localizingCursor();
	}

	@Override
	public long size() {
		return m_img.size();
	}

	@Override
	public T firstElement() {
		return m_img.firstElement();
	}

	@Override
	public Object iterationOrder() {
		return m_img.iterationOrder();
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean equalIterationOrder(final IterableRealInterval<?> f) {
		return m_img.equalIterationOrder(f instanceof ImgPlus ? ((ImgPlus<?>)f).getImg() : f);
	}

	@Override
	public Iterator<T> iterator() {
		return m_img.iterator();
	}
}
