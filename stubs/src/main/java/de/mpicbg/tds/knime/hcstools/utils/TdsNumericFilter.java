// Stand-in for the HCS tools (de.mpicbg.tds KNIME nodes): column filter for numeric columns.
package de.mpicbg.tds.knime.hcstools.utils;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DoubleValue;
import org.knime.core.data.IntValue;
import org.knime.core.node.util.ColumnFilter;

/** Lets numeric (DoubleValue or IntValue compatible) columns through. */
public class TdsNumericFilter implements ColumnFilter {

	@Override
	public boolean includeColumn(final DataColumnSpec colSpec) {
		return colSpec.getType().isCompatible(DoubleValue.class) || colSpec.getType().isCompatible(IntValue.class);
	}

	@Override
	public String allFilteredMsg() {
		return "No numeric columns available.";
	}
}
