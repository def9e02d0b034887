// Stand-in for the HCS tools (de.mpicbg.tds KNIME nodes): the barcode expansion node's factory loader.
package de.mpicbg.tds.knime.hcstools.utils;

import java.util.ArrayList;
import java.util.List;

import de.mpicbg.tds.barcodes.BarcodeParserFactory;

/** Only the loading of the barcode parser factory. */
public class ExpandPlateBarcode {

	/** System property with the barcode patterns (regular expressions), separated by whitespace. */
	public static final String PATTERNS_PROPERTY = "hcs.barcode.patterns";

	/**
	 * @return a factory over the patterns of the system property {@value #PATTERNS_PROPERTY};
	 *         without that property it knows no pattern and gives no parser
	 */
	public static BarcodeParserFactory loadFactory() {
		List<String> patterns = new ArrayList<String>();
		String text = System.getProperty(PATTERNS_PROPERTY, "").trim();
		if (!text.isEmpty()) {
			for (String pattern : text.split("\\s+")) {
				patterns.add(pattern);
			}
		}
		return new BarcodeParserFactory(patterns);
	}
}
