/*
 * Builds the Swing panel that configures the colocalizer node. It has column selectors for x, y
 * and z, limited to numeric (DoubleValue) columns, and one for the intensity column. It also has
 * three distance spinners and a checkbox that switches the z inputs on or off. loadSettingsFrom
 * copies stored values into the widgets using the first input table's spec. saveSettingsTo copies
 * the widget values back into a ColocalizerSettings object before writing them out. The panel sits
 * in a scroll pane on a single tab.
 */
package org.telnebex.node.data.colocalizer;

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
import javax.swing.border.Border;

import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.util.ColumnSelectionComboxBox;

/**
 * <code>NodeDialog</code> for the "Colocalizer" Node.
 * 
 */
public class ColocalizerNodeDialog extends NodeDialogPane {

	/* Settings object */
	private final ColocalizerSettings m_settings = new ColocalizerSettings();
	
	/**
	 * Each spinner holds an integer distance from 1 to 255, starting at 2. The integer model is
	 * why saveSettingsTo can cast its value to Integer.
	 */
	private final JSpinner m_xDistance=new JSpinner(new SpinnerNumberModel(2,1,255,1));
	private final JSpinner m_yDistance=new JSpinner(new SpinnerNumberModel(2,1,255,1));
	private final JSpinner m_zDistance=new JSpinner(new SpinnerNumberModel(2,1,255,1));
	/**
	 * Passing a null border and DoubleValue.class limits the list to columns whose cells are
	 * numeric.
	 */
	private final ColumnSelectionComboxBox m_xColumn=new ColumnSelectionComboxBox((Border)null,DoubleValue.class);
	private final ColumnSelectionComboxBox m_yColumn=new ColumnSelectionComboxBox((Border)null,DoubleValue.class);
	private final JCheckBox m_thridDimension=new JCheckBox("Thrid dimension",true);
	private final ColumnSelectionComboxBox m_zColumn=new ColumnSelectionComboxBox((Border)null,DoubleValue.class);
	/**
	 * Shown under the label "Grouping value column". It selects the intensity column that the
	 * model maximises within each neighbourhood.
	 */
	private final ColumnSelectionComboxBox m_intensityColumn=new ColumnSelectionComboxBox((Border)null,DoubleValue.class);
	
	final JPanel m_imageFilterPanel = new JPanel(new GridBagLayout());
	
	/**
	 * New pane for configuring the node dialog.
	 */
	protected ColocalizerNodeDialog() {

		final JScrollPane scroll=new JScrollPane(m_imageFilterPanel);

		// One constraints object is reused for every row. Each row therefore resets gridx, fill,
		// weightx and gridwidth, which the previous row changed.
		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(5,5,5,5);
		c.anchor=GridBagConstraints.LINE_START;

		c.gridx=0;
		c.gridy=0;
		c.fill=GridBagConstraints.NONE;
		m_imageFilterPanel.add(new JLabel("x column"),c);
		c.gridx++;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		// Combo boxes span two grid columns and stretch horizontally, while spinners take one
		// column at their natural size.
		c.gridwidth=2;
		m_imageFilterPanel.add(m_xColumn,c);

		c.gridx=0;
		c.gridy++;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0;
		c.gridwidth=1;
		m_imageFilterPanel.add(new JLabel("y column"),c);
		c.gridx++;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		c.gridwidth=2;
		m_imageFilterPanel.add(m_yColumn,c);

		c.gridx=0;
		c.gridy++;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0;
		c.gridwidth=1;
		m_imageFilterPanel.add(new JLabel("z column"),c);
		c.gridx++;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		c.gridwidth=2;
		m_imageFilterPanel.add(m_zColumn,c);

		c.gridx=0;
		c.gridy++;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0;
		c.gridwidth=1;
		m_imageFilterPanel.add(new JLabel("x distance"),c);
		c.gridx++;
		c.fill=GridBagConstraints.NONE;
		c.weightx=1;
		c.gridwidth=1;
		m_imageFilterPanel.add(m_xDistance,c);

		c.gridx=0;
		c.gridy++;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0;
		c.gridwidth=1;
		m_imageFilterPanel.add(new JLabel("y distance"),c);
		c.gridx++;
		c.fill=GridBagConstraints.NONE;
		c.weightx=1;
		c.gridwidth=1;
		m_imageFilterPanel.add(m_yDistance,c);

		c.gridx=0;
		c.gridy++;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0;
		c.gridwidth=1;
		m_imageFilterPanel.add(new JLabel("z distance"),c);
		c.gridx++;
		c.fill=GridBagConstraints.NONE;
		c.weightx=1;
		c.gridwidth=1;
		m_imageFilterPanel.add(m_zDistance,c);

		c.gridx=0;
		c.gridy++;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0;
		c.gridwidth=1;
		m_imageFilterPanel.add(new JLabel("Grouping value column"),c);
		c.gridx++;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		c.gridwidth=2;
		m_imageFilterPanel.add(m_intensityColumn,c);

		c.gridx=0;
		c.gridy++;
		c.fill=GridBagConstraints.NONE;
		c.weightx=0;
		c.gridwidth=3;
		m_imageFilterPanel.add(m_thridDimension,c);
		// The listener keeps the z widgets enabled only while the box is ticked. loadSettingsFrom
		// repeats this rule because setSelected does not fire an action event.
		m_thridDimension.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent ae) {
				m_zColumn.setEnabled(m_thridDimension.isSelected());
				m_zDistance.setEnabled(m_thridDimension.isSelected());
			}
		});

		scroll.setBorder(null);
		// The preferred size is the panel's own preferred size plus 200 by 50 pixels, measured
		// after all components have been added.
		scroll.setPreferredSize(new Dimension((int)(m_imageFilterPanel.getPreferredSize().getWidth())+200
									,(int)(m_imageFilterPanel.getPreferredSize().getHeight())+50));
		addTab("Grouping Settings",scroll);
	}

	
	@Override
	protected void loadSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs) throws NotConfigurableException {
		/* load previous values */
		m_settings.loadSettingsForDialog(settings);
		
		// Column lists are filled from the first input port's spec only. The chosen names must
		// also exist in table two, which the model checks when it executes.
		m_xColumn.update(specs[0],m_settings.xColumn());
		m_yColumn.update(specs[0],m_settings.yColumn());
		m_zColumn.update(specs[0],m_settings.zColumn());
		m_xDistance.setValue(m_settings.xDistance());
		m_yDistance.setValue(m_settings.yDistance());
		m_zDistance.setValue(m_settings.zDistance());
		m_intensityColumn.update(specs[0],m_settings.intensityColumn());
		m_thridDimension.setSelected(m_settings.thridDimension());
		m_zColumn.setEnabled(m_thridDimension.isSelected());
		m_zDistance.setEnabled(m_thridDimension.isSelected());
	}

	@Override
	protected void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException {
		/* store all values to settings object */
		m_settings.xColumn(m_xColumn.getSelectedColumn());
		m_settings.yColumn(m_yColumn.getSelectedColumn());
		m_settings.zColumn(m_zColumn.getSelectedColumn());
		m_settings.xDistance((Integer)m_xDistance.getValue());
		m_settings.yDistance((Integer)m_yDistance.getValue());
		m_settings.zDistance((Integer)m_zDistance.getValue());
		m_settings.intensityColumn(m_intensityColumn.getSelectedColumn());
		m_settings.thridDimension(m_thridDimension.isSelected());
		
		/* transfer to a settings object as argument */
		m_settings.saveSettings(settings);
	}

}
