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
 * Computes the H-minima transform of a 2D integer image: every output pixel is overwritten, first
 * with the type maximum and then with the lowest level whose flood reached it.
 */
public class HMinimaTransform<T extends IntegerType<T>> implements UnaryOperation<ImgPlus<T>, Img<T>> {

	private final int h;
	private final boolean _4connected;
	private final String c;
	
	/**
	 * Performs the H-minima transformation: the image raised by h is reconstructed
	 * level by level over the mask, so that minima shallower than h are filled.
	 * 
	 * @param level the height h
	 * @param connectivity "4-connected neighborhood" for 4-connectivity, anything else for 8-connectivity
	 */
	public HMinimaTransform(int level, String connectivity) {
		super();
		this.h = level;
		this.c = connectivity;
		// Only this exact, case-sensitive label selects 4-connectivity; any other string selects
		// 8-connectivity. A null label throws here.
		this._4connected = (connectivity.equals("4-connected neighborhood") ? true : false);
	}
	
	@Override
	public Img<T> compute(ImgPlus<T> mask, Img<T> output) {
		if (mask.numDimensions() != 2) {
			throw new IllegalArgumentException("Image must be 2 dimensional!");
		}
		
		final int width = (int) mask.dimension(0);
		final int height = (int) mask.dimension(1);
		final int size = width * height;
		final int[] position = new int[2];
		
		RandomAccess<T> maskAccess = mask.randomAccess();
		
		// marker image
		Img<T> marker = mask.copy();
		RandomAccess<T> markerAccess = marker.randomAccess();

		// result image
		RandomAccess<T> resAccess = output.randomAccess();
		
		// The bounds start inverted so that the first pixel sets both.
		int minMarker = (int) marker.firstElement().getMaxValue();
		int maxMarker = (int) marker.firstElement().getMinValue();
		final int MAX = (int) marker.firstElement().getMaxValue();
	
		// initialize marker-image with mask-image raised by h (clipped at max)
		// find minimum and maximum for sorting
		// initialize result image with max;
		Pixel[] sortedPixels = new Pixel[size];
		int pos = 0;
		for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
            	position[0] = x;
            	position[1] = y;
            	
            	maskAccess.setPosition(position);
        		int vMarker = maskAccess.get().getInteger() + h;
        		// Clipping at the type maximum, e.g. 8-bit unsigned with mask 250 and h 10 gives
        		// 255, not 260.
        		vMarker = vMarker > MAX ? MAX : vMarker;

        		if (vMarker > maxMarker) maxMarker = vMarker;
        		if (vMarker < minMarker) minMarker = vMarker;
        		
        		markerAccess.setPosition(position);
        		markerAccess.get().setReal(vMarker);
        		sortedPixels[pos] = new Pixel(x, y, vMarker, pos);
        		
        		resAccess.setPosition(position);
        		// Starting at MAX lets each level only lower a pixel, never raise it.
        		resAccess.get().setReal(MAX);
        		
        		++pos;
            }
        }
		
		// sort marker pixels in reverse order
		Arrays.sort(sortedPixels, new Pixel.AntiRaster());
		
		// image containing only processed pixels
		boolean[] pixelProcessed = new boolean[size];
		// The flooder receives this array itself, and it is read and cleared below after every
		// level, so both must keep using the same array.
		Flooder<T> flooder = new Flooder<T>(mask, width, height, pixelProcessed);
		
		// Runtime grows with (maxMarker - minMarker + 1) full passes over the image.
		for (int level = minMarker; level <= maxMarker; ++level) {
			flooder.setColor(level);
		
			for (int i = 0; i < size; ++i) {
				// The early break is correct only because the pixels are in ascending marker
				// order.
				if (sortedPixels[i].v > level) break;
				if (!pixelProcessed[sortedPixels[i].pos]) {
					if (_4connected) flooder.fill4Inverted(sortedPixels[i].x, sortedPixels[i].y);
					else flooder.fill8Inverted(sortedPixels[i].x, sortedPixels[i].y);
				}
			}
			
			// finalize level, copy temp results from processedPixel-image into result-image & clear pixelProcessed image
			int pos1 = 0;
			for (int y = 0; y < height; ++y) {
	            for (int x = 0; x < width; ++x) {
	            	position[0] = x;
	            	position[1] = y;
	            	resAccess.setPosition(position);
	            	// Levels ascend, so the first level that marks a pixel sets its final value;
	            	// pixels never marked keep MAX.
	            	if (pixelProcessed[pos1] && resAccess.get().getInteger() > level) resAccess.get().setInteger(level);
	            	// Cleared so each level starts with no marked pixels.
	            	pixelProcessed[pos1] = false;
	                ++pos1;
	            }
	        }
		} 
		return output;
	}

	@Override
	public UnaryOperation<ImgPlus<T>, Img<T>> copy() {
		// Passing the original label makes the copy derive the same connectivity.
		return new HMinimaTransform<T>(h, c);
	}
}
