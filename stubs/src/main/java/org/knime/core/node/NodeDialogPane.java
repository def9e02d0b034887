// Stand-in for KNIME Analytics Platform core (the host program): the settings dialog of a node.
package org.knime.core.node;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.knime.core.data.DataTableSpec;

/** A dialog made of tabs that loads and saves a node's settings. */
public abstract class NodeDialogPane {

	private final JTabbedPane m_tabs = new JTabbedPane();

	private final JPanel m_panel = new JPanel(new BorderLayout());

	/** Creates a dialog without tabs. */
	protected NodeDialogPane() {
		m_panel.add(m_tabs, BorderLayout.CENTER);
	}

	/** @return the panel holding the tabs. */
	public JComponent getPanel() {
		return m_panel;
	}

	/** Adds a tab at the end. */
	public void addTab(final String title, final Component component) {
		m_tabs.addTab(title, component);
	}

	/** Removes the tab with the title, if there is one. */
	public void removeTab(final String title) {
		int i = m_tabs.indexOfTab(title);
		if (i >= 0) {
			m_tabs.removeTabAt(i);
		}
	}

	/** Loads the settings into the dialog; specs[i] is null for an unconnected port. */
	protected void loadSettingsFrom(final NodeSettingsRO settings, final DataTableSpec[] specs)
			throws NotConfigurableException {
		// nothing to load by default
	}

	/** Saves the dialog's values into the settings. */
	protected abstract void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException;
}
