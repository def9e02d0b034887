// Stand-in for KNIME Image Processing (KNIP): a settings model holding a selection of axis labels.
package org.knime.knip.base.node.nodesettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.imglib2.img.ImgPlus;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModel;

/**
 * The selected dimensions, as axis labels (e.g. "X", "Y"), saved as a string array under the
 * config name.
 */
public class SettingsModelDimSelection extends SettingsModel {

	/** The labels that can be selected, in display order. */
	public static final String[] AXES = {"X", "Y", "Z", "Channel", "Time"};

	private final Set<String> m_selected = new LinkedHashSet<>();

	/**
	 * @param configName the key
	 * @param dims the labels selected by default
	 */
	public SettingsModelDimSelection(final String configName, final String... dims) {
		super(configName);
		m_selected.addAll(Arrays.asList(dims));
	}

	/** @return the selected labels, in the order of {@link #AXES} */
	public String[] getSelectedDimLabels() {
		final List<String> labels = new ArrayList<>();
		for (final String axis : AXES) {
			if (m_selected.contains(axis)) {
				labels.add(axis);
			}
		}
		return labels.toArray(new String[0]);
	}

	/** Selects exactly the given labels. */
	public void setSelectedDimLabels(final String... labels) {
		final Set<String> old = new LinkedHashSet<>(m_selected);
		m_selected.clear();
		m_selected.addAll(Arrays.asList(labels));
		if (!old.equals(m_selected)) {
			notifyChangeListeners();
		}
	}

	/** @return the indices (ascending) of the axes of img whose label is selected */
	public <T> int[] getSelectedDimIndices(final ImgPlus<T> img) {
		final List<Integer> indices = new ArrayList<>();
		for (int d = 0; d < img.numDimensions(); d++) {
			if (m_selected.contains(img.axisLabel(d))) {
				indices.add(d);
			}
		}
		return indices.stream().mapToInt(Integer::intValue).toArray();
	}

	@Override
	public void saveSettingsTo(final NodeSettingsWO settings) {
		settings.addStringArray(getConfigName(), getSelectedDimLabels());
	}

	@Override
	public void loadSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
		validateSettings(settings);
		setSelectedDimLabels(settings.getStringArray(getConfigName()));
	}

	@Override
	public void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
		final String[] labels = settings.getStringArray(getConfigName());
		if (labels == null || labels.length == 0) {
			throw new InvalidSettingsException("No dimension selected in '" + getConfigName() + "'");
		}
		for (final String label : labels) {
			if (!Arrays.asList(AXES).contains(label)) {
				throw new InvalidSettingsException("Unknown dimension '" + label + "' in '" + getConfigName() + "'");
			}
		}
	}
}
