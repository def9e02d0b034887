// Stand-in for KNIME Analytics Platform core (the host program): a settings model holding included and excluded column names.
package org.knime.core.node.defaultnodesettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/**
 * Two lists of column names, saved as String arrays under {@code <key>_InclList} and
 * {@code <key>_ExclList}.
 */
public class SettingsModelFilterString extends SettingsModel {

	private static final String INCL = "_InclList";

	private static final String EXCL = "_ExclList";

	private List<String> m_include = new ArrayList<>();

	private List<String> m_exclude = new ArrayList<>();

	/** @param configName the key; both lists start empty */
	public SettingsModelFilterString(final String configName) {
		super(configName);
	}

	/** @return the included names (read-only) */
	public List<String> getIncludeList() {
		return Collections.unmodifiableList(m_include);
	}

	/** @return the excluded names (read-only) */
	public List<String> getExcludeList() {
		return Collections.unmodifiableList(m_exclude);
	}

	/** Replaces the included names. */
	public void setIncludeList(final Collection<String> include) {
		m_include = new ArrayList<>(include);
		notifyChangeListeners();
	}

	/** Replaces the excluded names. */
	public void setExcludeList(final Collection<String> exclude) {
		m_exclude = new ArrayList<>(exclude);
		notifyChangeListeners();
	}

	@Override
	public void saveSettingsTo(final NodeSettingsWO settings) {
		settings.addStringArray(getConfigName() + INCL, m_include.toArray(new String[0]));
		settings.addStringArray(getConfigName() + EXCL, m_exclude.toArray(new String[0]));
	}

	@Override
	public void loadSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
		final String[] include = settings.getStringArray(getConfigName() + INCL);
		final String[] exclude = settings.getStringArray(getConfigName() + EXCL);
		m_include = include == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(include));
		m_exclude = exclude == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(exclude));
		notifyChangeListeners();
	}

	@Override
	public void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
		settings.getStringArray(getConfigName() + INCL);
		settings.getStringArray(getConfigName() + EXCL);
	}
}
