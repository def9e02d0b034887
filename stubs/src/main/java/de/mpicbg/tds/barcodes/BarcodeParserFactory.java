// Stand-in for the HCS tools (de.mpicbg.tds barcodes): chooses the parser for a barcode.
package de.mpicbg.tds.barcodes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/** Holds barcode patterns (regular expressions) and picks the first one that fits a barcode. */
public class BarcodeParserFactory {

	private final List<String> m_patterns;

	public BarcodeParserFactory(final Collection<String> patterns) {
		m_patterns = new ArrayList<String>(patterns);
	}

	/**
	 * @return a parser for the first pattern that matches the whole barcode, or null when none does
	 * @throws java.util.regex.PatternSyntaxException if a pattern is not a valid regular expression
	 */
	public BarcodeParser getParser(final String barcode) {
		for (String pattern : m_patterns) {
			BarcodeParser parser = new BarcodeParser(Pattern.compile(pattern));
			if (parser.accepts(barcode)) {
				return parser;
			}
		}
		return null;
	}
}
