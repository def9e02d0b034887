package org.telnebex.node.mime.teaching;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Class represents data model which is responsible for keeping and manipulating with all coordinates of images.
 * This model is used in :
 * 			- ImageModel class for drawing particles
 * 			- changing data grid when another image is selected
 * 			- updating information about selected rows
 */
public class DataModel implements ListSelectionListener {

	/**
	 * Grid component - represents a table on the right side of applicaiton window
	 */
	private Grid m_grid = null;
	
	/**
	 * Scroller compoent - it is used to support auto scrolling when a row is selected
	 */
	private Scroller m_scroller = null;
	
	/**
	 * Storage of all rows from all sources
	 */
	private ArrayList<Double[][]> m_data = null;
	
	/**
	 * Pool of all models for Grid (generated for all scources)
	 */
	private GridModel[] m_gridModels = null;
	
	/**
	 * Index of the class column in table
	 */
	public static final int CLASS_COLUMN_INDEX = 5;
	
	/**
	 * Column names for data which displays in grid
	 */
	public static final String COLUMN_NAMES[] = {"Row", "[x] start", "[y] start", "width", "height", "class"};
	
	/**
	 * Default model constructor
	 */
	public DataModel() {
		
		// With null data, createDataGrid returns early, so the grid and the grid models stay null.
		this(null);
	}
	
	/**
	 * Model constructor which accepts loaded data
	 * 
	 * @param data - all data from all sources
	 */
	public DataModel(ArrayList<Double[][]> data) {
		
		m_data = data;
		
		createDataGrid();
	}
	
	/**
	 * Get model of grid which is formed by user data
	 * 
	 * @return model of grid inputed by user
	 */
	public Grid getGrid() {
		
		return m_grid;
	}
	
	/**
	 * Get all the classes which are assigned for each row
	 * 
	 * @return classes which is assigned to rows as strings
	 */
	public String[] getClasses() {
		
		// The size is the total row count over all groups. The loop below must produce exactly
		// that many entries, so each grid model has to keep the row count of its group.
		int size = 0;
		
		for (int i = 0; i < m_data.size(); i++)
			size += m_data.get(i).length;
		
		int iterator = 0;
		
		String[] classes = new String[size];
			
		// Models are in m_data order and each group keeps its rows in table order, so the result
		// lines up with the input table's row order.
		for (int i = 0; i < m_gridModels.length; i++) {
			
			GridModel model = m_gridModels[i];
			
			for (int j = 0; j < model.getRowCount(); j++) {
				
				Object o = model.getValueAt(j, CLASS_COLUMN_INDEX);
				
				// A class cell that was never assigned is null and is reported as "", the same as
				// NONE.
				classes[iterator++] = (o == null) ? "" : o.toString();
			}
		}
		
		return classes;
	}
	
	/**
	 * Create scrollable models for grid and initiate grid model
	 */
	protected void createDataGrid() {
		
		// check input data
		if (m_data == null)
			return;
		
		// init pool of models
		initMapOfGridModels();
		
		// create grid
		m_grid = new Grid(m_gridModels[0]);
		
		// add selection listener for the grid
		m_grid.getSelectionModel().addListSelectionListener(this);
	}
	
	/**
	 * Initiate map of all models for grid
	 */
	protected void initMapOfGridModels() {
		
		// create grid rows
		m_gridModels = new GridModel[m_data.size()];
		
		// init models
		for (int i = 0; i < m_data.size(); i++)
			m_gridModels[i] = new GridModel(m_data.get(i), COLUMN_NAMES);
	}
	
	/***
	 * Change data in model when image is changed
	 * 
	 * @param index - selected index
	 */
	public void changeData(int index) {
		
		// Selecting row 0 fires valueChanged, which draws the first particle of the newly shown
		// image.
		m_grid.setModel(m_gridModels[index]);
		
		setSelectedRow(0);
	}
	
