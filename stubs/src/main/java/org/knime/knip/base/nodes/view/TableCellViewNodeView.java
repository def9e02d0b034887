// Stand-in for KNIME Image Processing (KNIP): a node view showing the cells of the node's output table.
package org.knime.knip.base.nodes.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import org.knime.core.data.DataCell;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.BufferedDataTableHolder;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeView;
import org.knime.knip.base.data.img.ImgPlusCell;
import org.knime.knip.base.data.labeling.LabelingCell;

/**
 * Shows the table {@code getInternalTables()[0]} of the model: image and labeling cells as small
 * pictures (the first plane), other cells as text. Selecting a cell shows it larger on the right,
 * with a slider through the planes of a stack.
 *
 * @param <T> the node model
 */
public class TableCellViewNodeView<T extends NodeModel & BufferedDataTableHolder> extends NodeView<T> {

	private static final int THUMB = 64;

	private static final int LARGE = 400;

	private final JTable m_table = new JTable();

	private final JLabel m_large = new JLabel("", SwingConstants.CENTER);

	private final JLabel m_info = new JLabel(" ");

	private final JSlider m_plane = new JSlider(1, 1, 1);

	/** The ImageJ image of each image or labeling cell shown, made on first use. */
	private final Map<DataCell, ImagePlus> m_images = new IdentityHashMap<>();

	private DataCell m_selected;

