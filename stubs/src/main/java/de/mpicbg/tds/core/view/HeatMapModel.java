// Stand-in for the HCS tools (de.mpicbg.tds core view): the state shared by the wells of a heat map.
package de.mpicbg.tds.core.view;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.mpicbg.tds.core.model.Plate;
import de.mpicbg.tds.core.model.Well;

/**
 * Colours the wells of a screen: the background by the current readout, on a scale between
 * the readout's smallest and largest value over all wells of all plates; the overlay by the
 * value of the current factor (one colour per distinct value). It also holds the selected wells.
 */
public class HeatMapModel {

	private final ColorScheme m_colorScheme = new ColorScheme();

	private List<Plate> m_screen = Collections.emptyList();

	private String m_readout;

	private double m_min;

	private double m_max;

	private String m_overlay;

	/** Overlay colours of the current factor's values, in first-seen order. */
	private final Map<Object, Color> m_overlayColors = new LinkedHashMap<Object, Color>();

	private final Set<Well> m_selection = new HashSet<Well>();

	/** Sets the plates whose wells are coloured, and rescales. */
	public void setScreen(final List<Plate> plates) {
		m_screen = plates == null ? Collections.<Plate> emptyList() : new ArrayList<Plate>(plates);
		m_selection.clear();
		updateScale();
		updateOverlayColors();
	}

	/** Sets the readout that colours the wells (null: none), and rescales. */
	public void setCurrentReadout(final String readout) {
		m_readout = readout;
		updateScale();
	}

	public String getCurrentReadout() {
		return m_readout;
	}

	/** Sets the factor shown as overlay (null: no overlay). */
	public void setOverlay(final String factor) {
		m_overlay = factor;
		updateOverlayColors();
	}

	public String getOverlay() {
		return m_overlay;
	}

	/** Replaces the selected wells. */
	public void setSelection(final Collection<Well> wells) {
		m_selection.clear();
		m_selection.addAll(wells);
	}

	/** @return true when some wells are selected */
	public boolean isShowSelection() {
		return !m_selection.isEmpty();
	}

	public boolean isSelected(final Well well) {
		return m_selection.contains(well);
	}

	public ColorScheme getColorScheme() {
		return m_colorScheme;
	}

	/** @return the colour of the well's current readout value, the missing colour without one */
	public Color getReadoutColor(final Well well) {
		Double value = readout(well);
		if (value == null) {
			return m_colorScheme.getMissingColor();
		}
		if (m_max == m_min) {
			return m_colorScheme.getColor(0.5);
		}
		return m_colorScheme.getColor((value - m_min) / (m_max - m_min));
	}

	/** @return the colour of the well's overlay value, null when there is no overlay or no value */
	public Color getOverlayColor(final Well well) {
		if (m_overlay == null) {
			return null;
		}
		Object value = well.getAnnotation(m_overlay);
		return value == null ? null : m_overlayColors.get(value);
	}

	/** @return the text of the well's overlay value ("" when there is none) */
	public String getOverlayValue(final Well well) {
		Object value = m_overlay == null ? null : well.getAnnotation(m_overlay);
		return value == null ? "" : value.toString();
	}

	/** @return the well's value of the current readout, null when missing or not a number */
	private Double readout(final Well well) {
		if (m_readout == null) {
			return null;
		}
		Double value = well.getWellStatistics().get(m_readout);
		return value == null || value.isNaN() || value.isInfinite() ? null : value;
	}

	private void updateScale() {
		m_min = Double.POSITIVE_INFINITY;
		m_max = Double.NEGATIVE_INFINITY;
		for (Plate plate : m_screen) {
			for (Well well : plate.getWells()) {
				Double value = readout(well);
				if (value != null) {
					m_min = Math.min(m_min, value);
					m_max = Math.max(m_max, value);
				}
			}
		}
	}

	/** One colour per distinct value of the overlay factor, hues spread evenly from green on. */
	private void updateOverlayColors() {
		m_overlayColors.clear();
		if (m_overlay == null) {
			return;
		}
		List<Object> values = new ArrayList<Object>();
		for (Plate plate : m_screen) {
			for (Well well : plate.getWells()) {
				Object value = well.getAnnotation(m_overlay);
				if (value != null && !values.contains(value)) {
					values.add(value);
				}
			}
		}
		for (int i = 0; i < values.size(); i++) {
			m_overlayColors.put(values.get(i), Color.getHSBColor(1f / 3 + (float)i / values.size(), 0.9f, 0.8f));
		}
	}
}
