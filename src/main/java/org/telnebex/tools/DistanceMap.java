package org.telnebex.tools;

/**
 * Approximates a distance transform by carrying each pixel's nearest known foreground point from
 * its row and diagonal neighbours over four sweeps.
 */
public class DistanceMap {

	/** Supported distance metrics */
	public enum Distance { 
		LINEAR ("Linear"),
		LINEAR_SQUARED("Linear squared"),
		MANHATTAN("Manhattan"),
		CHEBYSHEV("Chebyshev"),
		QUADRATIC("Quadratic"),
		MINKOWSKI("Minkowski");
		
		private final String m_label;
		
		Distance(String label) {
			m_label=label;
		}
		
		public String getLabel() {
			return m_label;
		}
	}
	
	/** Distance to use (default linear) */
	public static Distance DISTANCE_TYPE = Distance.LINEAR;

	/** Exponent for the Minkowski metric */
	public static byte MINKOWSKI_NUMBER = 5;

	/** Value indication a point is in foreground */
	public static final byte FOREGROUND_VALUE = 1;

	/** Marker for an unset point in the coordinate buffers */
	public static final byte NO_POINT = -1;

	/**
	 * Writes static fields, so the last constructed instance sets the metric and exponent for
	 * every instance. An unknown label keeps the previous metric.
	 */
	public DistanceMap(String method, byte minkowskiNumber) {
		if (minkowskiNumber > 20) minkowskiNumber = 20;
		if (minkowskiNumber < 1) minkowskiNumber = 1;
		MINKOWSKI_NUMBER = minkowskiNumber;

		for (Distance d : Distance.values()){
			if (d.getLabel().equals(method)){
				DISTANCE_TYPE = d;
				break;
			}
		}
	}

	/**
	 * Calculate a distance map for a binary image. Makes use of precalculated
	 * coordinates belonging to previous pixels. Foreground pixels are left
	 * unchanged in the map.
	 * 
	 * @param binaryImage binary data per byte array, where foreground pixels
	 * 				have the value FOREGROUND_VALUE
	 * 
	 * @param map map to calculate into; a value is only replaced by a smaller distance
	 * 
	 * @param width image width
	 * 
	 * @param height image height
	 * 
	 * @return the distance map
	 */
	public float[] createMap(byte[] binaryImage, float[] map, int width, int height) {
		// Row 0 serves left-to-right sweeps and row 1 right-to-left sweeps. Each holds one packed
		// nearest point per column, taken from the rows already scanned.
		final int[][] pointCoordinatesBuffer = new int[2][width];

		// scan from top to bottom
		//
		for (int x = 0; x < width; ++x) {
			pointCoordinatesBuffer[0][x] = NO_POINT;
			pointCoordinatesBuffer[1][x] = NO_POINT;
		}

		for (int y = 0; y < height; ++y) {
			processRow(binaryImage, map, pointCoordinatesBuffer, width, y * width, y);
		}

		// scan from bottom to top 
		//
		for (int x = 0; x < width; ++x) {
			pointCoordinatesBuffer[0][x] = NO_POINT;
			pointCoordinatesBuffer[1][x] = NO_POINT;
		}

		for (int y = height-1; y >= 0; --y) {
			processRow(binaryImage, map, pointCoordinatesBuffer, width, y * width, y);
		}

		return map;
	}


	private void processRow(byte[] binaryImage, float[] map, int[][] pointsCoordinatesBuffer, int width, int offset, int y) {
		int[]   pointsBuffer  = pointsCoordinatesBuffer[0];
		int     pPrev         = NO_POINT;
		int     pDiag         = NO_POINT;
		// When no candidate exists, this value is returned as the distance, so the map keeps any
		// smaller value it had.
		int     maxDistance   = Integer.MAX_VALUE;
		float   distance      = 0;

		for (int x = 0; x < width; x++, offset++) {
			// Read before the column is overwritten, so it becomes the diagonal neighbour's point
			// at x+1.
			final int pNextDiag = pointsBuffer[x];

			if (binaryImage[offset] == FOREGROUND_VALUE) {    		
				// Packs x into the low 16 bits and y into the high bits, e.g. x=5, y=3 gives
				// 196613. Each coordinate must be below 65536.
				pointsBuffer[x] = x | y<<16;
			} else {
				distance = minimumDistance(pointsBuffer, pPrev, pDiag, x, y, maxDistance);

				// Values are only ever lowered, so the map must start high and the four sweeps
				// combine as a minimum.
				if (map[offset] > distance) map[offset] = distance;
			}

			pPrev = pointsBuffer[x];
			pDiag = pNextDiag;
		}

		// The forward loop leaves offset one past the row end.
		offset--;
		pointsBuffer = pointsCoordinatesBuffer[1];
		pPrev        = NO_POINT;
		pDiag        = NO_POINT;

		for (int x = width-1; x >= 0; x--, offset--) {
			final int pNextDiag = pointsBuffer[x];

			if (binaryImage[offset] == FOREGROUND_VALUE) {
				pointsBuffer[x] = x | y<<16;
			} else {
				distance = minimumDistance(pointsBuffer, pPrev, pDiag, x, y, maxDistance);

				if (map[offset] > distance) map[offset] = distance;
			}

			pPrev = pointsBuffer[x];
			pDiag = pNextDiag;
		}
	}

