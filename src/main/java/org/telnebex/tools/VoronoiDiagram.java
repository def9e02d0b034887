package org.telnebex.tools;

import java.util.PriorityQueue;

/**
 * Computes the Voronoi lines between the particles of a binary image. The particles are the
 * 8-connected foreground regions. Each particle's zone grows over the background in order of
 * rising map value (the distance map), equal values in the order they were reached. A background
 * pixel that is reached from two different zones becomes a line pixel and stops growing, so the
 * zones never touch, not even diagonally. Holds no state, so one instance may be shared.
 */
public class VoronoiDiagram {

	/** Foreground value of the binary image, as in DistanceMap. */
	public static final byte FOREGROUND_VALUE = DistanceMap.FOREGROUND_VALUE;

	/** Output value of the Voronoi lines; every other pixel is 0. */
	public static final byte LINE_VALUE = (byte) 255;

	/** Label of a line pixel. Particles are labelled from 1, unreached pixels are 0. */
	private static final int LINE = -1;

	private static final int[] DX = { -1, 0, 1, -1, 1, -1, 0, 1 };
	private static final int[] DY = { -1, -1, -1, 0, 0, 1, 1, 1 };

	public VoronoiDiagram() {
		super();
	}

	/**
	 * @param map the distance map, row-major (y * width + x); only read
	 * @param binary the binary image, particles have FOREGROUND_VALUE; only read
	 * @param width image width
	 * @param height image height
	 * @return width * height bytes, LINE_VALUE on the Voronoi lines, 0 elsewhere
	 */
	public byte[] createVoronoiDiagram(float[] map, byte[] binary, int width, int height) {
		final int size = width * height;
		final int[] labels = new int[size];
		final boolean[] queued = new boolean[size];

		// Label the particles (8-connected) with an explicit stack.
		final int[] stack = new int[size];
		int nextLabel = 0;
		for (int start = 0; start < size; start++) {
			if (binary[start] != FOREGROUND_VALUE || labels[start] != 0) continue;
			nextLabel++;
			labels[start] = nextLabel;
			int top = 0;
			stack[top++] = start;
			while (top > 0) {
				final int pos = stack[--top];
				final int x = pos % width, y = pos / width;
				for (int i = 0; i < 8; i++) {
					final int nx = x + DX[i], ny = y + DY[i];
					if (nx < 0 || nx >= width || ny < 0 || ny >= height) continue;
					final int npos = ny * width + nx;
					if (binary[npos] == FOREGROUND_VALUE && labels[npos] == 0) {
						labels[npos] = nextLabel;
						stack[top++] = npos;
					}
				}
			}
		}

		// Flood the background from the particles' borders, lowest map value first; the
		// insertion counter keeps equal values first in, first out.
		final PriorityQueue<long[]> queue = new PriorityQueue<long[]>(Math.max(1, size / 4), (a, b) -> {
			final int c = Float.compare(map[(int) a[0]], map[(int) b[0]]);
			return c != 0 ? c : Long.compare(a[1], b[1]);
		});
		long counter = 0;
		for (int pos = 0; pos < size; pos++) {
			if (labels[pos] <= 0) continue;
			final int x = pos % width, y = pos / width;
			for (int i = 0; i < 8; i++) {
				final int nx = x + DX[i], ny = y + DY[i];
				if (nx < 0 || nx >= width || ny < 0 || ny >= height) continue;
				final int npos = ny * width + nx;
				if (labels[npos] == 0 && !queued[npos]) {
					queued[npos] = true;
					queue.add(new long[] { npos, counter++ });
				}
			}
		}

		while (!queue.isEmpty()) {
			final int pos = (int) queue.poll()[0];
			final int x = pos % width, y = pos / width;
			// The zone that reached the pixel, or LINE when two different zones meet here.
			int label = 0;
			for (int i = 0; i < 8 && label != LINE; i++) {
				final int nx = x + DX[i], ny = y + DY[i];
				if (nx < 0 || nx >= width || ny < 0 || ny >= height) continue;
				final int l = labels[ny * width + nx];
				if (l <= 0) continue;
				if (label == 0) label = l;
				else if (label != l) label = LINE;
			}
			labels[pos] = label;
			if (label == LINE) continue;
			for (int i = 0; i < 8; i++) {
				final int nx = x + DX[i], ny = y + DY[i];
				if (nx < 0 || nx >= width || ny < 0 || ny >= height) continue;
				final int npos = ny * width + nx;
				if (labels[npos] == 0 && !queued[npos]) {
					queued[npos] = true;
					queue.add(new long[] { npos, counter++ });
				}
			}
		}

		final byte[] result = new byte[size];
		for (int pos = 0; pos < size; pos++)
			if (labels[pos] == LINE) result[pos] = LINE_VALUE;
		return result;
	}
}
