// Stand-in for the HCS tools (de.mpicbg.tds core model): a well of a screening plate.
package de.mpicbg.tds.core.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A well: its plate, its position (the raw row and column numbers of the input table), its
 * treatment, its numeric readouts and its annotations (factors). Serializable; it holds only
 * java.* and de.mpicbg.tds.* objects.
 */
public class Well implements Serializable {

	private static final long serialVersionUID = -2186455406729137402L;

	private Plate m_plate;

	private Integer m_plateRow;

	private Integer m_plateColumn;

	private String m_treatment;

	private final LinkedHashMap<String, Double> m_wellStatistics = new LinkedHashMap<String, Double>();

	private final LinkedHashMap<String, Object> m_annotations = new LinkedHashMap<String, Object>();

	public Plate getPlate() {
		return m_plate;
	}

	public void setPlate(final Plate plate) {
		m_plate = plate;
	}

	/** @return the plate row, null when unknown */
	public Integer getPlateRow() {
		return m_plateRow;
	}

	public void setPlateRow(final Integer plateRow) {
		m_plateRow = plateRow;
	}

	/** @return the plate column, null when unknown */
	public Integer getPlateColumn() {
		return m_plateColumn;
	}

	public void setPlateColumn(final Integer plateColumn) {
		m_plateColumn = plateColumn;
	}

	public String getTreatment() {
		return m_treatment;
	}

	public void setTreatment(final String treatment) {
		m_treatment = treatment;
	}

	/** @return the live map readout name -> value (a value may be null when missing) */
	public Map<String, Double> getWellStatistics() {
		return m_wellStatistics;
	}

	/**
	 * Sets an annotation. Values that are not java.* objects are stored as their text, so
	 * that the well stays serializable with java.* classes only.
	 */
	public void setAnnotation(final String name, final Object value) {
		Object plain = value;
		if (value != null && !value.getClass().getName().startsWith("java.")) {
			plain = value.toString();
		}
		m_annotations.put(name, plain);
	}

	/** @return the annotation's value, null when unset or missing */
	public Object getAnnotation(final String name) {
		return m_annotations.get(name);
	}

	/** @return the live map annotation name -> value */
	public Map<String, Object> getAnnotations() {
		return m_annotations;
	}

	/** @return {@code <plate barcode>[<row>,<column>]} */
	@Override
	public String toString() {
		return (m_plate == null ? "" : m_plate.getBarcode()) + "[" + m_plateRow + "," + m_plateColumn + "]";
	}
}