	/**
	 * Current selected row in grid 
	 * 
	 * @param index - number of row which is currently selected
	 */
	public void setSelectedRow(int index) {
		
		// This replaces the selection, and the selection listener redraws the particles on the
		// image.
		m_grid.setRowSelectionInterval(index, index);
		
		getScroller().validate(index);
	}
	
	/**
	 * Add row for selection
	 * 
	 * @param index - number of row which is adding to already selected rows
	 */
	public void addRowToSelection(int index) {
		
		// This extends the selection; valueChanged then re-sends every selected row, not just the
		// added one.
		m_grid.addRowSelectionInterval(index, index);
		
		getScroller().validate(index);
	}
	
	/**
	 * Clear selection in the grid's model
	 */
	public void clearSelection() {
		
		m_grid.clearSelection();
	}
	
	/***
	 * Assign class to value in grid model
	 * 
	 * @param c - class to assign to the selected rows
	 */
	public void setClassToSelectedRows(Class c) {
		
		// The grid has no row sorter, so view row indices equal model row indices here.
		// isCellEditable only blocks user editing; JTable.setValueAt still writes to the model.
		int rows[] = m_grid.getSelectedRows();
		
		if (rows.length == 0)
			return;
		
		// do for all selected rows
		for (int row : rows) {
			
			// write the class name into the class column
			m_grid.setValueAt(c.getName(), row, CLASS_COLUMN_INDEX);
		}
	}
	
	/**
	 * Listener of selection in grid. It will notify image model about row(s) which is selected
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {

		// Skips intermediate events during a drag, and events from any selection model other than
		// the grid's current one.
		if (e.getValueIsAdjusting() || e.getSource() != m_grid.getSelectionModel())
			return;
		
		int[] rows = m_grid.getSelectedRows(); 
		
		if (rows.length == 0)
			return;
				
		// Null clears all particles first, so the image shows only the current selection; each
		// later call adds one rectangle.
		EventDispatcher.getInstance().fireDataRowSelected(null);
		
		try {
			
			for (int row : rows) {
				
				Particle p = new Particle();
				
				p.setIndex(row);
				// Columns 1 to 4 hold x, y, width and height as Double. If a cast fails, particles
				// already added stay drawn.
				p.setX((Double) m_grid.getValueAt(row, 1));
				p.setY((Double) m_grid.getValueAt(row, 2));
				p.setWidth((Double) m_grid.getValueAt(row, 3));
				p.setHeight((Double) m_grid.getValueAt(row, 4));
				
				EventDispatcher.getInstance().fireDataRowSelected(p);
			}
		}
		catch (Exception exc) {
			
			exc.printStackTrace();
		}
	}
	
	/**
	 * Get scroller for auto scrolling
	 */
	protected Scroller getScroller() {
		
		// Created lazily, after the grid exists, because the scroller keeps a reference to it.
		if (m_scroller == null)
			m_scroller = new Scroller(m_grid);
		
		return m_scroller;
	}
	
	/**
	 * 
	 * Class represents scroller for auto scrooling of images content scroll pane
	 * 
	 */
	private class Scroller {
		
		private JTable m_table = null;
		
		public Scroller(JTable table) {
			
			m_table = table;
		}
		
