package org.telnebex.node.data.colocalizer;

import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;

/**
 * saving and loading node settings
 */
public class ColocalizerSettings {
	/**
	 * These initial values are the defaults used until settings are loaded. loadSettingsForDialog
	 * repeats the same values as fallbacks, so change both together.
	 */
	private String m_xColumn       = "";
	private String m_yColumn       = "";
	private String m_zColumn       = "";
	private int    m_xDistance	   = 1;
	private int    m_yDistance     = 1;
	private int    m_zDistance 	   = 1;
	private String m_intensityColumn = "";
	/**
	 * Starts enabled here, unlike the grouping node's settings, where the third dimension defaults
	 * to off.
	 */
	private boolean m_thridDimension = true;
	
	
	/**
	 * @return the m_xColumn
	 */
	public String xColumn() {
		return m_xColumn;
	}
	/**
	 * @param column the m_xColumn to set
	 */
	public void xColumn(String column) {
		m_xColumn = column;
	}
	/**
	 * @return the m_yColumn
	 */
	public String yColumn() {
		return m_yColumn;
	}
	
	/**
	 * @param column the m_yColumn to set
	 */
	public void yColumn(String column) {
		m_yColumn = column;
	}
	/**
	 * @return the m_zColumn
	 */
	public String zColumn() {
		return m_zColumn;
	}
	/**
	 * @param column the m_zColumn to set
	 */
	public void zColumn(String column) {
		m_zColumn = column;
	}
	/**
	 * @return the m_xDistance
	 */
	public int xDistance() {
		return m_xDistance;
	}
	/**
	 * @param distance the m_xDistance to set
	 */
	public void xDistance(int distance) {
		this.m_xDistance = distance;
	}
	/**
	 * @return the m_yDistance
	 */
	public int yDistance() {
		return m_yDistance;
	}
	/**
	 * @param distance the m_yDistance to set
	 */
	public void yDistance(int distance) {
		this.m_yDistance = distance;
	}
	/**
	 * @return the m_zDistance
	 */
	public int zDistance() {
		return m_zDistance;
	}
	/**
	 * @param distance the m_zDistance to set
	 */
	public void zDistance(int distance) {
		this.m_zDistance = distance;
	}
	/**
	 * @return the m_intensityColumn
	 */
	public String intensityColumn() {
		return m_intensityColumn;
	}
	
	/**
	 * @param column the m_intensityColumn to set
	 */
	public void intensityColumn(String column) {
		m_intensityColumn = column;
	}
	
	
	/**
	 * @return the thridDimension
	 */
	public boolean thridDimension() {
		return m_thridDimension;
	}
	/**
	 * @param selected the thridDimension to set
	 */
	public void thridDimension(boolean selected) {
		this.m_thridDimension = selected;
	}
	
		
	/**
	 * Saves current parameters to settings object.
	 *
	 * @param settings
	 *            To save to.
	 */
	public void saveSettings(final NodeSettingsWO settings) {
		// Each key written here must be read back under the same name by both load methods.
		// Renaming a key makes settings saved earlier fail to load.
		settings.addString("xColumn", m_xColumn);
		settings.addString("yColumn", m_yColumn);
		settings.addString("zColumn", m_zColumn);
		settings.addInt("xDistance",  m_xDistance);
		settings.addInt("yDistance",  m_yDistance);
		settings.addInt("zDistance",  m_zDistance);
		settings.addString("intensityColumn", m_intensityColumn);
		// The key is spelled "thirdDimension" although the field is not. Keep the key as it is so
		// saved settings still match.
		settings.addBoolean("thirdDimension", m_thridDimension);
	}
	
	/**
	 * Loads parameters from settings object.
	 *
	 * @param settings
	 *            To load from.
	 * @throws InvalidSettingsException
	 *             If incomplete or wrong.
	 */
	public void loadSettings(final NodeSettingsRO settings)
			throws InvalidSettingsException {
		
		// This is the strict load: any missing key throws InvalidSettingsException. Fields
		// assigned before the missing key keep their new values and the rest keep their old ones.
		m_xColumn        = settings.getString("xColumn");
		m_yColumn        = settings.getString("yColumn");
		m_zColumn        = settings.getString("zColumn");
		m_xDistance      = settings.getInt("xDistance");
		m_yDistance      = settings.getInt("yDistance");
		m_zDistance      = settings.getInt("zDistance");
	    m_intensityColumn= settings.getString("intensityColumn");
	    m_thridDimension = settings.getBoolean("thirdDimension");
	}
	/**
	 * Load for dialog.
	 * @param settings the settings
	 * @see NodeDialogPane
	 */
	public void loadSettingsForDialog(final NodeSettingsRO settings){
		// This is the lenient load for the dialog. Missing keys fall back to the field defaults
		// (empty column names, distance 1, third dimension on), so a node that was never
		// configured still opens.
		m_xColumn        = settings.getString("xColumn", "");
		m_yColumn        = settings.getString("yColumn","");
		m_zColumn        = settings.getString("zColumn","");
		m_xDistance      = settings.getInt("xDistance",1);
		m_yDistance      = settings.getInt("yDistance",1);
		m_zDistance      = settings.getInt("zDistance",1);
	    m_intensityColumn= settings.getString("intensityColumn","");
	    m_thridDimension = settings.getBoolean("thirdDimension",true);
	}
}
