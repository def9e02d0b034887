// Stand-in for the HCS tools (de.mpicbg.tds KNIME utilities): helpers over attributes and tables.
package de.mpicbg.tds.knime.knutils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.container.CloseableRowIterator;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.defaultnodesettings.SettingsModelFilterString;

/** Static helpers over attributes and tables. */
public final class AttributeUtils {

	/** The group key of rows whose attribute value is missing. */
	public static final String MISSING_KEY = "?";

	private AttributeUtils() {
	}

	/**
	 * Groups the rows of the table by the text of the attribute's value.
	 *
	 * @return value -> rows, keys in the order in which the values first occur
	 */
	public static Map<String, List<DataRow>> splitRows(final BufferedDataTable table, final Attribute attribute) {
		Map<String, List<DataRow>> groups = new LinkedHashMap<String, List<DataRow>>();
		CloseableRowIterator it = table.iterator();
		while (it.hasNext()) {
			DataRow row = it.next();
			String value = attribute.getNominalAttribute(row);
			String key = value == null ? MISSING_KEY : value;
			List<DataRow> rows = groups.get(key);
			if (rows == null) {
				rows = new ArrayList<DataRow>();
				groups.put(key, rows);
			}
			rows.add(row);
		}
		it.close();
		return groups;
	}

	/** @return one attribute per column of the spec, in column order */
	public static List<Attribute> convert(final DataTableSpec spec) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		for (int i = 0; i < spec.getNumColumns(); i++) {
			attributes.add(new Attribute(spec.getColumnSpec(i), i));
		}
		return attributes;
	}

	/**
	 * @throws InvalidSettingsException if a selected column is not in the spec
	 */
	public static void validate(final List<String> columnNames, final DataTableSpec spec) throws InvalidSettingsException {
		for (String name : columnNames) {
			if (spec == null || !spec.containsName(name)) {
				throw new InvalidSettingsException("The selected column '" + name + "' is not in the input table.");
			}
		}
	}

	/**
	 * Puts every column of the spec that is not in the model's include list into its exclude
	 * list. Does nothing without a spec.
	 */
	public static void updateExcludeToNonSelected(final DataTableSpec spec, final SettingsModelFilterString model) {
		if (spec == null) {
			return;
		}
		List<String> include = model.getIncludeList();
		List<String> exclude = new ArrayList<String>();
		for (int i = 0; i < spec.getNumColumns(); i++) {
			String name = spec.getColumnSpec(i).getName();
			if (!include.contains(name)) {
				exclude.add(name);
			}
		}
		model.setExcludeList(exclude);
	}
}
