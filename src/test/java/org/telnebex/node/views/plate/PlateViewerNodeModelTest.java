/*
 * Exercises the plate viewer model directly and through the node runner. Two in-memory tables,
 * wells by barcode with a readout and a factor, and images by plate position, are configured and
 * executed; the model's plates and the shared static image map are checked, saved to internals,
 * cleared, loaded into a fresh model and checked again. The view built from the loaded model is
 * then searched for its choice boxes and titled plate grids. A last test expects a readout missing
 * from the input to fail the run.
 */
package org.telnebex.node.views.plate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mpicbg.tds.core.model.Plate;
import de.mpicbg.tds.core.model.Well;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.ExecutionMonitor;
import org.telnebex.Nodes;

class PlateViewerNodeModelTest {

	/**
	 * Each column's type is taken from the first row's value in that column; rows are keyed Row0,
	 * Row1 and so on.
	 */
	private static BufferedDataTable table(final String names, final Object[]... rows) {
		final String[] n = names.split(",");
		final DataColumnSpec[] cols = new DataColumnSpec[n.length];
		for (int c = 0; c < n.length; c++) {
			cols[c] = new DataColumnSpecCreator(n[c], cell(rows[0][c]).getType()).createSpec();
		}
		// The container comes from a no-argument execution context, and close must come before
		// getTable.
		final BufferedDataContainer table = new ExecutionContext().createDataContainer(new DataTableSpec(cols));
		for (int r = 0; r < rows.length; r++) {
			final DataCell[] cells = new DataCell[n.length];
			for (int c = 0; c < n.length; c++) {
				cells[c] = cell(rows[r][c]);
			}
			table.addRowToTable(new DefaultRow("Row" + r, cells));
		}
		table.close();
		return table.getTable();
	}

	private static DataCell cell(final Object o) {
		// Integer gives an int cell, Double a double cell, and anything else is cast to String, so
		// another type throws ClassCastException.
		return o instanceof Integer i ? new IntCell(i) : o instanceof Double d ? new DoubleCell(d)
				: new StringCell((String) o);
	}

	/** Each plate as "barcode rowsxcolumns [row,column readouts treatment annotations, ...]". */
	private static String describe(final List<Plate> plates) {
		final StringBuilder s = new StringBuilder();
		for (final Plate p : plates) {
			s.append(p.getBarcode()).append(' ').append(p.getNumRows()).append('x').append(p.getNumColumns()).append(" [");
			// Only the wells the plate holds are listed, so the widened 2x3 size shows in the
			// header, not in the well list.
			for (final Well w : p.getWells()) {
				s.append(w.getPlateRow()).append(',').append(w.getPlateColumn()).append(' ').append(w.getWellStatistics())
						.append(' ').append(w.getTreatment()).append(' ').append(w.getAnnotations()).append("; ");
			}
			s.append("] ");
		}
		return s.toString();
	}

