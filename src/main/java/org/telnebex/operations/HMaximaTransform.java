package org.telnebex.operations;

import java.util.Arrays;

import net.imglib2.RandomAccess;
import net.imglib2.img.Img;
import net.imglib2.img.ImgPlus;
import net.imglib2.ops.operation.UnaryOperation;
import net.imglib2.type.numeric.IntegerType;

import org.telnebex.tools.Flooder;
import org.telnebex.tools.Pixel;

/**
 * This is an implementation of the H-Maxima transform.
 *	
 * It also uses the Flooder class elsewhere in this project.   
 *
 */

public class HMaximaTransform< T extends IntegerType< T > > implements
		UnaryOperation<ImgPlus<T>, Img<T>>
{
	
	
	private final int h;
	private final boolean _4connected;
	private final String c;
	
	public HMaximaTransform( final int height, final String connectivity) {
		h = height;
		c = connectivity;
		// Exact label match. Any other string selects 8-connectivity, and null throws
		// NullPointerException.
		_4connected = connectivity.equals("4-connected neighborhood" );
	}
	


	@Override
	public Img<T> compute(final ImgPlus<T> mask, final Img<T> output)
	{	
		if (mask.numDimensions() != 2 )
			throw new IllegalArgumentException("Image must be 2 dimensional!");		
		final int width = (int) mask.dimension(0), height = (int) mask.dimension(1);
		final int size = width * height;
		final int[] position = new int[2];
		
		final RandomAccess< T > maskAccess = mask.randomAccess();
		final Img< T > marker = mask.copy();
		final RandomAccess< T > markerAccess = marker.randomAccess();
		final RandomAccess< T > resAccess = output.randomAccess();
		
		
		// Shift the image by h, and then keep only the values that are higher than the shifted rasters.
		int minMarker = (int) marker.firstElement().getMaxValue();
		int maxMarker = (int) marker.firstElement().getMinValue();
		int vMarker;
		final Pixel[] sortedPixels = new Pixel[ size ];
		int pos = 0;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				position[0] = x; position[1] = y;
				maskAccess.setPosition( position );
				// The marker is mask - h clamped at 0; for example, 3 with h = 5 gives 0.
				vMarker = maskAccess.get().getInteger() - h;
				vMarker = vMarker < 0 ? 0 : vMarker;
				if (vMarker > maxMarker)
					maxMarker = vMarker;
				if (vMarker < minMarker)
					minMarker = vMarker;
				markerAccess.setPosition( position );
				markerAccess.get().setReal( vMarker );
				// build a sorted list of pixels
				sortedPixels[ pos ] = new Pixel(x, y, vMarker, pos);
				// initialize the result
				resAccess.setPosition( position );
				// Pixels that no flood ever reaches stay 0.
				resAccess.get().setReal( 0 );
				pos++;
			}
	
		// Sort the pixel array, the highest values first
		Arrays.sort( sortedPixels, new Pixel.Raster() );
		
		// Shared with the flooder, which marks the pixels it fills; cleared after every level.
		final boolean[] pixelProcessed = new boolean[ size ];
		
		// The flooder;
		final Flooder<T> flooder = new Flooder<T>(mask, width, height, pixelProcessed);
		
		
		// Start flooding, from high to low
		for( int level=maxMarker; level>=minMarker; level-- ) {
			flooder.setColor(level);
			// size is checked first so the scan stops at the array end when every marker is ≥
			// level.
			for( int i=0; i< size && sortedPixels[i].v >= level; i++ ) {
				if( !pixelProcessed[ sortedPixels[i].pos ] ) {
					if(_4connected)
						flooder.fill4(sortedPixels[i].x, sortedPixels[i].y);
					else
					flooder.fill8(sortedPixels[i].x, sortedPixels[i].y);
				}
			}
			//flooding at 'level' is done, put all used pixels into the result
			pos = 0;
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					position[0] = x; position[1] = y;
					resAccess.setPosition( position );
					if( pixelProcessed[ pos ] && resAccess.get().getInteger() < level )
						resAccess.get().setInteger( level );
					// Reset pixelProcessed to false. It's done here just to avoid
					// instantiating/allocating another array
					pixelProcessed[ pos++ ] = false;
				}
		}
		return output;
	}

	@Override
	public UnaryOperation<ImgPlus<T>, Img<T>> copy()
	{
		return new HMaximaTransform<T>(h, c);
	}

}
