/*
 * Tests DistanceMap.createMap on small binary images, where nonzero bytes are foreground. Creating
 * a DistanceMap switches a metric that all instances share, so each test is followed by a reset to
 * Linear.
 */
package org.telnebex.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DistanceMapTest {

	private static final float M = Float.MAX_VALUE;

	@AfterEach
	void restoreTheSharedMetric() {
		// Undoes a metric switch such as Manhattan, so later tests start from Linear.
		new DistanceMap("Linear", (byte) 5);
	}

	private static float[] map(final DistanceMap d, final byte[] binary, final int width) {
		final float[] map = new float[binary.length];
		// M marks pixels not yet measured. createMap keeps any smaller value already present.
		Arrays.fill(map, M);
		return d.createMap(binary, map, width, binary.length / width);
	}

	@Test
	void eachBackgroundPixelGetsItsLinearDistanceToTheForeground() {
		final float r = (float) Math.sqrt(2);
		// the foreground pixel keeps its value
		assertArrayEquals(new float[] {r, 1, r, 1, M, 1, r, 1, r},
				map(new DistanceMap("Linear", (byte) 5), new byte[] {0, 0, 0, 0, 1, 0, 0, 0, 0}, 3));
		// a value already lower stays
		final float[] map = {M, 0.5f, M};
		assertArrayEquals(new float[] {M, 0.5f, 2}, new DistanceMap("Linear", (byte) 5).createMap(new byte[] {1, 0, 0},
				map, 3, 1));
	}

	@Test
	void theNearestForegroundPixelCountsInTheChosenMetric() {
		new DistanceMap("Manhattan", (byte) 5);
		// an unknown metric keeps the one chosen before
		final DistanceMap d = new DistanceMap("Euclid", (byte) 5);
		// For example, pixel (3, 0) is 3 from (0, 0) and 1 + 2 = 3 from (4, 2) in Manhattan,
		// giving 3.
		assertArrayEquals(new float[] {
				M, 1, 2, 3, 2,
				1, 2, 3, 2, 1,
				2, 3, 2, 1, M}, map(d, new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1}, 5));
	}
}
