// Stand-in for KNIME Image Processing (KNIP): a dialog component choosing dimensions by check boxes.
package org.knime.knip.base.node.dialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

import org.knime.core.data.DataTableSpec;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.defaultnodesettings.DialogComponent;
import org.knime.knip.base.node.nodesettings.SettingsModelDimSelection;

/** One check box per axis (X, Y, Z, Channel, Time); between min and max of them must be ticked. */
public class DialogComponentDimSelection extends DialogComponent {

	private final JCheckBox[] m_boxes = new JCheckBox[SettingsModelDimSelection.AXES.length];

	private final int m_minSel;

	private final int m_maxSel;

	/**
	 * @param model the model shown
	 * @param label the title of the component
	 * @param minSel the least number of selected dimensions
	 * @param maxSel the largest number of selected dimensions
	 */
	public DialogComponentDimSelection(final SettingsModelDimSelection model, final String label,
			final int minSel, final int maxSel) {
		super(model);
		m_minSel = minSel;
		m_maxSel = maxSel;
		getComponentPanel().setBorder(BorderFactory.createTitledBorder(label));
		for (int i = 0; i < m_boxes.length; i++) {
			m_boxes[i] = new JCheckBox(SettingsModelDimSelection.AXES[i]);
			getComponentPanel().add(m_boxes[i]);
		}
		updateComponent(null);
	}

	@Override
	protected void updateComponent(final DataTableSpec[] specs) {
		final List<String> selected = List.of(((SettingsModelDimSelection)getModel()).getSelectedDimLabels());
		for (final JCheckBox box : m_boxes) {
			box.setSelected(selected.contains(box.getText()));
		}
	}

	@Override
	protected void updateModel() throws InvalidSettingsException {
		final List<String> selected = new ArrayList<>();
		for (final JCheckBox box : m_boxes) {
			if (box.isSelected()) {
				selected.add(box.getText());
			}
		}
		if (selected.size() < m_minSel || selected.size() > m_maxSel) {
			throw new InvalidSettingsException(m_minSel == m_maxSel ? "Select exactly " + m_minSel + " dimensions"
					: "Select between " + m_minSel + " and " + m_maxSel + " dimensions");
		}
		((SettingsModelDimSelection)getModel()).setSelectedDimLabels(selected.toArray(new String[0]));
	}
}
