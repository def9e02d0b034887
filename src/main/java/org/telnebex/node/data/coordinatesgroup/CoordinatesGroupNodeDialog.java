/*
 * Builds a one-tab Swing dialog where the user picks the x, y, z and grouping value columns from
 * the first input table and sets a distance for each axis. One CoordinatesGroupSettings object
 * carries the values both ways. loadSettingsFrom reads the stored settings, with defaults, into it
 * and pushes them into the widgets. saveSettingsTo copies the widgets back into it and writes them
 * out. The third-dimension checkbox enables or disables the z column box and z distance spinner,
 * both when clicked and right after loading.
 */
package org.telnebex.node.data.coordinatesgroup;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.util.ColumnSelectionComboxBox;

/**
 * Node dialog of the node.
 */
public class CoordinatesGroupNodeDialog extends NodeDialogPane {
	/**
	 * Scratch settings object shared by load and save; it holds no state the node model reads
	 * directly.
	 */
	private final CoordinatesGroupSettings m_settings = new CoordinatesGroupSettings();
	
	/**
	 * Spinners start at 2 and step in whole numbers from 0 to 255; loading replaces the start
	 * value with the stored distance, or 1 if none is stored.
	 */
	private final JSpinner m_xDistance = new JSpinner(
			new SpinnerNumberModel(2,0,255,1));
	private final JSpinner m_yDistance = new JSpinner(
			new SpinnerNumberModel(2,0,255,1));
	private final JSpinner m_zDistance = new JSpinner(
			new SpinnerNumberModel(2,0,255,1));
	/**
	 * Column boxes list only columns whose type is compatible with DoubleValue.
	 */
	private final ColumnSelectionComboxBox m_xColumn          = new ColumnSelectionComboxBox(
			null, DoubleValue.class);
	private final ColumnSelectionComboxBox m_yColumn          = new ColumnSelectionComboxBox(
			null, DoubleValue.class);
	/**
	 * Starts unchecked, but the z widgets stay enabled until loadSettingsFrom or a click syncs
	 * them with the checkbox.
	 */
	private final JCheckBox m_thridDimension                  = new JCheckBox(
			"Thrid dimension",false);
	private final ColumnSelectionComboxBox m_zColumn          = new ColumnSelectionComboxBox(
			null, DoubleValue.class);
	private final ColumnSelectionComboxBox m_intensityColumn  = new ColumnSelectionComboxBox(
			null, DoubleValue.class);
	
	final JPanel m_imageFilterPanel = new JPanel(new GridBagLayout());
	
	/**
	 * New dialog pane for configuring the node.
	 */
	protected CoordinatesGroupNodeDialog() {
		final JScrollPane scroll = new JScrollPane(m_imageFilterPanel);
		// One constraints object is reused for every row, so each row resets gridx, fill, weightx
		// and gridwidth rather than inheriting the previous row's values.
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		m_imageFilterPanel.add(new JLabel("x column"), c);
		c.gridx++;
		// Column boxes stretch over two grid cells and take the extra width through weightx 1;
		// spinners below keep their preferred width in a single cell.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridwidth = 2;
		m_imageFilterPanel.add(m_xColumn, c);
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.gridwidth = 1;
		m_imageFilterPanel.add(new JLabel("y column"), c);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridwidth = 2;
		m_imageFilterPanel.add(m_yColumn, c);
		
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.gridwidth = 1;
		m_imageFilterPanel.add(new JLabel("z column"), c);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridwidth = 2;
		m_imageFilterPanel.add(m_zColumn, c);
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.gridwidth = 1;
		m_imageFilterPanel.add(new JLabel("x distance"), c);
		c.gridx++;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;
		c.gridwidth = 1;
		m_imageFilterPanel.add(m_xDistance, c);
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.gridwidth = 1;
		m_imageFilterPanel.add(new JLabel("y distance"), c);
		c.gridx++;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;
		c.gridwidth = 1;
		m_imageFilterPanel.add(m_yDistance, c);
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.gridwidth = 1;
		m_imageFilterPanel.add(new JLabel("z distance"), c);
		c.gridx++;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1;
		c.gridwidth = 1;
		m_imageFilterPanel.add(m_zDistance, c);
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.gridwidth = 1;
		
		m_imageFilterPanel.add(new JLabel("Grouping value column"), c);
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridwidth = 2;
		m_imageFilterPanel.add(m_intensityColumn, c);
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.gridwidth = 3;
		// The checkbox spans all three grid columns on the last row.
		m_imageFilterPanel.add(m_thridDimension, c);
		
		// Clicking the checkbox toggles the z column and z distance together; their values are
		// still saved while disabled.
		m_thridDimension.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent ae) {
				m_zColumn.setEnabled(m_thridDimension.isSelected());
				m_zDistance.setEnabled(m_thridDimension.isSelected());
			}
		});
		
		scroll.setBorder(null);
		// The preferred size is computed after all controls are added, so it is the full panel
		// size plus 200 by 50 pixels of slack.
		scroll.setPreferredSize(new Dimension((int) m_imageFilterPanel
				.getPreferredSize().getWidth() + 200,
				(int) m_imageFilterPanel.getPreferredSize().getHeight() + 50));

		addTab("Grouping Settings", scroll);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadSettingsFrom(final NodeSettingsRO settings,
			final DataTableSpec[] specs) throws NotConfigurableException {
		// Missing keys fall back to defaults here, so a node that was never configured can still
		// open the dialog.
		m_settings.loadSettingsForDialog(settings);
		// All four column boxes are filled from the first table's spec only, with the stored name
		// preselected.
		m_xColumn.update(specs[0], m_settings.xColumn());
		m_yColumn.update(specs[0], m_settings.yColumn());
		m_zColumn.update(specs[0], m_settings.zColumn());
		m_xDistance.setValue(m_settings.xDistance());
		m_yDistance.setValue(m_settings.yDistance());
		m_zDistance.setValue(m_settings.zDistance());
		m_intensityColumn.update(specs[0], m_settings.intensityColumn());
		m_thridDimension.setSelected(m_settings.thridDimension());
		// Needed because setSelected does not fire the action listener, so the z widgets would
		// otherwise keep their old enabled state.
		m_zColumn.setEnabled(m_thridDimension.isSelected());
		m_zDistance.setEnabled(m_thridDimension.isSelected());
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings)
			throws InvalidSettingsException {
		m_settings.xColumn(m_xColumn.getSelectedColumn());
		m_settings.yColumn(m_yColumn.getSelectedColumn());
		m_settings.zColumn(m_zColumn.getSelectedColumn());
		// The cast holds because a SpinnerNumberModel built from int arguments yields Integer
		// values.
		m_settings.xDistance(((Integer) m_xDistance.getValue()).intValue());
		m_settings.yDistance(((Integer) m_yDistance.getValue()).intValue());
		m_settings.zDistance(((Integer) m_zDistance.getValue()).intValue());
		m_settings.intensityColumn(m_intensityColumn.getSelectedColumn());
		m_settings.thridDimension(m_thridDimension.isSelected());
		m_settings.saveSettings(settings);
	}
}
