package org.telnebex.node.views.plate;

import de.mpicbg.tds.core.model.Plate;
import de.mpicbg.tds.core.model.Well;
import de.mpicbg.tds.core.view.HeatMapModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows every plate of a screen as a grid of <code>HeatWellPanel</code>s, one per well at its
 * plate row and column. All wells share one <code>HeatMapModel</code>, which colours them by the
 * readout chosen in the readout box and outlines them by the factor chosen in the overlay box.
 */
public class ScreenPanel extends JPanel {

	private static final long serialVersionUID = 3386517207319543624L;

	/** Overlay choice that shows no factor. */
	public static final String NO_OVERLAY = "none";

	/** Preferred edge length of a well in pixels. */
	private static final int WELL_SIZE = 24;

	private final HeatMapModel m_heatMapModel = new HeatMapModel();

	private final JComboBox<String> m_readoutBox = new JComboBox<String>();
	private final JComboBox<String> m_overlayBox = new JComboBox<String>();

	/** Holds one panel per plate. */
	private final JPanel m_platesPanel = new JPanel();

	/** True while the boxes are refilled, so that their events are ignored. */
	private boolean m_updating = false;

	public ScreenPanel(final List<Plate> plates) {
		super(new BorderLayout());

		JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controls.add(new JLabel("Readout:"));
		controls.add(m_readoutBox);
		controls.add(new JLabel("Overlay:"));
		controls.add(m_overlayBox);
		add(controls, BorderLayout.NORTH);
		add(new JScrollPane(m_platesPanel), BorderLayout.CENTER);

		m_readoutBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!m_updating) {
					m_heatMapModel.setCurrentReadout((String) m_readoutBox.getSelectedItem());
					m_platesPanel.repaint();
				}
			}
		});
		m_overlayBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!m_updating) {
					m_heatMapModel.setOverlay(overlayFactor());
					m_platesPanel.repaint();
				}
			}
		});

		setPlates(plates);
	}

	/**
	 * Rebuilds the panel for the given plates. The readout box offers the plates' readouts, the
	 * overlay box "none" and their factors; a previous choice is kept when still offered.
	 */
	public void setPlates(final List<Plate> plates) {
		List<Plate> screen = plates == null ? new ArrayList<Plate>() : plates;

		// readouts and factors in first-seen order
		Set<String> readouts = new LinkedHashSet<String>();
		Set<String> factors = new LinkedHashSet<String>();
		for (Plate plate : screen) {
			for (Well well : plate.getWells()) {
				readouts.addAll(well.getWellStatistics().keySet());
				factors.addAll(well.getAnnotations().keySet());
			}
		}

		m_updating = true;
		Object oldReadout = m_readoutBox.getSelectedItem();
		Object oldOverlay = m_overlayBox.getSelectedItem();
		m_readoutBox.removeAllItems();
		for (String readout : readouts) {
			m_readoutBox.addItem(readout);
		}
		if (oldReadout != null && readouts.contains(oldReadout)) {
			m_readoutBox.setSelectedItem(oldReadout);
		}
		m_overlayBox.removeAllItems();
		m_overlayBox.addItem(NO_OVERLAY);
		for (String factor : factors) {
			m_overlayBox.addItem(factor);
		}
		if (oldOverlay != null && factors.contains(oldOverlay)) {
			m_overlayBox.setSelectedItem(oldOverlay);
		}
		m_updating = false;

		m_heatMapModel.setScreen(screen);
		m_heatMapModel.setCurrentReadout((String) m_readoutBox.getSelectedItem());
		m_heatMapModel.setOverlay(overlayFactor());

		// Positions normally count from 1; a row or column 0 in the table gets a grid line too.
		int firstRow = 1;
		int firstCol = 1;
		int lastRow = 0;
		int lastCol = 0;
		for (Plate plate : screen) {
			lastRow = Math.max(lastRow, plate.getNumRows());
			lastCol = Math.max(lastCol, plate.getNumColumns());
			for (Well well : plate.getWells()) {
				if (well.getPlateRow() != null && well.getPlateColumn() != null) {
					firstRow = Math.min(firstRow, well.getPlateRow());
					firstCol = Math.min(firstCol, well.getPlateColumn());
				}
			}
		}
		int nRows = Math.max(0, lastRow - firstRow + 1);
		int nCols = Math.max(0, lastCol - firstCol + 1);

		// plates side by side in a roughly square arrangement
		int platesPerLine = Math.max(1, (int) Math.ceil(Math.sqrt(screen.size())));
		m_platesPanel.removeAll();
		m_platesPanel.setLayout(new GridLayout(0, platesPerLine, 10, 10));
		for (Plate plate : screen) {
			m_platesPanel.add(createPlatePanel(plate, firstRow, firstCol, nRows, nCols));
		}
		revalidate();
		repaint();
	}

	/** @return a grid of the plate's wells; positions without a well stay empty */
	private JPanel createPlatePanel(Plate plate, int firstRow, int firstCol, int nRows, int nCols) {
		JPanel[][] cells = new JPanel[nRows][nCols];
		for (Well well : plate.getWells()) {
			if (well.getPlateRow() == null || well.getPlateColumn() == null) {
				continue;
			}
			int r = well.getPlateRow() - firstRow;
			int c = well.getPlateColumn() - firstCol;
			if (r < nRows && c < nCols && cells[r][c] == null) {
				HeatWellPanel wellPanel = new HeatWellPanel(well, m_heatMapModel);
				wellPanel.setShowGrid(true);
				cells[r][c] = wellPanel;
			}
		}

		JPanel platePanel = new JPanel(new GridLayout(Math.max(nRows, 1), Math.max(nCols, 1)));
		platePanel.setBorder(BorderFactory.createTitledBorder(String.valueOf(plate.getBarcode())));
		for (int r = 0; r < nRows; r++) {
			for (int c = 0; c < nCols; c++) {
				JPanel cell = cells[r][c] != null ? cells[r][c] : new JPanel();
				cell.setPreferredSize(new Dimension(WELL_SIZE, WELL_SIZE));
				platePanel.add(cell);
			}
		}
		return platePanel;
	}

	/** @return the factor chosen in the overlay box, null for "none" */
	private String overlayFactor() {
		int index = m_overlayBox.getSelectedIndex();
		return index <= 0 ? null : (String) m_overlayBox.getSelectedItem();
	}
}
