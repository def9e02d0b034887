/*
 * Produces a binary map of regional maxima. It applies HMaximaTransform with the given h, applies
 * it again with h = 1 to that result, and marks each pixel where the first result exceeds the
 * second by at least 1. Only the first two dimensions are scanned.
 */
package org.telnebex.operations;

import net.imglib2.RandomAccess;
import net.imglib2.img.Img;
import net.imglib2.img.ImgPlus;
import net.imglib2.ops.operation.UnaryOperation;
import net.imglib2.type.numeric.IntegerType;

public class ExtendedMaximaTransform<T extends IntegerType< T >> implements UnaryOperation<ImgPlus<T>, Img<T>> {
	
	private final int h;
	private final String c;
	
	public ExtendedMaximaTransform( final int height, final String connectivity ) {
		h = height;
		c = connectivity;
	}

	@Override
	public Img<T> compute(final ImgPlus<T> input, final Img<T> output) {
		// compute the maxima
		HMaximaTransform<T> maximaTransform = new HMaximaTransform<T>( h, c );
		// Each transform writes into a fresh copy of output, so output itself is filled only by
		// the final loop.
		Img<T> maxima = maximaTransform.compute(input, output.copy() );
		
		//compute the extended maxima
		HMaximaTransform<T> extendedMaximaTransform = new HMaximaTransform<T>( 1, c );
		Img< T > extendedMaxima =  extendedMaximaTransform.compute( new ImgPlus<T>( maxima.copy() ),
						output.copy() );
		// images need random access access
		RandomAccess< T> maximaAccess = maxima.randomAccess();
		RandomAccess< T > extendedMaximaAccess = extendedMaxima.randomAccess();
		RandomAccess< T > resAccess = output.randomAccess();
		
		int width = (int) input.dimension(0);
		int height = (int) input.dimension(1);
		int[] position = new int[2];
		
		// Marked pixels get the largest value the pixel type holds, cast to int; all others get 0.
		int MAX = (int) extendedMaxima.firstElement().getMaxValue();
		int v;
		// calculate the difference
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				position[0] = x; position[1] = y;
				maximaAccess.setPosition( position );
				extendedMaximaAccess.setPosition( position );
				resAccess.setPosition( position );
				v = maximaAccess.get().getInteger() - extendedMaximaAccess.get().getInteger();
				resAccess.get().setInteger( v >= 1 ? MAX : 0 );
			}		
		
		return output;
	}

	@Override
	public UnaryOperation<ImgPlus<T>, Img<T>> copy() {
		return new ExtendedMaximaTransform<T>(h, c);
	}
	

}
