// Stand-in for KNIME Image Processing (KNIP): common part of ValueToCellNodeModel and TwoValuesToCellNodeModel.
package org.knime.knip.base.node;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.DataValue;
import org.knime.core.data.container.ColumnRearranger;
import org.knime.core.data.container.SingleCellFactory;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.BufferedDataTableHolder;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.SettingsModel;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * A node with one input and one output table that computes a cell from the cells of one or more
 * chosen columns of each row and appends it as a new column. The value classes of the columns and
 * the class of the result cell are read from the subclass's type arguments.
 */
abstract class CellNodeModel extends NodeModel implements BufferedDataTableHolder {

	private final Class<?> m_base;

	private final SettingsModelString[] m_columns;

	/** The column settings plus the subclass's settings, made on first use. */
	private List<SettingsModel> m_settingsModels;

	private BufferedDataTable m_data;

	/**
	 * @param base the generic class whose type arguments are the value classes and then the cell class
	 * @param columnKeys the config keys of the column settings, one per value
	 */
	CellNodeModel(final Class<?> base, final String... columnKeys) {
		super(1, 1);
		m_base = base;
		m_columns = new SettingsModelString[columnKeys.length];
		for (int i = 0; i < columnKeys.length; i++) {
			m_columns[i] = new SettingsModelString(columnKeys[i], null);
		}
	}

	/** Called once per execution before the first compute. Does nothing by default. */
	protected void prepareExecute(final ExecutionContext exec) {
	}

	/** Adds the models of the node's own settings; they are saved, validated and loaded with the columns. */
	protected abstract void addSettingsModels(List<SettingsModel> settingsModels);

	/** @return the result cell computed from the chosen cells of a row (none of them missing) */
	abstract DataCell computeCell(DataCell[] cells) throws Exception;