		/**
		 * Scrolls the viewport so the given row ends up vertically centred.
		 */
		public void validate(int rowIndex) {
		
			// Does nothing unless the table sits directly inside a viewport, such as a
			// JScrollPane.
			if (!(m_table.getParent() instanceof JViewport)) {
				
				return;
			}
			
			// m_grid is the same table that getScroller passes to the constructor.
			JViewport viewport = (JViewport) m_grid.getParent();
			
			// This rectangle is relative to the table where the
			// northwest corner of cell (0,0) is always (0,0).
			
			Rectangle rect = m_table.getCellRect(rowIndex, 0, true);
			Rectangle viewRect = viewport.getViewRect();
			
			// Converts the cell rectangle from table coordinates to viewport-relative coordinates.
			rect.setLocation(rect.x - viewRect.x, rect.y - viewRect.y);
			
			// Scroll the area into view.
			
			int centerX = (viewRect.width - rect.width) / 2;
			// Example: view height 400 and row height 20 give centerY = 190. A row at relative y =
			// 50 is moved to -140, so the view scrolls up 140 and the row lands at 190. A row at y
			// = 600 is moved to 790, so the view scrolls down 410 and the row also lands at 190.
			int centerY = (viewRect.height - rect.height) / 2;
			
			if (rect.x < centerX) { 
			    centerX = -centerX;
			}
			
			if (rect.y < centerY) {
			    centerY = -centerY;
			}
			
			rect.translate(centerX, centerY);
			
			viewport.scrollRectToVisible(rect);
		}
	}

	/**
	 * Model of grid table
	 */
	private class GridModel extends DefaultTableModel {

		private static final long serialVersionUID = 8202321929525135930L;

		/**
		 * Model constructor
		 * 
		 * @param data - data to store
		 * @param columnNames - names of columns
		 */
		public GridModel(Object[][] data, Object[] columnNames) {
			
			super(data, columnNames);
		}
		
		/**
		 * Users cannot edit cells; the class column changes only through setClassToSelectedRows.
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			
			// disable editing of all cells
			return false;
		}
	}
	
	/**
	 * Grid table view
	 */
	private class Grid extends JTable {
		
		private static final long serialVersionUID = 3107757955117480025L;

		public Grid(DefaultTableModel model) {
			
			super(model);
			
			// Multiple intervals allow Ctrl-click selections on the image to add rows.
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			
			setSelectionForeground(Color.WHITE);
			setSelectionBackground(Color.GRAY);
			setRowHeight(20);
			// Row indices stored in the data (column 0 minus 1) are used directly as view rows, so
			// sorting must stay off.
			setAutoCreateRowSorter(false);
			
			setGridColor(new Color(217, 217, 217));
			
			getTableHeader().setReorderingAllowed(false);
			
			autoResizeColWidth();
		}
		
		/**
		 * Auto resize width of columns according to data inside
		 */
		protected JTable autoResizeColWidth() {

			// The last column is skipped and takes the leftover width under
			// AUTO_RESIZE_LAST_COLUMN. Each other column gets the widest header or cell width plus
			// 2 * margin, for example 60 + 10 = 70.
			int margin = 5; 
		
			// set resize mode
			setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
			// resize columns
			for (int i = 0; i < getColumnCount()-1; i++) {
				
				int vColIndex = i;
				
				DefaultTableColumnModel colModel = (DefaultTableColumnModel) getColumnModel();
				
				TableColumn col = colModel.getColumn(vColIndex);
				
				int width = 0;
				
				// Get width of column header.
				
				TableCellRenderer renderer = col.getHeaderRenderer();
				
				// A column without its own header renderer falls back to the header's default
				// renderer.
				if (renderer == null) {
					
					renderer = getTableHeader().getDefaultRenderer();
				}
				
				Component comp = renderer.getTableCellRendererComponent(
						this, col.getHeaderValue(), false, false, 0, 0);
				
				width = comp.getPreferredSize().width;
				
				// Get maximum width of column data
				
				for (int r = 0; r < getRowCount(); r++) {
					
					renderer = getCellRenderer(r, vColIndex);
					
					comp = renderer.getTableCellRendererComponent(
							this, getValueAt(r, vColIndex), false, false, r, vColIndex);
					
					width = Math.max(width, comp.getPreferredSize().width);
				}
		
				// Add margin
			
				width += 2*margin;
		
				// Set the width
			
				col.setPreferredWidth(width);
			}
		
			((DefaultTableCellRenderer)getTableHeader()
					.getDefaultRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
		
			getTableHeader().setReorderingAllowed(false);
			
			return this;
		}
	}
}
