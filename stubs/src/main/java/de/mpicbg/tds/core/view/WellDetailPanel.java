// Stand-in for the HCS tools (de.mpicbg.tds core view): the details of one well.
package de.mpicbg.tds.core.view;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import de.mpicbg.tds.core.model.Well;

/**
 * A two-column table of a well: plate barcode, row, column, treatment, then its readouts and
 * its annotations.
 */
public class WellDetailPanel extends JPanel {

	private static final long serialVersionUID = 6373160251920114837L;

	public WellDetailPanel(final Well well) {
		super(new BorderLayout());
		DefaultTableModel table = new DefaultTableModel(new Object[]{"Property", "Value"}, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(final int row, final int column) {
				return false;
			}
		};
		table.addRow(new Object[]{"Plate", well.getPlate() == null ? "" : well.getPlate().getBarcode()});
		table.addRow(new Object[]{"Row", well.getPlateRow()});
		table.addRow(new Object[]{"Column", well.getPlateColumn()});
		table.addRow(new Object[]{"Treatment", well.getTreatment()});
		for (Map.Entry<String, Double> readout : well.getWellStatistics().entrySet()) {
			table.addRow(new Object[]{readout.getKey(), readout.getValue()});
		}
		for (Map.Entry<String, Object> annotation : well.getAnnotations().entrySet()) {
			table.addRow(new Object[]{annotation.getKey(), annotation.getValue()});
		}
		add(new JScrollPane(new JTable(table)), BorderLayout.CENTER);
	}
}
