package org.telnebex.operations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import net.imglib2.img.Img;
import net.imglib2.img.ImgPlus;
import net.imglib2.img.array.ArrayImg;
import net.imglib2.img.array.ArrayImgs;
import net.imglib2.img.basictypeaccess.array.ByteArray;
import net.imglib2.ops.operation.UnaryOperation;
import net.imglib2.type.numeric.integer.UnsignedByteType;

import org.junit.jupiter.api.Test;

class HMaximaTransformTest {

	/**
	 * 7x3 at 10 with a low peak (1, 1) = 20, a high peak (4, 1) = 80 and, touching the high peak only
	 * diagonally, (5, 2) = 70.
	 */
	static final byte[] PEAKS = {
			10, 10, 10, 10, 10, 10, 10,
			10, 20, 10, 10, 80, 10, 10,
			10, 10, 10, 10, 10, 70, 10};

	/** @return the result of op on PEAKS, row by row */
	static int[] run(final UnaryOperation<ImgPlus<UnsignedByteType>, Img<UnsignedByteType>> op) {
		final ArrayImg<UnsignedByteType, ByteArray> out = ArrayImgs.unsignedBytes(7, 3);
		op.compute(new ImgPlus<UnsignedByteType>(ArrayImgs.unsignedBytes(PEAKS.clone(), 7, 3)), out);
		final byte[] b = out.update(null).getCurrentStorageArray();
		final int[] r = new int[b.length];
		for (int i = 0; i < b.length; i++) {
			r[i] = b[i] & 0xff;
		}
		return r;
	}

	@Test
	void theLowPeakIsFlattenedAndTheHighOneLoweredByH() {
		// 4-connected, the diagonal pixel is a peak of its own, lowered by h
		assertArrayEquals(new int[] {
				10, 10, 10, 10, 10, 10, 10,
				10, 10, 10, 10, 60, 10, 10,
				10, 10, 10, 10, 10, 50, 10}, run(new HMaximaTransform<>(20, "4-connected neighborhood")));
		// 8-connected, it belongs to the high peak
		assertArrayEquals(new int[] {
				10, 10, 10, 10, 10, 10, 10,
				10, 10, 10, 10, 60, 10, 10,
				10, 10, 10, 10, 10, 60, 10}, run(new HMaximaTransform<>(20, "8-connected neighborhood")));
	}
}
