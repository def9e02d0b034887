/*
 * Lets the user pick columns from the first input table: the particle's x and y start, width and
 * height from numeric columns, and the image path from a string column. The user also types the
 * name of the class column to append. The constructor lays these out as six label-and-field rows
 * on one tab. loadSettingsFrom fills the shared m_settings object from stored settings and points
 * the combo boxes at the input spec. saveSettingsTo reads the widgets back into that same object
 * and writes it out, so the two calls move values in opposite directions through m_settings.
 */
package org.telnebex.node.mime.teaching;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.IntValue;
import org.knime.core.data.StringValue;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.util.ColumnSelectionComboxBox;

/**
 * <code>NodeDialog</code> for the "TeachingModule" Node.
 * 
 * This node dialog derives directly from {@link org.knime.core.node.NodeDialogPane}.
 * 
 * @see org.knime.core.node.NodeDialogPane
 */
public class TeachingModuleNodeDialog extends NodeDialogPane {
	/**
	 * The settings edited by this dialog.
	 */
	private final TeachingModuleSettings m_settings = new TeachingModuleSettings();
	
	/**
	 * The combo box for column selection - x start.
	 */
	private final ColumnSelectionComboxBox m_xStart = new ColumnSelectionComboxBox((Border) null,
			DoubleValue.class, IntValue.class);
	
	/**
	 * The combo box for column selection - y start.
	 */
	private final ColumnSelectionComboxBox m_yStart = new ColumnSelectionComboxBox((Border) null,
			DoubleValue.class, IntValue.class);
	
	/**
	 * The combo box for column selection - width.
	 */
	private final ColumnSelectionComboxBox m_width = new ColumnSelectionComboxBox((Border) null,
			DoubleValue.class, IntValue.class);
	
	/**
	 * The combo box for column selection - height.
	 */
	private final ColumnSelectionComboxBox m_height = new ColumnSelectionComboxBox((Border) null,
			DoubleValue.class, IntValue.class);
	
	/**
	 * The combo box for column selection - image path column.
	 */
	private final ColumnSelectionComboxBox m_path = new ColumnSelectionComboxBox((Border) null,
			StringValue.class);
	
	/**
	 * The column name for the new column.
	 */
	private final JTextField m_newColName = new JTextField("Class Column Name");

	/**
	 * New Pane for configuring the node dialog.
	 */
	public TeachingModuleNodeDialog() {
		super();

		/**
		 * Java housekeeping...
		 */
		JPanel p = new JPanel( new GridBagLayout() );
		// One constraints object is reused for every row, so each row resets gridx, fill, weightx
		// and gridwidth; skipping a reset would carry the previous field's stretch and span into
		// the next label.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets( 5, 5, 5, 5 );
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx  = 0;
		c.gridy  = 0;
		c.fill   = GridBagConstraints.NONE;
		p.add( new JLabel( "[x] start" ), c );
		// The field sits in column 1, fills horizontally, takes all extra width through weightx 1
		// and spans two grid cells.
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx  = 1;
		c.gridwidth = 2;
		p.add(m_xStart, c );
		// Back to column 0 on the next row, with the label settings restored.
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.weightx  = 0;
		c.gridwidth = 1;
		p.add( new JLabel( "[y] start" ), c );
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx  = 1;
		c.gridwidth = 2;
		p.add(m_yStart, c );
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.weightx  = 0;
		c.gridwidth = 1;
		p.add( new JLabel( "Width" ), c );
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx  = 1;
		c.gridwidth = 2;
		p.add(m_width, c );
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.weightx  = 0;
		c.gridwidth = 1;
		p.add( new JLabel( "Height" ), c );
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx  = 1;
		c.gridwidth = 2;
		p.add(m_height, c );
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.weightx  = 0;
		c.gridwidth = 1;
		p.add( new JLabel( "Path column" ), c );
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx  = 1;
		c.gridwidth = 2;
		p.add(m_path, c );
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.weightx  = 0;
		c.gridwidth = 1;
		p.add( new JLabel( "Particle class column" ), c );
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx  = 1;
		c.gridwidth = 2;
		p.add(m_newColName, c );
		// The panel has not been laid out yet, so getHeight returns 0 and the preferred size comes
		// out as 300 by 200.
		p.setPreferredSize(new Dimension(300, p.getHeight() + 200));
		
		addTab("Particle Column settings", p);
	}
	
	/**
	 * Loads the settings and updates the column selections with the input spec.
	 * 
	 * @see org.knime.core.node.NodeDialogPane#loadSettingsFrom(org.knime.core.node.NodeSettingsRO,
	 *      org.knime.core.data.DataTableSpec[])
	 */
	@Override
	protected void loadSettingsFrom(final NodeSettingsRO settings,
			final DataTableSpec[] specs) throws NotConfigurableException {
		// Missing keys load as null instead of throwing, so the dialog also opens for a node that
		// was never configured.
		m_settings.loadSettingsForDialog(settings);
		
		// Every combo box lists the columns of the first input port's spec and preselects the
		// stored column name.
		m_xStart.update(specs[0], m_settings.xStartColumnName());
		m_yStart.update(specs[0], m_settings.yStartColumnName());
		m_width.update(specs[0], m_settings.widthColumnName());
		m_height.update(specs[0], m_settings.heightColumnName());
		m_path.update(specs[0], m_settings.pathColumnName());
		
		if (m_settings.newColumnName() != null) {
			m_newColName.setText(m_settings.newColumnName());
		} else {
			// This placeholder is saved as the column name if left unedited; the model only
			// rejects a null or blank name.
			m_newColName.setText("Enter column name");
		}
	}

	/**
	 * @see org.knime.core.node.NodeDialogPane#saveSettingsTo(NodeSettingsWO)
	 */
	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings)
			throws InvalidSettingsException {
		// Widget values go into m_settings first and are written out in one step at the end, under
		// the same keys the model reads.
		m_settings.xStartColumnName(m_xStart.getSelectedColumn());
		m_settings.yStartColumnName(m_yStart.getSelectedColumn());
		m_settings.widthColumnName(m_width.getSelectedColumn());
		m_settings.heightColumnName(m_height.getSelectedColumn());
		m_settings.pathColumnName(m_path.getSelectedColumn());
		m_settings.newColumnName(m_newColName.getText());
		m_settings.saveSettings(settings);
	}

}
