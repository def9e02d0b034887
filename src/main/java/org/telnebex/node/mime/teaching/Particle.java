package org.telnebex.node.mime.teaching;

/**
 * A particle with its position, size and original row index.
 */
public class Particle {
	/**
	 * The particle index. The index corresponds to the index in the KNIME DataTable (for particle mapping).
	 */
	private int m_index = 0;
	
	/**
	 * The x-coordinate of the particle.
	 */
	private double m_x = 0.0;
	
	/**
	 * The y-coordinate of the particle.
	 */
	private double m_y = 0.0;
	
	/**
	 * The width of the particle.
	 */
	private double m_width = 0.0;
	
	/**
	 * The height of the particle.
	 */
	private double m_height = 0.0;
	
	/**
	 * Class constructor.
	 */
	public Particle() {
		// A default particle has zero width and height, so isValid() returns false for it.
		this(0, 0.0, 0.0, 0.0, 0.0);
	}
	
	/**
	 * Class constructor.
	 *
	 * @param index
	 * 			The original index, for particle mapping.
	 * @param x
	 * 			The x-coordinate.
	 * @param y
	 * 			The y-coordinate.
	 * @param width
	 * 			The width.
	 * @param height
	 * 			The height.
	 */
	public Particle(int index, double x, double y, double width, double height) {
		// The index is the particle's identity: ParticlesCollection treats two particles with the
		// same index as one.
		m_index = index;
		m_x = x;
		m_y = y;
		m_width = width;
		m_height = height;
	}
	
	/**
	 * Check whether the particle is valid.
	 * A particle is valid when both coordinates are not negative and width and height are not zero.
	 * @return true if valid, otherwise false.
	 */
	public boolean isValid() {
		// Zero coordinates are accepted, but any size of exactly zero is rejected. Only zero is
		// tested, so a negative size still passes. For example, (0, 0, -3, 5) is valid and (4, 2,
		// 0, 5) is not.
		if (0 <= m_x && 0 <= m_y && 0 != m_width && 0 != m_height) {
			return true;
		}
		return false;
	}
	
	/**
	 * Getter/setter
	 */
	
	public int getIndex() {
		return m_index;
	}

	public void setIndex(int index) {
		m_index = index;
	}

	public double getX() {
		return m_x;
	}

	public void setX(double x) {
		m_x = x;
	}

	public double getY() {
		return m_y;
	}

	public void setY(double y) {
		m_y = y;
	}

	public double getWidth() {
		return m_width;
	}

	public void setWidth(double width) {
		m_width = width;
	}

	public double getHeight() {
		return m_height;
	}

	public void setHeight(double height) {
		m_height = height;
	}
}
