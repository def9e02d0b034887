// Stand-in for KNIME Image Processing (KNIP): a settings model selecting planes of the non-XY axes.
package org.knime.knip.base.node.nodesettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModel;

/**
 * Which planes of each axis are selected (by 0-based index). An axis without entry has all planes
 * selected, which is the default for every axis. Saved as a string array of "axis=i,j,..." entries.
 */
public class SettingsModelSubsetSelection extends SettingsModel {

	private final Map<String, int[]> m_selection = new LinkedHashMap<>();

	/** @param configName the key; everything is selected */
	public SettingsModelSubsetSelection(final String configName) {
		super(configName);
	}

	/** @return true if every plane of every axis is selected */
	public boolean isCompletelySelected() {
		return m_selection.isEmpty();
	}

	/** @return whether the plane with the given index of the axis is selected */
	public boolean isSelected(final String axis, final long index) {
		final int[] sel = m_selection.get(axis);
		if (sel == null) {
			return true;
		}
		for (final int i : sel) {
			if (i == index) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void saveSettingsTo(final NodeSettingsWO settings) {
		final List<String> entries = new ArrayList<>();
		for (final Map.Entry<String, int[]> e : m_selection.entrySet()) {
			final StringBuilder sb = new StringBuilder(e.getKey()).append('=');
			for (int i = 0; i < e.getValue().length; i++) {
				sb.append(i > 0 ? "," : "").append(e.getValue()[i]);
			}
			entries.add(sb.toString());
		}
		settings.addStringArray(getConfigName(), entries.toArray(new String[0]));
	}

	@Override
	public void loadSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
		final Map<String, int[]> sel = parse(settings);
		m_selection.clear();
		m_selection.putAll(sel);
		notifyChangeListeners();
	}

	@Override
	public void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
		parse(settings);
	}

	private Map<String, int[]> parse(final NodeSettingsRO settings) throws InvalidSettingsException {
		final Map<String, int[]> sel = new LinkedHashMap<>();
		for (final String entry : settings.getStringArray(getConfigName())) {
			final int eq = entry.indexOf('=');
			if (eq <= 0) {
				throw new InvalidSettingsException("Bad plane selection '" + entry + "'");
			}
			final String list = entry.substring(eq + 1).trim();
			try {
				sel.put(entry.substring(0, eq),
						list.isEmpty() ? new int[0] : java.util.Arrays.stream(list.split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray());
			} catch (final NumberFormatException e) {
				throw new InvalidSettingsException("Bad plane selection '" + entry + "'");
			}
		}
		return sel;
	}
}
