/*
 * Copies a two-dimensional image into the output, shifted down and right by the padding value in
 * both axes. A negative value instead crops a border of that width from every side and moves the
 * rest to the origin. The output size is not checked here, so the caller must supply one that is
 * large enough.
 */
package org.telnebex.operations;

import net.imglib2.RandomAccess;
import net.imglib2.img.Img;
import net.imglib2.img.ImgPlus;
import net.imglib2.ops.operation.UnaryOperation;
import net.imglib2.type.numeric.RealType;

public class Padding<T extends RealType<T>> implements UnaryOperation<ImgPlus<T>, Img<T>> {

	private final int padding;
	
	/**
	 * Copies the image into the output shifted by the given value in x and y. If the value is negative, a border of that width is cropped instead.
	 * 
	 * @param padd padding (positive) or cropping (negative) width
	 */
	public Padding(int padd) {
		super();
		this.padding = padd;
	}
	
	@Override
	public Img<T> compute(ImgPlus<T> input, Img<T> output) {
		if (input.numDimensions() != 2) {
			throw new IllegalArgumentException("Image must be 2 dimensional!");
		}
		
		final int width = (int) input.dimension(0);
		final int height = (int) input.dimension(1);
		
		int[] inPosition = new int[2];
		int[] outPosition = new int[2];
		
		RandomAccess<T> inAccess = input.randomAccess();
		RandomAccess<T> resAccess = output.randomAccess();
			
		// Cropping example: padding -2 with width 10 reads x from 2 to 7 and writes x from 0 to 5,
		// so the output must be at least width - 4 wide.
		if (padding < 0) {
			final int padd = Math.abs(padding);
			for (int y = padd; y < height -padd; ++y) {
				for(int x = padd; x < width - padd; ++x) {
					inPosition[0] = x;
					inPosition[1] = y;
					inAccess.setPosition(inPosition);
					
					outPosition[0] = x - padd;
					outPosition[1] = y - padd;
					resAccess.setPosition(outPosition);
					resAccess.get().setReal(inAccess.get().getRealDouble());
				}
			}
		} else {
			for (int y = 0; y < height; ++y) {
				for(int x = 0; x < width; ++x) {
					inPosition[0] = x;
					inPosition[1] = y;
					inAccess.setPosition(inPosition);
					
					// Padding example: with padding 3, input (0,0) lands at (3,3). The top and
					// left border cells are never written and keep whatever the output already
					// held.
					outPosition[0] = x + padding;
					outPosition[1] = y + padding;
					resAccess.setPosition(outPosition);
					resAccess.get().setReal(inAccess.get().getRealDouble());
				}
			}
		}
		return output;
	}
	
	@Override
	public UnaryOperation<ImgPlus<T>, Img<T>> copy() {
		return new Padding<T>(padding);
	}
}