	/**
	 * Walks the component tree depth first, parents before children, adding each match to found
	 * and returning it.
	 */
	private static <T extends Component> List<T> find(final Component c, final Class<T> type, final List<T> found) {
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container k) {
			for (final Component child : k.getComponents()) {
				find(child, type, found);
			}
		}
		return found;
	}

	@Test
	void twoPlatesAndTheirImagesAreShownAndComeBackFromTheInternals(@TempDir final File dir) throws Exception {
		final PlateViewerNodeModel model = new PlateViewerNodeModel();
		model.propReadouts.setIncludeList(List.of("count"));
		model.propFactors.setIncludeList(List.of("treatment"));
		final BufferedDataTable wells = table("barcode,plateRow,plateColumn,count,treatment",
				new Object[]{"P1", 1, 1, 12.0, "control"}, new Object[]{"P1", 1, 2, 30.0, "drug"},
				new Object[]{"P2", 1, 1, 14.0, "control"}, new Object[]{"P2", 2, 3, 41.0, "drug"});
		final BufferedDataTable images = table("image,imagePlateRow,imagePlateColumn",
				new Object[]{"a.tif", 1, 1}, new Object[]{"b.tif", 1, 1}, new Object[]{"c.tif", 2, 3});
		// configure comes before execute, as the host calls them.
		model.configure(new DataTableSpec[]{wells.getSpec(), images.getSpec()});
		model.execute(new BufferedDataTable[]{wells, images}, new ExecutionContext());

		// One plate a barcode, all widened to the largest plate (2 rows, 3 columns).
		final String expected = "P1 2x3 [1,1 {count=12.0} control {treatment=control}; "
				+ "1,2 {count=30.0} drug {treatment=drug}; ] P2 2x3 [1,1 {count=14.0} control {treatment=control}; "
				+ "2,3 {count=41.0} drug {treatment=drug}; ] ";
		assertEquals(expected, describe(model.getPlates()));
		// Images are keyed by plate row, then column; a.tif and b.tif share well 1,1.
		final Map<Integer, ?> imagesByRow = Map.of(1, Map.of(1, List.of("a.tif", "b.tif")), 2, Map.of(3, List.of("c.tif")));
		assertEquals(imagesByRow, ImageContainer.IMAGES);

		// Saved, then loaded into a fresh model as when the workflow is reopened.
		model.saveInternals(dir, new ExecutionMonitor());
		// Resetting the static map and flag means the values checked below can only come from
		// loading.
		ImageContainer.IMAGES.clear();
		PlateViewerNodeModel.imagesPortOn = false;
		final PlateViewerNodeModel fresh = new PlateViewerNodeModel();
		fresh.loadInternals(dir, new ExecutionMonitor());
		assertEquals(expected, describe(fresh.getPlates()));
		assertEquals(imagesByRow, ImageContainer.IMAGES);
		assertTrue(PlateViewerNodeModel.getStatus());

		// The view: the readouts and factors to choose from, a titled 2x3 grid a plate, wells at their places.
		final Component panel = new PlateViewerNodeView(fresh).createViewComponent();
		assertTrue(panel instanceof ScreenPanel);
		final List<String> boxes = new ArrayList<>();
		// Items of all combo boxes, in tree order.
		for (final JComboBox<?> box : find(panel, JComboBox.class, new ArrayList<>())) {
			for (int i = 0; i < box.getItemCount(); i++) {
				boxes.add(box.getItemAt(i).toString());
			}
		}
		assertEquals(List.of("count", "none", "treatment"), boxes);
		final List<String> plates = new ArrayList<>();
		for (final JPanel p : find(panel, JPanel.class, new ArrayList<>())) {
			if (p.getBorder() instanceof TitledBorder t) {
				// Each plate panel's title and child count: 6 children for a 2x3 grid.
				plates.add(t.getTitle() + " " + p.getComponentCount());
				for (int i = 0; i < p.getComponentCount(); i++) {
					// A child's index is its place in the grid row by row: well 2,3 on a 3-column
					// plate is (2 - 1) * 3 + (3 - 1) = 5.
					if (p.getComponent(i) instanceof HeatWellPanel w) {
						plates.add(i + ":" + w.getWell().getWellStatistics().get("count"));
					}
				}
			}
		}
		assertEquals(List.of("P1 6", "0:12.0", "1:30.0", "P2 6", "0:14.0", "5:41.0"), plates);
	}

	@Test
	void aReadoutNotInTheTableIsRefused(@TempDir final File dir) throws Exception {
		final String csv = Nodes.file(dir, "plate.csv", "barcode:string,plateRow:int,plateColumn:int,count:double",
				"P1,1,1,12.0");
		// readouts_InclList sets the readout include list; area is not a column of the CSV.
		assertTrue(Nodes.fail("PlateViewerNodeFactory", "readouts_InclList=count,area", csv)
				.contains("ERROR: The selected column 'area' is not in the input table."));
	}
}
