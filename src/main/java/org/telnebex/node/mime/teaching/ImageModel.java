package org.telnebex.node.mime.teaching;

import ij.ImagePlus;
import ij.io.Opener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * Image class - it represents image which we work with. It reacts to changes in DataModel class and draws particles.
 */
public class ImageModel {
	
	/**
	 * Image panel object. Several models should be added before using dependencies according to class logic 
	 */
	private final ImagePanel m_imagePanel = new ImagePanel();
	
	/**
	 * Panel which encapsulates this scrollable pane
	 */
	private Component m_parentPanel = null;
	
	/**
	 * Current color to draw particles
	 */
	private Color m_color = Color.RED;
	
	/**
	 * Change image to display when an image is selected in the list
	 * 
	 * @param imagePath - path of the image to open
	 */
	public void changeImage(String imagePath) {
		
		// If opening or reading the image throws before setImage, the previous image stays
		// displayed and only the path is printed.
		Opener opener = new Opener();
		
		try {
			
			// open selected image
			ImagePlus image = opener.openImage(imagePath);
			
			m_imagePanel.setImage(image.getImage());
			
		} catch (Exception e) {
			
			System.err.println("Couldn't find file: " + imagePath);
		}
	}
	
	/**
	 * Create particle and notify image panel
	 * 
	 * @param particle - Row which should be displayed on the image
	 */
	public void setParticle(Particle particle) {
		
		// Null clears every particle. A particle that fails isValid is dropped, and the particles
		// already shown stay.
		if (particle == null)
			m_imagePanel.setParticle(null);
		
		else
			// check if the data is valid
			if (particle.isValid())
				m_imagePanel.setParticle(particle);
	}
	
	/**
	 * Set color which we should draw particle with
	 * 
	 * @param c
	 */
	public void setColor(Color c) {
		
		// Applies to all drawn particles at the next repaint, not just to ones added later.
		m_color = c;
	}
	
	/**
	 * Get color
	 * 
	 * @return Color in which we draw particle
	 */
	public Color getColor() {
		
		return m_color;
	}
	
	/**
	 * Get image panel
	 * 
	 * @return panel which displays the image
	 */
	public ImagePanel getImagePanel() {
		
		return m_imagePanel;
	}
	
	/**
	 * Set scrollable panel which will encapsulate image
	 */
	public void setParent(Component component) {
		
		m_parentPanel = component;
	}
	
	/**
	 * Scroll pane that encapsulate content of images
	 */
	public Component getParent() {
		
		return m_parentPanel;
	}
	
	/***
	 * 
	 * Class - public container of images
	 *
	 */
	private class ImagePanel extends JPanel {

		private static final long serialVersionUID = 2300456391793627589L;
		
		/**
		 * Current image to display
		 */
		private Image m_image = null;
		
		/**
		 * All particles we need to display on the image
		 */
		private ParticlesCollection m_particles = new ParticlesCollection();
		
		/**
		 * Location coordinates of image inside container
		 */
		private int m_x = 0, m_y = 0;

		public ImagePanel() {
			
			setBackground(Color.WHITE);
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			
			/**
			 * Mouse movement over the image; it does not change the selection.
			 */
			addMouseMotionListener(new MouseMotionAdapter() {
			    
				@Override
				public void mouseMoved(MouseEvent me) {

					if (m_image == null)
					    return;
					
					// Hovering does not select particles, so nothing is forwarded from here.
					if ((me.getX() > m_x) && (me.getY() > m_y) && (me.getX() < m_x + m_image.getWidth(null)) && (me.getY() < m_y + m_image.getHeight(null)) ) {
						
						// hovering does not select particles
					}
				}
			});

			addMouseListener(new MouseAdapter() {
			    
				@Override
				public void mouseClicked(MouseEvent me) {

					// check input
					if (m_image == null)
					    return;
					
					// select particle
					if ((me.getX() > m_x) && (me.getY() > m_y) && (me.getX() < m_x + m_image.getWidth(null)) && (me.getY() < m_y + m_image.getHeight(null)) ) {
						
						// Only Ctrl with no other modifier adds to the selection; Ctrl+Shift acts
						// like a plain click. Coordinates are shifted into image space by the
						// centring offset.
						if (me.getModifiersEx() == MouseEvent.CTRL_DOWN_MASK)
							EventDispatcher.getInstance().fireImageMouseClicked(me.getX() - m_x, me.getY() - m_y, true);
						else
							EventDispatcher.getInstance().fireImageMouseClicked(me.getX() - m_x, me.getY() - m_y, false);
					}
				}
			});
			
			// Key events reach this panel only while it has focus. setParticle requests focus, so
			// class keys work after any selection.
			addKeyListener(new KeyAdapter() {
				
				/**
				 * Set class name event handler
				 */
				@Override
				public void keyReleased(KeyEvent ke) {
				
					EventDispatcher.getInstance().setClassName(ke);
				}
			});
		}
		
		/**
		 * Set and repaint image when new image from list is selected
		 * 
		 * @param image - new image to display
		 */
		public void setImage(Image image) { 
			
			m_image = image;
		
			// The preferred size equals the image size, so the enclosing scroll pane can scroll
			// over the whole image.
			validateSize(m_image.getWidth(null), m_image.getHeight(null));
			
			repaint();
		}
		
		/**
		 * Set particle
		 * 
		 * @param p - particle data represented as one row of the table
		 */
		public void setParticle(Particle p) {
			
			if (p != null)
				m_particles.add(p);
			else
				m_particles.clear();
			
			// Takes focus so that the following key presses assign classes.
			requestFocus();
			
			repaint();
		}

		/***
		 * validate size of panel every time when image is changed
		 * 
		 * @param w - width of image
		 * @param h - height of image
		 */
		protected void validateSize(int w, int h) {
			
			setPreferredSize(new Dimension(w, h));
		}
		
		@Override
		protected void paintComponent(Graphics g) {
		
			super.paintComponent(g);
		
			Graphics2D g2 = (Graphics2D)g;
		
			// draw image
		
			if (m_image != null) {
				
				// The offsets are recomputed first, so the image, the particles drawn below and the
				// mouse hit tests all use the same values.
				
				/**
				 * Listen resize to automatically place image at the center
				 */
				Component parent = ImageModel.this.getParent();
				
				if (parent != null) {
					
					// Centres the image in the parent's preferred size. Example: width 1000 and
					// image width 600 give m_x = 200. An image larger than the parent gives a
					// negative offset.
					m_x = (int) ((parent.getPreferredSize().getWidth() - m_image.getWidth(null)) / 2);
					m_y = (int) ((parent.getPreferredSize().getHeight() - m_image.getHeight(null)) / 2);
				}
				
				g.drawImage(m_image, m_x, m_y, null);
			}
		
			// draw particles
		
			if ((m_particles != null) && (m_particles.size() > 0)) {
				
				g2.setColor(getColor());
				
				// Particle coordinates are relative to the image, so the offset is added.
				for (Particle p : m_particles)
					
					g2.draw(new Rectangle2D.Double(m_x + p.getX(), m_y + p.getY(), p.getWidth(), p.getHeight()));
				
				return;
			}
		}
	}
}
