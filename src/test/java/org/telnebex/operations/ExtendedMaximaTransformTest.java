package org.telnebex.operations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class ExtendedMaximaTransformTest {

	@Test
	void onlyThePeakHigherThanHIsMarked() {
		// the high peak with its diagonal neighbour (8-connected); the low peak (height 10 < h) is not
		assertArrayEquals(new int[] {
				0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 255, 0, 0,
				0, 0, 0, 0, 0, 255, 0}, HMaximaTransformTest.run(new ExtendedMaximaTransform<>(20,
						"8-connected neighborhood")));
	}
}
