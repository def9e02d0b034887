// Stand-in for KNIME Analytics Platform core (the host program): a node dialog built from dialog components.
package org.knime.core.node.defaultnodesettings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;

/**
 * A dialog that starts with an "Options" tab. Components go into the latest group of the latest tab;
 * loading and saving go through every component, then through the "additional" hooks.
 */
public class DefaultNodeSettingsPane extends NodeDialogPane {

	private final List<DialogComponent> m_components = new ArrayList<>();

	private JPanel m_currentTab;

	/** The latest group of the current tab, null before one is created. */
	private JPanel m_currentGroup;

	/** Creates the dialog with an empty "Options" tab. */
	public DefaultNodeSettingsPane() {
		createNewTab("Options");
	}

	/** Adds a new tab; later components go into it. */
	public void createNewTab(final String tabTitle) {
		m_currentTab = verticalPanel();
		m_currentGroup = null;
		addTab(tabTitle, m_currentTab);
	}

	/** Adds a titled group to the current tab; later components go into it. */
	public void createNewGroup(final String title) {
		m_currentGroup = verticalPanel();
		m_currentGroup.setBorder(BorderFactory.createTitledBorder(title));
		m_currentTab.add(m_currentGroup);
	}

	private static JPanel verticalPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		return panel;
	}

	/** Adds the component to the current group, or to the current tab when there is no group. */
	public void addDialogComponent(final DialogComponent component) {
		m_components.add(component);
		(m_currentGroup != null ? m_currentGroup : m_currentTab).add(component.getComponentPanel());
	}

	/** Loads every component, then calls {@link #loadAdditionalSettingsFrom}. */
	@Override
	public void loadSettingsFrom(final NodeSettingsRO settings, final DataTableSpec[] specs)
			throws NotConfigurableException {
		for (final DialogComponent c : m_components) {
			c.loadSettingsFrom(settings, specs);
		}
		loadAdditionalSettingsFrom(settings, specs);
	}

	/** Saves every component, then calls {@link #saveAdditionalSettingsTo}. */
	@Override
	public void saveSettingsTo(final NodeSettingsWO settings) throws InvalidSettingsException {
		for (final DialogComponent c : m_components) {
			c.saveSettingsTo(settings);
		}
		saveAdditionalSettingsTo(settings);
	}

	/** Hook for subclasses, called after the components are loaded; does nothing here. */
	public void loadAdditionalSettingsFrom(final NodeSettingsRO settings, final DataTableSpec[] specs)
			throws NotConfigurableException {
		// nothing more to load
	}

	/** Hook for subclasses, called after the components are saved; does nothing here. */
	public void saveAdditionalSettingsTo(final NodeSettingsWO settings) throws InvalidSettingsException {
		// nothing more to save
	}
}
