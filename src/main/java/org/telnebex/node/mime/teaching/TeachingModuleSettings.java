package org.telnebex.node.mime.teaching;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/**
 * This class holds the settings of the TeachingModule: the selected
 * input column names and the name of the new class column.
 */
public class TeachingModuleSettings {
	/**
	 * The selected x start column name.
	 */
	private String m_xStart;
	
	/**
	 * The selected y start column name.
	 */
	private String m_yStart;
	
	/**
	 * The selected width column name.
	 */
	private String m_width;
	
	/**
	 * The selected height column name.
	 */
	private String m_height;
	
	/**
	 * The selected path column name.
	 */
	private String m_path;
	
	/**
	 * The new column name.
	 */
	private String m_newColName;
	
	/**
	 * Tells us the x start column name.
	 * @return x start column name.
	 */
	public String xStartColumnName() {
		return m_xStart;
	}
	
	/**
	 * Set the x start column name.
	 * @param colName
	 * 		The x start column name
	 */
	public void xStartColumnName(String colName) {
		// Setters share their getter's name and differ only by the parameter. Null means nothing
		// is selected, which validateSettings rejects.
		m_xStart = colName;
	}
	
	/**
	 * Tells us the y start column name.
	 * @return y start column name.
	 */
	public String yStartColumnName() {
		return m_yStart;
	}
	
	/**
	 * Set the y start column name.
	 * @param colName
	 * 		The y start column name.
	 */
	public void yStartColumnName(String colName) {
		m_yStart = colName;
	}
	
	/**
	 * Tells us the width column name.
	 * @return width column name.
	 */
	public String widthColumnName() {
		return m_width;
	}
	
	/**
	 * Set the width column name.
	 * @param colName
	 * 			The width column name.
	 */
	public void widthColumnName(String colName) {
		m_width = colName;
	}
	
	/**
	 * Tells us the height column name.
	 * @return height column name.
	 */
	public String heightColumnName() {
		return m_height;
	}
	
	/**
	 * Set the height column name.
	 * @param colName
	 * 			The height column name.
	 */
	public void heightColumnName(String colName) {
		m_height = colName;
	}
	
	/**
	 * Tells us the image path column name.
	 * @return path column name.
	 */
	public String pathColumnName() {
		return m_path;
	}
	
	/**
	 * Set the image path column name.
	 * @param colName
	 * 			The image path column name.
	 */
	public void pathColumnName(String colName) {
		m_path = colName;
	}
	
	/**
	 * Get the new column name.
	 * @return The new column name.
	 */
	public String newColumnName() {
		return m_newColName;
	}
	
	/**
	 * Set the new column name.
	 */
	public void newColumnName(String colName) {
		// Blank or null names are not rejected here; that happens in validateSettings.
		m_newColName = colName;
	}
	
	/**
	 * Save all settings.
	 */
	public void saveSettings(final NodeSettingsWO settings) {
		// The keys here must match those in both loaders. Renaming one makes saved settings fail
		// in loadSettings and appear empty in the dialog.
		settings.addString("xStart", m_xStart);
		settings.addString("yStart", m_yStart);
		settings.addString("width", m_width);
		settings.addString("height", m_height);
		settings.addString("path", m_path);
		settings.addString("newColName", m_newColName);
	}
	
	/**
	 * Load all settings; fails if a setting is missing.
	 */
	public void loadSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
		// getString without a default throws InvalidSettingsException on the first missing key.
		// Fields read before that failure keep their new values.
		m_xStart = settings.getString("xStart");
		m_yStart = settings.getString("yStart");
		m_width = settings.getString("width");
		m_height = settings.getString("height");
		m_path = settings.getString("path");
		m_newColName = settings.getString("newColName");
	}

	/**
	 * Load all settings for the dialog; missing settings become null.
	 */
	public void loadSettingsForDialog(final NodeSettingsRO settings) {
		// Passing null as the default means a missing key never throws. It only leaves that
		// selection empty in the dialog.
		m_xStart = settings.getString("xStart", null);
		m_yStart = settings.getString("yStart", null);
		m_width = settings.getString("width", null);
		m_height = settings.getString("height", null);
		m_path = settings.getString("path", null);
		m_newColName = settings.getString("newColName", null);
	}

}