	/** @param model the model whose internal table is shown */
	public TableCellViewNodeView(final T model) {
		super(model);
		m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_table.setCellSelectionEnabled(true);
		m_table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(final JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				final BufferedImage img = value instanceof DataCell ? render((DataCell)value, 1, THUMB) : null;
				setIcon(img == null ? null : new ImageIcon(img));
				setText(img == null ? String.valueOf(value) : null);
				setToolTipText(String.valueOf(value));
				return this;
			}
		});
		m_table.getSelectionModel().addListSelectionListener(e -> showSelected());
		m_table.getColumnModel().getSelectionModel().addListSelectionListener(e -> showSelected());
		m_plane.addChangeListener(e -> showLarge());
		m_plane.setVisible(false);

		final JPanel right = new JPanel(new BorderLayout());
		right.add(m_info, BorderLayout.NORTH);
		right.add(new JScrollPane(m_large), BorderLayout.CENTER);
		right.add(m_plane, BorderLayout.SOUTH);
		right.setPreferredSize(new Dimension(LARGE + 40, LARGE + 80));
		final JScrollPane left = new JScrollPane(m_table);
		left.setPreferredSize(new Dimension(450, LARGE + 80));
		final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		split.setResizeWeight(0.5);
		setComponent(split);
	}

	@Override
	protected void modelChanged() {
		m_images.clear();
		m_selected = null;
		final BufferedDataTable[] tables = getNodeModel().getInternalTables();
		final BufferedDataTable table = tables == null || tables.length == 0 ? null : tables[0];
		final CellTableModel model = new CellTableModel(table);
		m_table.setModel(model);
		m_table.setRowHeight(model.m_hasPictures ? THUMB + 4 : 16);
		m_info.setText(table == null ? "No data: the node has not been executed" : table.getRowCount() + " rows");
		showLarge();
	}

	@Override
	protected void onOpen() {
	}

	@Override
	protected void onClose() {
		m_images.clear();
	}

	private void showSelected() {
		final int row = m_table.getSelectedRow();
		final int col = m_table.getSelectedColumn();
		final Object value = row >= 0 && col >= 0 ? m_table.getValueAt(row, col) : null;
		m_selected = value instanceof DataCell ? (DataCell)value : null;
		final ImagePlus imp = m_selected == null ? null : imageOf(m_selected);
		m_plane.setVisible(imp != null && imp.getStackSize() > 1);
		if (imp != null) {
			m_plane.setMaximum(imp.getStackSize());
			m_plane.setValue(1);
		}
		if (value != null) {
			m_info.setText(m_table.getColumnName(col) + " / " + m_table.getValueAt(row, 0) + ": " + value);
		}
		showLarge();
	}

	private void showLarge() {
		final BufferedImage img = m_selected == null ? null : render(m_selected, m_plane.getValue(), LARGE);
		m_large.setIcon(img == null ? null : new ImageIcon(img));
		m_large.setText(img == null && m_selected != null ? m_selected.toString() : null);
	}

	/** @return the ImageJ image of an image or labeling cell, null for other cells */
	private ImagePlus imageOf(final DataCell cell) {
		if (!(cell instanceof ImgPlusCell) && !(cell instanceof LabelingCell)) {
			return null;
		}
		return m_images.computeIfAbsent(cell, c -> c instanceof ImgPlusCell ? ((ImgPlusCell<?>)c).toImagePlus()
				: ((LabelingCell<?>)c).toImagePlus());
	}

	/**
	 * @return the plane (1-based) of an image or labeling cell scaled to fit size x size (small images
	 *         are enlarged by whole factors), null for other cells
	 */
	private BufferedImage render(final DataCell cell, final int plane, final int size) {
		final ImagePlus imp = imageOf(cell);
		if (imp == null) {
			return null;
		}
		final ImageProcessor ip = imp.getStack().getProcessor(Math.min(Math.max(plane, 1), imp.getStackSize()));
		final Image awt;
		if (cell instanceof LabelingCell) {
			// a colour per label number, 0 (no label) black
			final ColorProcessor cp = new ColorProcessor(ip.getWidth(), ip.getHeight());
			for (int i = 0; i < ip.getPixelCount(); i++) {
				final int v = (int)ip.getf(i);
				cp.set(i, v == 0 ? 0 : Color.HSBtoRGB(v * 0.618034f % 1f, 0.75f, 1f));
			}
			awt = cp.getBufferedImage();
		} else {
			final ImageProcessor dup = ip.duplicate();
			dup.resetMinAndMax();
			awt = dup.convertToByteProcessor(true).getBufferedImage();
		}
		final int w = ip.getWidth();
		final int h = ip.getHeight();
		final double scale = Math.max(w, h) > size ? (double)size / Math.max(w, h)
				: Math.max(1, size / Math.max(w, h));
		final BufferedImage out = new BufferedImage(Math.max(1, (int)(w * scale)), Math.max(1, (int)(h * scale)),
				BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = out.createGraphics();
		g.drawImage(awt, 0, 0, out.getWidth(), out.getHeight(), null);
		g.dispose();
		return out;
	}

	/** The rows of a table: the row key, then the cells. */
	private static final class CellTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private final String[] m_names;

		private final Object[][] m_rows;

		private boolean m_hasPictures;

		CellTableModel(final BufferedDataTable table) {
			if (table == null) {
				m_names = new String[] {"Row ID"};
				m_rows = new Object[0][];
				return;
			}
			final DataTableSpec spec = table.getDataTableSpec();
			m_names = new String[spec.getNumColumns() + 1];
			m_names[0] = "Row ID";
			for (int c = 0; c < spec.getNumColumns(); c++) {
				m_names[c + 1] = spec.getColumnSpec(c).getName();
			}
			final java.util.List<Object[]> rows = new java.util.ArrayList<>();
			for (final DataRow row : (Iterable<DataRow>)table::iterator) {
				final Object[] values = new Object[m_names.length];
				values[0] = row.getKey().getString();
				for (int c = 0; c < row.getNumCells(); c++) {
					values[c + 1] = row.getCell(c);
					m_hasPictures |= values[c + 1] instanceof ImgPlusCell || values[c + 1] instanceof LabelingCell;
				}
				rows.add(values);
			}
			m_rows = rows.toArray(new Object[0][]);
		}

		@Override
		public int getRowCount() {
			return m_rows.length;
		}

		@Override
		public int getColumnCount() {
			return m_names.length;
		}

		@Override
		public String getColumnName(final int column) {
			return m_names[column];
		}

		@Override
		public Object getValueAt(final int row, final int column) {
			return m_rows[row][column];
		}
	}
}
