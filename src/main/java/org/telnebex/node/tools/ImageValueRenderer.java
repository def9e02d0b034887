package org.telnebex.node.tools;

import ij.ImagePlus;
import ij.io.Opener;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import org.knime.core.data.renderer.DefaultDataValueRenderer;

public class ImageValueRenderer extends DefaultDataValueRenderer{

	private static final long serialVersionUID = 3267122530740774775L;

	private static final double FACTOR = 0.24;
	/**
	 * One opener is shared by every setValue call of the singleton renderer.
	 */
	private static final Opener OPENER = new Opener();
	
	  /** Singleton instance of <code>ImageValueRenderer</code>. */
    public static final ImageValueRenderer INSTANCE = new ImageValueRenderer();
	
    /** the current image */
    private ImagePlus m_imagePlus;
    
    /**
     * Private constructor, use {@link #INSTANCE} singleton instance.
     */
    private ImageValueRenderer() {
    	m_imagePlus = null;
    }
	
    
	@Override
	protected void setValue(Object value) {
		if(value instanceof ImageValue){
			ImageValue iv = (ImageValue) value;
			setToolTipText(iv.getStringValue());
			// The tooltip text set above is also the path of the file, so the image is read again
			// each time a cell value is set.
			m_imagePlus = OPENER.openImage(getToolTipText());
		}else {
			// With no image, nothing is painted and getPreferredSize falls back to 16x16.
			m_imagePlus = null;
		}
	}
	
	@Override
	public String getDescription() {
		return "Image";
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (m_imagePlus != null) {
			Graphics2D g2d = (Graphics2D)g;
			// The image is stretched to the cell bounds, so its aspect ratio is not kept.
			g2d.drawImage(m_imagePlus.getImage(), 0, 0, getWidth(), getHeight(), null);
		} 
	}
	
	
	@Override
	public Dimension getPreferredSize() {
		if (m_imagePlus == null) {
			return new Dimension(16, 16);
		}
		return setSizeBasedOnImageAndScreenDimensions(m_imagePlus.getWidth(),
				m_imagePlus.getHeight());

	}
	
	/**
	 * Scales the image size down so that it fits into a fraction of the
	 * screen size; smaller images keep their size.
	 * 
	 * @param imgWidth width of the image
	 * @param imgHeight height of the image
	 * @return the scaled size
	 */
	protected Dimension setSizeBasedOnImageAndScreenDimensions(
			final int imgWidth, final int imgHeight) {
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension screenSize = kit.getScreenSize();
		int screenWidth = screenSize.width;
		int screenHeight = screenSize.height;

		// (size of a popup) / (screen size)
		double expectedImageWidth = FACTOR * screenWidth;
		double expectedImageHeight = FACTOR * screenHeight;

		double widthFactor = (double) imgWidth / expectedImageWidth;
		double heightFactor = (double) imgHeight / expectedImageHeight;

		// The larger factor decides, so both sides fit the box; factors below 1 are raised to 1,
		// so small images are never enlarged. On a 1920x1080 screen the box is 460.8x259.2; a
		// 1000x500 image gives factors 2.17 and 1.93 and is shown at 461x230, while a 200x100
		// image stays 200x100.
		double scale = 0.0;
		if (widthFactor > heightFactor) {
			scale = widthFactor < 1.0 ? 1.0 : widthFactor;
		} else {
			scale = heightFactor < 1.0 ? 1.0 : heightFactor;
		}

		return new Dimension((int) Math.round(imgWidth / scale),
				(int) Math.round(imgHeight / scale));
	}
}
