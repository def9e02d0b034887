// Stand-in for KNIME Image Processing (KNIP) core: first order statistics of pixel values.
package org.knime.knip.core.features.seg;

import org.knime.knip.core.features.FeatureSet;

import net.imglib2.type.numeric.RealType;

/**
 * Statistics of the pixel values of the target (an Iterable of RealType), in this order:
 * 0 Min, 1 Max, 2 Mean, 3 Geometric Mean, 4 Sum, 5 Sum of Squares, 6 Std Dev (sample, n-1),
 * 7 Variance (sample), 8 Skewness, 9 Kurtosis (excess, sample). An empty target gives NaN.
 */
public class FirstOrderMomentsFeatureSet<T extends RealType<T>> implements FeatureSet {

	private static final String[] NAMES = {"Min", "Max", "Mean", "Geometric Mean", "Sum", "Sum of Squares",
		"Standard Deviation", "Variance", "Skewness", "Kurtosis"};

	private final double[] m_values = new double[NAMES.length];

	@Override
	public int numFeatures() {
		return NAMES.length;
	}

	@Override
	public String name(final int i) {
		return NAMES[i];
	}

	@Override
	public void updateTarget(final Object target) {
		long n = 0;
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY, sum = 0, sumSq = 0, sumLog = 0;
		for (final Object o : (Iterable<?>)target) {
			final double v = ((RealType<?>)o).getRealDouble();
			n++;
			min = Math.min(min, v);
			max = Math.max(max, v);
			sum += v;
			sumSq += v * v;
			sumLog += Math.log(v);
		}
		if (n == 0) {
			java.util.Arrays.fill(m_values, Double.NaN);
			return;
		}
		final double mean = sum / n;
		double m2 = 0, m3 = 0, m4 = 0;
		for (final Object o : (Iterable<?>)target) {
			final double dev = ((RealType<?>)o).getRealDouble() - mean;
			m2 += dev * dev;
			m3 += dev * dev * dev;
			m4 += dev * dev * dev * dev;
		}
		final double var = n > 1 ? m2 / (n - 1) : 0;
		final double sd = Math.sqrt(var);
		m_values[0] = min;
		m_values[1] = max;
		m_values[2] = mean;
		m_values[3] = min < 0 ? Double.NaN : Math.exp(sumLog / n);
		m_values[4] = sum;
		m_values[5] = sumSq;
		m_values[6] = sd;
		m_values[7] = var;
		m_values[8] = n < 3 ? Double.NaN : var == 0 ? 0 : n * m3 / ((n - 1.0) * (n - 2.0) * sd * sd * sd);
		m_values[9] = n < 4 ? Double.NaN : var == 0 ? 0
				: n * (n + 1.0) * m4 / ((n - 1.0) * (n - 2.0) * (n - 3.0) * var * var)
						- 3.0 * (n - 1.0) * (n - 1.0) / ((n - 2.0) * (n - 3.0));
	}

	@Override
	public double value(final int i) {
		return m_values[i];
	}
}