	/** @return the raw class of type argument i of base as declared by (a superclass of) cls */
	static Class<?> typeArgument(final Class<?> cls, final Class<?> base, final int i) {
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			final Type sup = c.getGenericSuperclass();
			if (sup instanceof ParameterizedType && ((ParameterizedType)sup).getRawType() == base) {
				Type arg = ((ParameterizedType)sup).getActualTypeArguments()[i];
				if (arg instanceof ParameterizedType) {
					arg = ((ParameterizedType)arg).getRawType();
				}
				return arg instanceof Class ? (Class<?>)arg : null;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Class<? extends DataValue> valueClass(final int i) {
		final Class<?> c = typeArgument(getClass(), m_base, i);
		return c != null && DataValue.class.isAssignableFrom(c) ? (Class<? extends DataValue>)c : DataValue.class;
	}

	@SuppressWarnings("unchecked")
	private DataType resultType() {
		final Class<?> c = typeArgument(getClass(), m_base, m_columns.length);
		return DataType.getType(c != null && DataCell.class.isAssignableFrom(c) ? (Class<? extends DataCell>)c : DataCell.class);
	}

	/**
	 * Checks the column settings against the spec; empty ones default to the first compatible column
	 * (not yet taken by another value, if possible). @return the column indices
	 */
	private int[] selectColumns(final DataTableSpec spec) throws InvalidSettingsException {
		final int[] indices = new int[m_columns.length];
		for (int i = 0; i < m_columns.length; i++) {
			final Class<? extends DataValue> valueClass = valueClass(i);
			final String name = m_columns[i].getStringValue();
			if (name == null || name.isEmpty()) {
				int first = -1;
				int firstFree = -1;
				for (int c = 0; c < spec.getNumColumns(); c++) {
					if (spec.getColumnSpec(c).getType().isCompatible(valueClass)) {
						first = first < 0 ? c : first;
						firstFree = firstFree < 0 && !taken(indices, i, c) ? c : firstFree;
					}
				}
				first = firstFree >= 0 ? firstFree : first;
				if (first < 0) {
					throw new InvalidSettingsException("No column compatible with " + valueClass.getSimpleName()
							+ " in the input table");
				}
				m_columns[i].setStringValue(spec.getColumnSpec(first).getName());
				indices[i] = first;
			} else {
				indices[i] = spec.findColumnIndex(name);
				if (indices[i] < 0) {
					throw new InvalidSettingsException("Column '" + name + "' is not in the input table");
				}
				if (!spec.getColumnSpec(indices[i]).getType().isCompatible(valueClass)) {
					throw new InvalidSettingsException("Column '" + name + "' is not compatible with "
							+ valueClass.getSimpleName());
				}
			}
		}
		return indices;
	}

	private static boolean taken(final int[] indices, final int upTo, final int c) {
		for (int j = 0; j < upTo; j++) {
			if (indices[j] == c) {
				return true;
			}
		}
		return false;
	}

	/** @return the name of the result column: the first input column's name and the node's name */
	private String resultColumnName(final DataTableSpec spec, final int[] indices) {
		final String node = getClass().getSimpleName().replaceFirst("NodeModel$", "");
		final String base = spec.getColumnSpec(indices[0]).getName() + " (" + node + ")";
		String name = base;
		for (int n = 2; spec.containsName(name); n++) {
			name = base + " #" + n;
		}
		return name;
	}

	/** Counts failing rows and remembers the first message (see createRearranger). */
	private final class ResultFactory extends SingleCellFactory {

		private final int[] m_indices;

		private int m_failed;

		private String m_firstError;

		ResultFactory(final DataColumnSpec spec, final int[] indices) {
			super(spec);
			m_indices = indices;
		}

		@Override
		public DataCell getCell(final DataRow row) {
			final DataCell[] cells = new DataCell[m_indices.length];
			for (int i = 0; i < cells.length; i++) {
				cells[i] = row.getCell(m_indices[i]);
				if (cells[i].isMissing()) {
					return DataType.getMissingCell();
				}
			}
			try {
				final DataCell result = computeCell(cells);
				return result == null ? DataType.getMissingCell() : result;
			} catch (final Exception e) {
				// a failing row gives a missing cell; the node gets a warning
				final String msg = "Row " + row.getKey() + ": " + (e.getMessage() != null ? e.getMessage() : e.toString());
				NodeLogger.getLogger(CellNodeModel.this.getClass()).warn(msg);
				if (m_failed++ == 0) {
					m_firstError = msg;
				}
				return DataType.getMissingCell();
			}
		}
	}

	private ResultFactory createFactory(final DataTableSpec spec, final int[] indices) {
		return new ResultFactory(new DataColumnSpecCreator(resultColumnName(spec, indices), resultType()).createSpec(), indices);
	}

	@Override
	protected DataTableSpec[] configure(final DataTableSpec[] inSpecs) throws InvalidSettingsException {
		final int[] indices = selectColumns(inSpecs[0]);
		final ColumnRearranger rearranger = new ColumnRearranger(inSpecs[0]);
		rearranger.append(createFactory(inSpecs[0], indices));
		return new DataTableSpec[] {rearranger.createSpec()};
	}

	@Override
	protected BufferedDataTable[] execute(final BufferedDataTable[] inData, final ExecutionContext exec)
			throws Exception {
		final DataTableSpec spec = inData[0].getDataTableSpec();
		final int[] indices = selectColumns(spec);
		prepareExecute(exec);
		final ResultFactory factory = createFactory(spec, indices);
		final ColumnRearranger rearranger = new ColumnRearranger(spec);
		rearranger.append(factory);
		m_data = exec.createColumnRearrangeTable(inData[0], rearranger, exec);
		if (factory.m_failed > 0) {
			setWarningMessage("Computation failed for " + factory.m_failed + " of " + m_data.getRowCount()
					+ " rows (missing cells); first: " + factory.m_firstError);
		}
		return new BufferedDataTable[] {m_data};
	}

	private List<SettingsModel> settingsModels() {
		if (m_settingsModels == null) {
			final List<SettingsModel> models = new ArrayList<>(List.of(m_columns));
			addSettingsModels(models);
			m_settingsModels = models;
		}
		return m_settingsModels;
	}

	@Override
	protected void saveSettingsTo(final NodeSettingsWO settings) {
		for (final SettingsModel m : settingsModels()) {
			m.saveSettingsTo(settings);
		}
	}

	@Override
	protected void validateSettings(final NodeSettingsRO settings) throws InvalidSettingsException {
		for (final SettingsModel m : settingsModels()) {
			m.validateSettings(settings);
		}
	}

	@Override
	protected void loadValidatedSettingsFrom(final NodeSettingsRO settings) throws InvalidSettingsException {
		for (final SettingsModel m : settingsModels()) {
			m.loadSettingsFrom(settings);
		}
	}

	@Override
	protected void reset() {
		m_data = null;
	}

	/** Nothing to load: the cells are only kept in memory. */
	@Override
	protected void loadInternals(final File nodeInternDir, final ExecutionMonitor exec) {
	}

	/** Nothing to save: the cells are only kept in memory. */
	@Override
	protected void saveInternals(final File nodeInternDir, final ExecutionMonitor exec) {
	}

	/** @return the last output table (null element before execution) */
	@Override
	public BufferedDataTable[] getInternalTables() {
		return new BufferedDataTable[] {m_data};
	}

	@Override
	public void setInternalTables(final BufferedDataTable[] tables) {
		m_data = tables[0];
	}
}
