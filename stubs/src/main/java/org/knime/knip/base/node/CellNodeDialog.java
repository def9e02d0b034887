// Stand-in for KNIME Image Processing (KNIP): common part of ValueToCellNodeDialog and TwoValuesToCellNodeDialog.
package org.knime.knip.base.node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataValue;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.defaultnodesettings.DialogComponent;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * A dialog with a "Column Selection" tab (one column per value, its class read from the subclass's
 * type arguments) and the tabs filled by the subclass's {@link #addDialogComponents()}.
 * All components are loaded and saved together.
 */
abstract class CellNodeDialog extends NodeDialogPane {

	private static final String COLUMN_TAB = "Column Selection";

	/** Tab title to its panel. */
	private final Map<String, JPanel> m_tabs = new LinkedHashMap<>();

	/** Tab title + "\n" + group title to the group's panel. */
	private final Map<String, JPanel> m_groups = new LinkedHashMap<>();

	private final List<DialogComponent> m_components = new ArrayList<>();

	/**
	 * @param base the generic class whose type arguments are the value classes
	 * @param columnKeys the config keys of the column settings (as in the node model)
	 * @param labels the labels of the column selections
	 */
	@SuppressWarnings("unchecked")
	CellNodeDialog(final Class<?> base, final String[] columnKeys, final String[] labels) {
		for (int i = 0; i < columnKeys.length; i++) {
			final Class<?> c = CellNodeModel.typeArgument(getClass(), base, i);
			final Class<? extends DataValue> valueClass =
					c != null && DataValue.class.isAssignableFrom(c) ? (Class<? extends DataValue>)c : DataValue.class;
			addDialogComponent(COLUMN_TAB, "", new DialogComponentColumnNameSelection(
					new SettingsModelString(columnKeys[i], null), labels[i], 0, valueClass));
		}
		addDialogComponents();
	}

	/** Adds the node's own components with {@link #addDialogComponent(String, String, DialogComponent)}. */
	public abstract void addDialogComponents();

	/**
	 * Adds a component to a tab (made on first use) inside a titled group (none for "").
	 * Its model is loaded and saved with the dialog.
	 */
	protected void addDialogComponent(final String tab, final String group, final DialogComponent component) {
		JPanel tabPanel = m_tabs.get(tab);
		if (tabPanel == null) {
			tabPanel = new JPanel();
			tabPanel.setLayout(new BoxLayout(tabPanel, BoxLayout.Y_AXIS));
			m_tabs.put(tab, tabPanel);
			final JPanel outer = new JPanel();
			outer.add(tabPanel);
			addTab(tab, outer);
		}
		JPanel target = tabPanel;
		if (group != null && !group.isEmpty()) {
			target = m_groups.get(tab + "\n" + group);
			if (target == null) {
				target = new JPanel();
				target.setLayout(new BoxLayout(target, BoxLayout.Y_AXIS));
				target.setBorder(BorderFactory.createTitledBorder(group));
				m_groups.put(tab + "\n" + group, target);
				tabPanel.add(target);
			}
		}
		target.add(component.getComponentPanel());
		m_components.add(component);
	}

	@Override
	protected void loadSettingsFrom(final NodeSettingsRO settings, final DataTableSpec[] specs)
			throws NotConfigurableException {
		for (final DialogComponent c : m_components) {
			c.loadSettingsFrom(settings, specs);
		}
	}

	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings) throws InvalidSettingsException {
		for (final DialogComponent c : m_components) {
			c.saveSettingsTo(settings);
		}
	}
}
