/*
 * Labels cytoplasm pixels around nuclei by intensity. The constructor builds two label filters,
 * one on "Nucl*" and one on "Voronoi*", feeds them to a LabelingDependency, and sets up a
 * first-order-moments feature factory. compute runs the dependency to get a map from key labels to
 * related labels. For each key label it measures intensity statistics over that region, then scans
 * the first related region and tags qualifying pixels in the output with the key label's string.
 */
package org.telnebex.node.ip.cytoplasmintensity;

import java.util.List;
import java.util.Map;

import net.imglib2.Cursor;
import net.imglib2.IterableInterval;
import net.imglib2.RandomAccess;
import net.imglib2.img.Img;
import net.imglib2.labeling.Labeling;
import net.imglib2.labeling.LabelingType;
import net.imglib2.ops.operation.BinaryOperation;
import net.imglib2.ops.operation.Operations;
import net.imglib2.type.numeric.RealType;

import org.knime.knip.core.features.FeatureFactory;
import org.knime.knip.core.features.FeatureSet;
import org.knime.knip.core.features.seg.FirstOrderMomentsFeatureSet;
import org.knime.knip.core.ops.misc.LabelingDependency;
import org.knime.knip.core.ui.imgviewer.events.RulebasedLabelFilter;

public class CytoplasmIntensityBootstrap<L extends Comparable<L>, T extends RealType<T>>
		implements BinaryOperation<Labeling<L>, Img<T>, Labeling<String>> {

	/**
	 * Maps each label passing the first filter to its list of related labels.
	 */
	private LabelingDependency<L> m_labDepOp;
	/**
	 * Computes first-order moment features over whichever interval it was last updated with.
	 */
	private FeatureFactory m_featureFactory;
	/**
	 * A pixel's intensity must be at least this value to be labeled.
	 */
	private int m_backgroundValue;

	public CytoplasmIntensityBootstrap(final int background) {
		final RulebasedLabelFilter<L>In = new RulebasedLabelFilter<L>(
				new String[] { RulebasedLabelFilter.formatRegExp("Nucl*") }, RulebasedLabelFilter.Operator.OR);

		final RulebasedLabelFilter<L> Out = new RulebasedLabelFilter<L>(
				new String[] { RulebasedLabelFilter.formatRegExp("Voronoi*") }, RulebasedLabelFilter.Operator.OR);

		m_featureFactory = new FeatureFactory(true, new FeatureSet[] { new FirstOrderMomentsFeatureSet() });
		// The third argument is false.
		m_labDepOp = new LabelingDependency<L>(In, Out, false);

		m_backgroundValue = background;
	}

	@Override
	public Labeling<String> compute(final Labeling<L> inputLabeling, final Img<T> inputImg,
			final Labeling<String> output) {

		// use labeling dependencies
		final Map<L, List<L>> labDeps = Operations.compute(m_labDepOp, inputLabeling);

		// One random access is shared by every region, and it is repositioned at each pixel before
		// it writes.
		final RandomAccess<LabelingType<String>> outputAccess = output.randomAccess();

		// for each nuclei
		for (L ring : labDeps.keySet()) {
			// The key label's region is viewed over the image, so the cursor yields image
			// intensities.
			IterableInterval<T> ringInterval = inputLabeling.getIterableRegionOfInterest(ring)
					.getIterableIntervalOverROI(inputImg);

			// The feature factory must be retargeted first, or the values below would belong to
			// the previous region. Features 2 and 6 are then read as mean and standard deviation.
			m_featureFactory.updateFeatureTarget(ringInterval);
			double mean = m_featureFactory.getFeatureValue(2);
			double stddev = m_featureFactory.getFeatureValue(6);

			// Only the first related label is used. An empty list makes get(0) throw.
			IterableInterval<T> voronoiInterval = inputLabeling
					.getIterableRegionOfInterest(labDeps.get(ring).get(0)).getIterableIntervalOverROI(inputImg);

			Cursor<T> voronoiCursor = voronoiInterval.cursor();

			while (voronoiCursor.hasNext()) {
				voronoiCursor.fwd();

				// get value
				double val = voronoiCursor.get().getRealDouble();

				// Both bounds must hold. For mean 100, stddev 20 and background 10, a pixel of 85
				// passes (85 ≥ 80 and 85 ≥ 10), while 75 fails.
				if (val >= mean - stddev && val >= m_backgroundValue) {
					// The output is positioned at the cursor's coordinates, so the output labeling
					// must cover the image's coordinate space.
					outputAccess.setPosition(voronoiCursor);
					outputAccess.get().setLabel(ring.toString());

				}
			}
		}
		return output;
	}

	@Override
	public BinaryOperation<Labeling<L>, Img<T>, Labeling<String>> copy() {
		// The copy is rebuilt from the background value alone, so it gets its own filters and
		// feature factory.
		return new CytoplasmIntensityBootstrap<L, T>(m_backgroundValue);
	}

}
