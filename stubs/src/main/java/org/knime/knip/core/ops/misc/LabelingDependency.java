// Stand-in for KNIME Image Processing (KNIP) core: finds which labels lie on the regions of other labels.
package org.knime.knip.core.ops.misc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.imglib2.labeling.Labeling;
import net.imglib2.labeling.LabelingType;
import net.imglib2.ops.operation.UnaryOutputOperation;

import org.knime.knip.core.ui.imgviewer.events.RulebasedLabelFilter;

/**
 * Maps each label passing the left filter to the other labels passing the right filter that occur
 * on its region: on every pixel of it (intersection mode false) or on at least one pixel
 * (intersection mode true). Labels without such dependents are left out, unless the right filter
 * has no rules.
 *
 * @param <L> the label type
 */
public class LabelingDependency<L extends Comparable<L>> implements UnaryOutputOperation<Labeling<L>, Map<L, List<L>>> {

	private final RulebasedLabelFilter<L> m_left;

	private final RulebasedLabelFilter<L> m_right;

	private final boolean m_intersectionMode;

	/**
	 * @param left the filter of the keys
	 * @param right the filter of the dependent labels
	 * @param intersectionMode true: any overlap counts; false: the dependent must cover the key's region
	 */
	public LabelingDependency(final RulebasedLabelFilter<L> left, final RulebasedLabelFilter<L> right,
			final boolean intersectionMode) {
		m_left = left;
		m_right = right;
		m_intersectionMode = intersectionMode;
	}

	@Override
	public Map<L, List<L>> createEmptyOutput(final Labeling<L> input) {
		return new LinkedHashMap<>();
	}

	@Override
	public Map<L, List<L>> compute(final Labeling<L> input, final Map<L, List<L>> output) {
		// pixel count of each key and co-occurrence count of each (key, dependent) pair
		final Map<L, Long> area = new LinkedHashMap<>();
		final Map<L, Map<L, Long>> together = new HashMap<>();
		for (final LabelingType<L> pixel : input) {
			final List<L> labels = pixel.getLabeling();
			for (final L key : labels) {
				if (!m_left.isValid(key)) {
					continue;
				}
				area.merge(key, 1L, Long::sum);
				final Map<L, Long> counts = together.computeIfAbsent(key, k -> new LinkedHashMap<>());
				for (final L other : labels) {
					if (!other.equals(key) && m_right.isValid(other)) {
						counts.merge(other, 1L, Long::sum);
					}
				}
			}
		}
		for (final Map.Entry<L, Long> e : area.entrySet()) {
			final List<L> deps = new ArrayList<>();
			for (final Map.Entry<L, Long> c : together.get(e.getKey()).entrySet()) {
				if (m_intersectionMode ? c.getValue() > 0 : c.getValue().equals(e.getValue())) {
					deps.add(c.getKey());
				}
			}
			if (!deps.isEmpty() || m_right.numRules() == 0) {
				output.put(e.getKey(), deps);
			}
		}
		return output;
	}

	@Override
	public LabelingDependency<L> copy() {
		return new LabelingDependency<L>(m_left, m_right, m_intersectionMode);
	}
}
