// Stand-in for ImgLib2's old ops API (net.imglib2.ops, absent from imglib2 2.0.0): running a 2-D operation plane by plane.
package net.imglib2.ops.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.imglib2.RandomAccessibleInterval;
import net.imglib2.img.Img;
import net.imglib2.img.ImgFactory;
import net.imglib2.img.ImgPlus;
import net.imglib2.img.ImgView;
import net.imglib2.labeling.Labeling;
import net.imglib2.labeling.LabelingView;
import net.imglib2.view.Views;

/**
 * Runs an operation on every subset spanned by the selected dimensions: once per combination of
 * positions in the other dimensions (a 10-slice X,Y,Z stack with X,Y selected gives 10 runs).
 * Each subset is a view (not a copy) with the other dimensions sliced away, wrapped like the
 * argument it comes from: an ImgPlus gives an ImgPlus, an Img an Img, a Labeling a Labeling.
 * The output subsets take their extent in the selected dimensions from the output itself.
 */
public final class SubsetOperations {

	private SubsetOperations() {
	}

	/** Runs op on each selected subset of in, writing the matching subset of out. @return out */
	@SuppressWarnings("unchecked")
	public static <A, B> B iterate(final UnaryOperation<A, B> op, final int[] selectedDims, final A in,
			final B out) {
		final RandomAccessibleInterval<?> ref = asInterval(in);
		final int[] others = otherDims(ref.numDimensions(), selectedDims);
		checkSameDims(ref, out);
		if (others.length == 0) {
			op.compute(in, out);
			return out;
		}
		for (final long[] pos : positions(ref, others)) {
			op.compute((A)subset(in, others, pos), (B)subset(out, others, pos));
		}
		return out;
	}

	/**
	 * Runs op on each selected subset of in1 and in2, writing the matching subset of out.
	 * out is not tied to C so that any Labeling or Img can be passed. @return out
	 */
	@SuppressWarnings("unchecked")
	public static <A, B, C> C iterate(final BinaryOperation<A, B, C> op, final int[] selectedDims, final A in1,
			final B in2, final RandomAccessibleInterval<?> out) {
		final RandomAccessibleInterval<?> ref = asInterval(in1);
		final int[] others = otherDims(ref.numDimensions(), selectedDims);
		checkSameDims(ref, in2);
		checkSameDims(ref, out);
		if (others.length == 0) {
			op.compute(in1, in2, (C)out);
			return (C)out;
		}
		for (final long[] pos : positions(ref, others)) {
			op.compute((A)subset(in1, others, pos), (B)subset(in2, others, pos), (C)subset(out, others, pos));
		}
		return (C)out;
	}

	private static RandomAccessibleInterval<?> asInterval(final Object o) {
		if (!(o instanceof RandomAccessibleInterval)) {
			throw new IllegalArgumentException("Not an image or labeling: " + o);
		}
		return (RandomAccessibleInterval<?>)o;
	}

	private static void checkSameDims(final RandomAccessibleInterval<?> ref, final Object o) {
		if (asInterval(o).numDimensions() != ref.numDimensions()) {
			throw new IllegalArgumentException("Dimensionality differs: " + ref.numDimensions() + " and "
					+ asInterval(o).numDimensions());
		}
	}

	/** @return the dimensions of 0..n-1 that are not selected, ascending */
	private static int[] otherDims(final int n, final int[] selectedDims) {
		if (selectedDims == null || selectedDims.length == 0) {
			throw new IllegalArgumentException("No dimension selected");
		}
		final List<Integer> others = new ArrayList<>();
		for (int d = 0; d < n; d++) {
			final int dim = d;
			if (Arrays.stream(selectedDims).noneMatch(s -> s == dim)) {
				others.add(d);
			}
		}
		return others.stream().mapToInt(Integer::intValue).toArray();
	}

	/** @return every combination of positions in the given dimensions of ref, first dimension fastest */
	private static List<long[]> positions(final RandomAccessibleInterval<?> ref, final int[] dims) {
		final List<long[]> result = new ArrayList<>();
		final long[] pos = new long[dims.length];
		for (int i = 0; i < dims.length; i++) {
			if (ref.dimension(dims[i]) <= 0) {
				return result;
			}
			pos[i] = ref.min(dims[i]);
		}
		while (true) {
			result.add(pos.clone());
			int i = 0;
			while (i < dims.length && ++pos[i] > ref.max(dims[i])) {
				pos[i] = ref.min(dims[i]);
				i++;
			}
			if (i == dims.length) {
				return result;
			}
		}
	}

	/** @return the view of o at pos in the dims, wrapped as the same kind of object as o */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object subset(final Object o, final int[] dims, final long[] pos) {
		RandomAccessibleInterval view = (RandomAccessibleInterval)o;
		for (int i = dims.length - 1; i >= 0; i--) {
			view = Views.hyperSlice(view, dims[i], pos[i]);
		}
		if (o instanceof ImgPlus) {
			final ImgPlus<?> img = (ImgPlus<?>)o;
			final List<String> labels = new ArrayList<>();
			for (int d = 0; d < img.numDimensions(); d++) {
				final int dim = d;
				if (Arrays.stream(dims).noneMatch(s -> s == dim)) {
					labels.add(img.axisLabel(d));
				}
			}
			return new ImgPlus(new ImgView(view, (ImgFactory)img.factory()), labels.toArray(new String[0]));
		}
		if (o instanceof Img) {
			return new ImgView(view, ((Img)o).factory());
		}
		if (o instanceof Labeling) {
			return new LabelingView(view, ((Labeling)o).factory());
		}
		return view;
	}
}
