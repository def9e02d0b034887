// Stand-in for the HCS tools (de.mpicbg.tds core view): the colours of a heat map.
package de.mpicbg.tds.core.view;

import java.awt.Color;

/** The colour scale of a heat map (low - middle - high), plus the missing and highlight colours. */
public class ColorScheme {

	private final Color m_low = new Color(0, 90, 200);

	private final Color m_middle = Color.WHITE;

	private final Color m_high = new Color(210, 20, 20);

	private final Color m_missing = Color.LIGHT_GRAY;

	private final Color m_highlight = Color.BLACK;

	/** @return the colour that marks selected wells */
	public Color getHighlightColor() {
		return m_highlight;
	}

	/** @return the colour of wells without a value */
	public Color getMissingColor() {
		return m_missing;
	}

	/**
	 * @param fraction position on the scale, 0 (low) to 1 (high); clamped
	 * @return the colour at that position, linear from low over middle to high
	 */
	public Color getColor(final double fraction) {
		double f = Math.max(0, Math.min(1, fraction));
		if (f < 0.5) {
			return mix(m_low, m_middle, f * 2);
		}
		return mix(m_middle, m_high, (f - 0.5) * 2);
	}

	private static Color mix(final Color a, final Color b, final double t) {
		return new Color((int)Math.round(a.getRed() + (b.getRed() - a.getRed()) * t),
				(int)Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * t),
				(int)Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * t));
	}
}
