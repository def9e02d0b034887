/*
 * Produces a binary map of regional minima. It applies HMinimaTransform with the given h, applies
 * it again with h = 1 to that result, and marks each pixel where the second result exceeds the
 * first by at least 1. Only the first two dimensions are scanned.
 */
package org.telnebex.operations;

import net.imglib2.RandomAccess;
import net.imglib2.img.Img;
import net.imglib2.img.ImgPlus;
import net.imglib2.ops.operation.UnaryOperation;
import net.imglib2.type.numeric.IntegerType;

public class ExtendedMinimaTransform<T extends IntegerType< T >> implements UnaryOperation<ImgPlus<T>, Img<T>> {
	
	private final int h;
	private final String c;
	
	public ExtendedMinimaTransform( final int height, final String connectivity ) {
		h = height;
		c = connectivity;
	}

	@Override
	public Img<T> compute(final ImgPlus<T> input, final Img<T> output) {

		// compute the minima
		HMinimaTransform<T> minimaTransform = new HMinimaTransform<T>( h, c );
		// Each transform writes into a fresh copy of output, so output itself is filled only by
		// the final loop.
		Img<T> minima = minimaTransform.compute(input, output.copy() );
		
		//compute the extended minima
		HMinimaTransform<T> extendedMinimaTransform = new HMinimaTransform<T>( 1, c );
		Img< T > extendedMinima =  extendedMinimaTransform.compute( new ImgPlus<T>( minima.copy() ),
						output.copy() );
		// images need random access access
		RandomAccess< T> minimaAccess = minima.randomAccess();
		RandomAccess< T > extendedMinimaAccess = extendedMinima.randomAccess();
		RandomAccess< T > resAccess = output.randomAccess();
		
		int width = (int) input.dimension(0);
		int height = (int) input.dimension(1);
		int[] position = new int[2];
		
		int MAX = (int) extendedMinima.firstElement().getMaxValue();
		int v;
		// calculate the difference
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				position[0] = x; position[1] = y;
				minimaAccess.setPosition( position );
				extendedMinimaAccess.setPosition( position );
				resAccess.setPosition( position );
				// Subtraction order is the reverse of the maxima variant: second result minus
				// first.
				v = extendedMinimaAccess.get().getInteger() - minimaAccess.get().getInteger();
				resAccess.get().setInteger( v >= 1 ? MAX : 0 );
			}		
				
		return output;
	}

	@Override
	public UnaryOperation<ImgPlus<T>, Img<T>> copy() {
		return new ExtendedMinimaTransform<T>(h, c);
	}
	
}
