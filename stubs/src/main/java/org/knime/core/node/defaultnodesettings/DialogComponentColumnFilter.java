// Stand-in for KNIME Analytics Platform core (the host program): an include/exclude column list panel.
package org.knime.core.node.defaultnodesettings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataValue;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.util.ColumnFilter;

/**
 * Two lists, excluded and included columns, over the columns of one input port that pass a filter;
 * buttons move the selected names between them. The keep-all option is not offered: its flag is
 * accepted and ignored.
 */
public class DialogComponentColumnFilter extends DialogComponent {

	private final int m_portIndex;

	private final ColumnFilter m_filter;

	private final DefaultListModel<String> m_include = new DefaultListModel<>();

	private final DefaultListModel<String> m_exclude = new DefaultListModel<>();

	/**
	 * @param model the model holding both lists
	 * @param inPortIndex the input port whose columns are offered
	 * @param showKeepAllBox ignored
	 * @param filter chooses the columns offered
	 */
	public DialogComponentColumnFilter(final SettingsModelFilterString model, final int inPortIndex,
			final boolean showKeepAllBox, final ColumnFilter filter) {
		super(model);
		m_portIndex = inPortIndex;
		m_filter = filter;
		final JList<String> excl = new JList<>(m_exclude);
		final JList<String> incl = new JList<>(m_include);
		final JButton add = new JButton(">>");
		add.addActionListener(e -> move(excl, m_exclude, m_include));
		final JButton remove = new JButton("<<");
		remove.addActionListener(e -> move(incl, m_include, m_exclude));
		final JPanel buttons = new JPanel(new GridLayout(2, 1, 5, 5));
		buttons.add(add);
		buttons.add(remove);
		final JPanel panel = getComponentPanel();
		panel.setLayout(new BorderLayout(5, 5));
		panel.add(titled(excl, "Exclude"), BorderLayout.WEST);
		panel.add(buttons, BorderLayout.CENTER);
		panel.add(titled(incl, "Include"), BorderLayout.EAST);
	}

	/**
	 * @param model the model holding both lists
	 * @param inPortIndex the input port whose columns are offered
	 * @param showKeepAllBox ignored
	 * @param allowedTypes only columns compatible with one of these are offered
	 */
	@SafeVarargs
	public DialogComponentColumnFilter(final SettingsModelFilterString model, final int inPortIndex,
			final boolean showKeepAllBox, final Class<? extends DataValue>... allowedTypes) {
		this(model, inPortIndex, showKeepAllBox, new ColumnFilter() {
			@Override
			public boolean includeColumn(final DataColumnSpec colSpec) {
				for (final Class<? extends DataValue> c : allowedTypes) {
					if (colSpec.getType().isCompatible(c)) {
						return true;
					}
				}
				return false;
			}

			@Override
			public String allFilteredMsg() {
				return "No column compatible with "
						+ Arrays.stream(allowedTypes).map(Class::getSimpleName).toList() + " in the input table";
			}
		});
	}

	private static JScrollPane titled(final JList<String> list, final String title) {
		list.setVisibleRowCount(10);
		list.setPrototypeCellValue("XXXXXXXXXXXXXXXXXXXX");
		final JScrollPane scroll = new JScrollPane(list);
		scroll.setBorder(BorderFactory.createTitledBorder(title));
		return scroll;
	}

	private static void move(final JList<String> from, final DefaultListModel<String> fromModel,
			final DefaultListModel<String> toModel) {
		for (final String name : from.getSelectedValuesList()) {
			fromModel.removeElement(name);
			toModel.addElement(name);
		}
	}

	/**
	 * Offers the spec's columns passing the filter: the model's included ones on the include side,
	 * the others on the exclude side.
	 *
	 * @throws NotConfigurableException when the spec is missing or no column passes the filter
	 */
	@Override
	protected void updateComponent(final DataTableSpec[] specs) throws NotConfigurableException {
		m_include.clear();
		m_exclude.clear();
		final DataTableSpec spec = specs != null && m_portIndex >= 0 && m_portIndex < specs.length
				? specs[m_portIndex] : null;
		if (spec == null) {
			throw new NotConfigurableException("No input table at port " + m_portIndex);
		}
		final List<String> offered = new ArrayList<>();
		for (int i = 0; i < spec.getNumColumns(); i++) {
			if (m_filter.includeColumn(spec.getColumnSpec(i))) {
				offered.add(spec.getColumnSpec(i).getName());
			}
		}
		if (offered.isEmpty()) {
			throw new NotConfigurableException(m_filter.allFilteredMsg());
		}
		final List<String> included = ((SettingsModelFilterString) getModel()).getIncludeList();
		for (final String name : included) {
			if (offered.contains(name) && !m_include.contains(name)) {
				m_include.addElement(name);
			}
		}
		for (final String name : offered) {
			if (!m_include.contains(name)) {
				m_exclude.addElement(name);
			}
		}
	}

	@Override
	protected void updateModel() {
		final SettingsModelFilterString model = (SettingsModelFilterString) getModel();
		model.setIncludeList(Collections.list(m_include.elements()));
		model.setExcludeList(Collections.list(m_exclude.elements()));
	}
}