	/**
	 *  Calculate minimum distance to the candidate points and store the nearest one.
	 *  
	 * @param pointsBuffer packed nearest-point coordinates per column
	 * @param pPrev nearest point of the previous pixel in the row
	 * @param pDiag nearest point of the diagonal neighbour
	 * @param x pixel coordinate
	 * @param y pixel coordinate
	 * @param defaultDistance distance returned if no candidate is closer
	 * @return the minimum distance
	 */
	private float minimumDistance(int[] pointsBuffer, int pPrev, int pDiag, int x, int y, float defaultDistance) {

		// This is the column's point from the previous row of the current vertical direction.
		int previousPoint = pointsBuffer[x];
		int nearestPoint = previousPoint;

		if (NO_POINT != previousPoint) {
			int x0 = previousPoint & 0xffff;
			int y0 = (previousPoint >> 16) & 0xffff;
			final float distance = distance(x, y, x0, y0);

			if (distance < defaultDistance) {
				nearestPoint = previousPoint;
				defaultDistance = distance;
			}
		}

		// Candidates equal to one already tested are skipped.
		if ((NO_POINT != pDiag) && pDiag != previousPoint) {
			int x0 = pDiag & 0xffff;
			int y0 = (pDiag >> 16) & 0xffff;
			final float distance = distance(x, y, x0, y0);

			if (distance < defaultDistance) {
				nearestPoint = pDiag;
				defaultDistance = distance;
			}
		}

		if ((NO_POINT != pPrev) && pPrev != pDiag) {
			int x0 = pPrev & 0xffff;
			int y0 = (pPrev >> 16) & 0xffff;
			final float distance = distance(x, y, x0, y0);

			if (distance < defaultDistance) {
				nearestPoint = pPrev;
				defaultDistance = distance;
			}
		}

		// Stored even when no candidate exists, in which case it stays NO_POINT.
		pointsBuffer[x] = nearestPoint;

		return defaultDistance;
	}

	/**
	 * Distance function according to the currently set metrix given by DISTANCE_TYPE.
	 *  
	 * @param x1 pixel coordinate
	 * 
	 * @param y1 pixel coordinate
	 * 
	 * @param x2 pixel coordinate
	 * 
	 * @param y2 pixel coordinate
	 * 
	 * @return calculated distance
	 * 
	 * @throws IllegalArgumentException if the method has been chosen wrongly
	 */
	private float distance(int x1, int y1, int x2, int y2) throws IllegalArgumentException { 
		int dx = x1 - x2;
		int dy = y1 - y2;
		
		switch (DISTANCE_TYPE) {
		case LINEAR: 
			return (float) Math.sqrt(dx * dx + dy * dy);
		case LINEAR_SQUARED:
			// Not rooted, e.g. dx=3, dy=4 gives 25.
			return dx * dx + dy * dy;
		case MANHATTAN:
			return Math.abs(dx) + Math.abs(dy);
		case CHEBYSHEV: 
			final float absDX = Math.abs(dx);
			final float absDY = Math.abs(dy);
			return (absDX==absDY || absDX< absDY?absDY:absDX);
		case QUADRATIC:
			// For example, dx=2, dy=-1 gives 4-2+1=3.
			return dx * dx + dx * dy + dy * dy;
		case MINKOWSKI:
			// With exponent 2, dx=3 and dy=4 give 5.
			return (float) Math.pow(Math.pow(Math.abs(dx), MINKOWSKI_NUMBER) + Math.pow(Math.abs(dy), MINKOWSKI_NUMBER), 1.0 /MINKOWSKI_NUMBER);
		default: 
			throw new IllegalArgumentException("Wrong distance type specified!");
		}
	}
}
