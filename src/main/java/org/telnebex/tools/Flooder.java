package org.telnebex.tools;

import net.imglib2.RandomAccess;
import net.imglib2.img.ImgPlus;
import net.imglib2.type.numeric.IntegerType;

/**
 * Flood fills the connected region of a 2D mask around a seed, at a given level (the color).
 * The filled pixels are marked in the caller's array at y * width + x; the mask is only read.
 * A pixel that is already marked stops the fill, so the caller clears the array between levels.
 * An explicit stack is used instead of recursion, so large regions do not overflow.
 *
 * @param <T> the mask's pixel type
 */
public class Flooder<T extends IntegerType<T>> {

	private final RandomAccess<T> m_maskAccess;
	private final int m_width;
	private final int m_height;
	private final boolean[] m_pixelProcessed;
	/** Pixels waiting to spread the fill; every pixel is pushed at most once per level. */
	private final int[] m_stack;
	private final int[] m_position = new int[2];
	private int m_color;

	/**
	 * @param mask the 2D mask, never written
	 * @param width mask width
	 * @param height mask height
	 * @param pixelProcessed marks of the filled pixels, written in place
	 */
	public Flooder(ImgPlus<T> mask, int width, int height, boolean[] pixelProcessed) {
		m_maskAccess = mask.randomAccess();
		m_width = width;
		m_height = height;
		m_pixelProcessed = pixelProcessed;
		m_stack = new int[width * height];
	}

	/**
	 * @param level the level the mask is compared with
	 */
	public void setColor(int level) {
		m_color = level;
	}

	/**
	 * Marks the seed and every pixel 4-connected to it through mask values >= the level.
	 */
	public void fill4(int x, int y) {
		fill(x, y, false, false);
	}

	/**
	 * Marks the seed and every pixel 8-connected to it through mask values >= the level.
	 */
	public void fill8(int x, int y) {
		fill(x, y, true, false);
	}

	/**
	 * Marks the seed and every pixel 4-connected to it through mask values <= the level.
	 */
	public void fill4Inverted(int x, int y) {
		fill(x, y, false, true);
	}

	/**
	 * Marks the seed and every pixel 8-connected to it through mask values <= the level.
	 */
	public void fill8Inverted(int x, int y) {
		fill(x, y, true, true);
	}

	private void fill(int x, int y, boolean eightConnected, boolean inverted) {
		int pos = y * m_width + x;
		if (m_pixelProcessed[pos]) return;
		m_pixelProcessed[pos] = true;
		int top = 0;
		m_stack[top++] = pos;

		while (top > 0) {
			pos = m_stack[--top];
			final int px = pos % m_width;
			final int py = pos / m_width;
			for (int dy = -1; dy <= 1; dy++) {
				for (int dx = -1; dx <= 1; dx++) {
					// 4-connectivity uses only the pixels that share an edge.
					if ((dx == 0 && dy == 0) || (!eightConnected && dx != 0 && dy != 0)) continue;
					final int nx = px + dx;
					final int ny = py + dy;
					if (nx < 0 || nx >= m_width || ny < 0 || ny >= m_height) continue;
					final int npos = ny * m_width + nx;
					if (m_pixelProcessed[npos] || !inside(nx, ny, inverted)) continue;
					m_pixelProcessed[npos] = true;
					m_stack[top++] = npos;
				}
			}
		}
	}

	/** Whether the mask at (x, y) lets the fill through at the current level. */
	private boolean inside(int x, int y, boolean inverted) {
		m_position[0] = x;
		m_position[1] = y;
		m_maskAccess.setPosition(m_position);
		final long v = m_maskAccess.get().getIntegerLong();
		return inverted ? v <= m_color : v >= m_color;
	}
}
