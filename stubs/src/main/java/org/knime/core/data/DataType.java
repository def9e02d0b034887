// Stand-in for KNIME Analytics Platform core (the host program): the type of a column, one instance per cell class.
package org.knime.core.data;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The type of a column, i.e. the class of its cells. */
public final class DataType {

	private static final Map<Class<? extends DataCell>, DataType> TYPES = new ConcurrentHashMap<>();

	private static final DataCell MISSING = new MissingCell();

	/** Natural order: missing cells first, numbers numerically, everything else by text. */
	private static final Comparator<DataCell> COMPARATOR = (a, b) -> {
		if (a.isMissing() || b.isMissing()) {
			return Boolean.compare(!a.isMissing(), !b.isMissing());
		}
		if (isNumeric(a) && isNumeric(b)) {
			return Double.compare(numericValue(a), numericValue(b));
		}
		return a.toString().compareTo(b.toString());
	};

	private final Class<? extends DataCell> m_cellClass;

	private DataType(final Class<? extends DataCell> cellClass) {
		m_cellClass = cellClass;
	}

	/** @return the (single) type of the given cell class. */
	public static DataType getType(final Class<? extends DataCell> cellClass) {
		return TYPES.computeIfAbsent(cellClass, DataType::new);
	}

	/** @return the cell that stands for a missing value ("?"). */
	public static DataCell getMissingCell() {
		return MISSING;
	}

	/** @return true if the cells of this type implement the given value interface. */
	public boolean isCompatible(final Class<? extends DataValue> valueClass) {
		return valueClass.isAssignableFrom(m_cellClass);
	}

	/** @return the cell class of this type. */
	public Class<? extends DataCell> getCellClass() {
		return m_cellClass;
	}

	/** @return the natural order of cells (used by the sorter and the domain computation). */
	public static Comparator<DataCell> getComparator() {
		return COMPARATOR;
	}

	/** @return true if the cell holds an int or double value. */
	public static boolean isNumeric(final DataCell cell) {
		return cell instanceof IntValue || cell instanceof DoubleValue;
	}

	private static double numericValue(final DataCell cell) {
		return cell instanceof IntValue ? ((IntValue)cell).getIntValue() : ((DoubleValue)cell).getDoubleValue();
	}

	@Override
	public String toString() {
		return m_cellClass.getSimpleName();
	}

	/** The missing cell. */
	private static final class MissingCell extends DataCell {
		@Override
		public boolean isMissing() {
			return true;
		}

		@Override
		public String toString() {
			return "?";
		}
	}
}
