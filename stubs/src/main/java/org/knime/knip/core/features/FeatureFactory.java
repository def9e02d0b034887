// Stand-in for KNIME Image Processing (KNIP) core: computes the features of several feature sets.
package org.knime.knip.core.features;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature values of a target, indexed over the enabled features of the sets in the order the sets
 * were given.
 */
public class FeatureFactory {

	private final FeatureSet[] m_sets;

	/** The set of each enabled feature. */
	private final List<FeatureSet> m_featureSet = new ArrayList<>();

	/** The index within its set of each enabled feature. */
	private final List<Integer> m_featureIndex = new ArrayList<>();

	/**
	 * @param enableAll true to enable every feature of the sets; with false no feature is enabled
	 * @param sets the feature sets
	 */
	public FeatureFactory(final boolean enableAll, final FeatureSet... sets) {
		m_sets = sets.clone();
		if (enableAll) {
			for (final FeatureSet set : m_sets) {
				for (int i = 0; i < set.numFeatures(); i++) {
					m_featureSet.add(set);
					m_featureIndex.add(i);
				}
			}
		}
	}

	/** Sets the target the features are computed on (e.g. an IterableInterval of RealType). */
	public void updateFeatureTarget(final Object target) {
		for (final FeatureSet set : m_sets) {
			set.updateTarget(target);
		}
	}

	/** @return the value of the enabled feature with the given index for the current target */
	public double getFeatureValue(final int index) {
		return m_featureSet.get(index).value(m_featureIndex.get(index));
	}
}
