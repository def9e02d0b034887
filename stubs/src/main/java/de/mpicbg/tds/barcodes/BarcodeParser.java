// Stand-in for the HCS tools (de.mpicbg.tds barcodes): a plate barcode parser.
package de.mpicbg.tds.barcodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses barcodes with one regular expression. Its named groups, e.g.
 * {@code (?<project>[A-Z]+)-(?<plate>\d+)}, are the fields of a barcode.
 */
public class BarcodeParser {

	private static final Pattern GROUP_NAME = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");

	private final Pattern m_pattern;

	private final List<String> m_fieldNames = new ArrayList<String>();

	public BarcodeParser(final Pattern pattern) {
		m_pattern = pattern;
		Matcher m = GROUP_NAME.matcher(pattern.pattern());
		while (m.find()) {
			m_fieldNames.add(m.group(1));
		}
	}

	/** @return true if the whole barcode matches this parser's pattern */
	public boolean accepts(final String barcode) {
		return barcode != null && m_pattern.matcher(barcode).matches();
	}

	/**
	 * @return the named groups of the pattern mapped to their text in the barcode, in pattern order
	 * @throws IllegalArgumentException if the barcode does not match
	 */
	public Map<String, String> parse(final String barcode) {
		if (!accepts(barcode)) {
			throw new IllegalArgumentException("Barcode '" + barcode + "' does not match " + m_pattern.pattern());
		}
		Matcher m = m_pattern.matcher(barcode);
		m.matches();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String name : m_fieldNames) {
			fields.put(name, m.group(name));
		}
		return fields;
	}
}
