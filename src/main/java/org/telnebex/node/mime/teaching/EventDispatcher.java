package org.telnebex.node.mime.teaching;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * Class responsible for communication between models through events dispatching.
 *
 */
public final class EventDispatcher {
	
	/**
	 * Instance of the class
	 */
	private static EventDispatcher m_instance = null;
	
	/**
	 * Pool of opened images we are working with
	 */
	private String[] m_imges = null;

	/**
	 * All loaded data
	 */
	private ArrayList<Double[][]> m_data = null;

	/**
	 * Selected index of image
	 */
	private int m_selectedImageIndex = 0;
	
	/**
	 * Images list
	 */
	private ImagesListModel m_imageListModel = null;
	
	/**
	 * Data grid
	 */
	private DataModel m_dataModel = null;
	
	/***
	 * Image 
	 */
	private ImageModel m_imageModel = null;

	/**
	 * Default private constructor
	 */
	private EventDispatcher() { }
	
	/**
	 * Return instance of class
	 * 
	 * @return EventDispatcher instance 
	 */
	public static EventDispatcher getInstance() {
		
		// Created on first use; all models share this single instance.
		if (m_instance == null)
			m_instance = new EventDispatcher();
		
		return m_instance;
	}
	
	/**
	 * Fire selected image change when one of the images is selected in images list
	 * 
	 * @param selectedIndex - index of selected image
	 */
	public void fireImageChanged(int selectedIndex) {
		
		// The index is stored first so mouse handlers read the new image's group. Old particles
		// are cleared before the image changes, and changeData then selects row 0, which draws its
		// particle.
		m_selectedImageIndex = selectedIndex;
		
		// clear image from particles
		getImageModel().setParticle(null);
		
		// change and repaint image
		getImageModel().changeImage(m_imges[selectedIndex]);
		
		// select first row and change data of table
		getDataModel().changeData(selectedIndex);
	}
	
	/**
	 * Notify image panel about new row to display
	 * 
	 * @param particle - one row represents one particle
	 */
	public void fireDataRowSelected(Particle particle) {
		
		getImageModel().setParticle(particle);
	}
	
	/**
	 * Listen mouse clicks on the image
	 * 
	 * @param x - x coordinate of click
	 * @param y - y coordinate of click
	 * @param multiselect - enable or disable multiselect of particles on the image
	 */
	public void fireImageMouseClicked(int x, int y, boolean multiselect) {
		
		// Index i of m_data belongs to the image at index i of m_imges, because Manager builds
		// both in the same order.
		Double[][] data = m_data.get(m_selectedImageIndex);
		
		boolean founded = false;
				
		// Bounds are inclusive. For example, a row with x = 10, y = 20, width 5 and height 5
		// covers 10..15 by 20..25. When rectangles overlap, the first matching row wins.
		for (Double[] row : data) 
			if (x >= row[1] && y >= row[2] && x <= row[1] + row[3] && y <= row[2] + row[4]) {
				
				founded = true;
				
				// Column 0 holds the 1-based row number within the group; subtracting 1 gives the
				// grid row.
				int index = row[0].intValue() - 1;
				
				// The colour is set before the selection changes, so the redraw that the selection
				// triggers already uses it.
				getImageModel().setColor(Color.RED);
				
				if (multiselect)
					getDataModel().addRowToSelection(index);
				else
					getDataModel().setSelectedRow(index);
				
				break;
			}
		
		// A click on no particle clears both the drawn particles and the grid selection.
		if (!founded) {
			
			getImageModel().setParticle(null);
			
			getDataModel().clearSelection();
		}
	}
	
	/**
	 * Listen mouse movements on the image
	 * 
	 * @param x - x coordinate
	 * @param y - y coordinate
	 */
	public void fireImageMouseMoved(int x, int y) {
		
		// When the pointer is over a particle, this replaces the selection with that particle's
		// row and uses pink. Elsewhere it leaves the selection unchanged.
		Double[][] data = m_data.get(m_selectedImageIndex);

		for (Double[] row : data) 
			if (x >= row[1] && y >= row[2] && x <= row[1] + row[3] && y <= row[2] + row[4]) {
				
				getImageModel().setColor(Color.PINK);
				
				getDataModel().setSelectedRow(row[0].intValue() - 1);
				
				break;
			}
	}
	
	/**
	 * Assign class name to currently selected cells in grid
	 * 
	 * @param ke - event which contains information about keyboard keu has been pressed
	 */
	public void setClassName(KeyEvent ke) {
		
		// Keys that match no Class constant are ignored.
		for (Class c : Class.values()) {
			
			if (c.getKey() == ke.getKeyCode()) {
				
				getDataModel().setClassToSelectedRows(c);
			
				break;
			}
		}
	}
	
	/**
	 * Check if everything is ready for work
	 * 
	 * @return true if all sources are assigned and false if smth is missed
	 */
	public boolean isValid() {
		
		// True only when all five references have been set.
		if ((m_data == null) || (m_imges == null) || (m_imageListModel == null) || 
				(m_dataModel == null) || (m_imageModel == null))
			return false;
		
		return true;
	}

	/**
	 * Setters return this so calls can be chained, as Manager does.
	 */
	public EventDispatcher setImages(String[] images) {
		
		m_imges = images;
		
		return this;
	}

	public String[] getImages() {
		
		return m_imges;
	}

	public EventDispatcher setData(ArrayList<Double[][]> data) {
		
		m_data = data;
		
		return this;
	}

	public ArrayList<Double[][]> getData() {
		
		return m_data;
	}

	public EventDispatcher setDataModel(DataModel dataModel) {
		
		m_dataModel = dataModel;
		
		return this;
	}

	public DataModel getDataModel() {
		
		return m_dataModel;
	}

	public EventDispatcher setImageListModel(ImagesListModel imageListModel) {
		
		m_imageListModel = imageListModel;
		
		return this;
	}

	public ImagesListModel getImageListModel() {
		
		return m_imageListModel;
	}

	public EventDispatcher setImageModel(ImageModel imageModel) {
		
		m_imageModel = imageModel;
		
		return this;
	}

	public ImageModel getImageModel() {
		
		return m_imageModel;
	}
}
