/*
 * Adapts a 2D binary image and a distance map to VoronoiDiagram, which works on flat arrays.
 * compute copies both images row by row into a byte mask and a float map, calls
 * createVoronoiDiagram, and writes the returned bytes back into the output image as bits.
 */
package org.telnebex.node.ip.voronoi;

import net.imglib2.RandomAccess;
import net.imglib2.img.Img;
import net.imglib2.img.ImgPlus;
import net.imglib2.ops.operation.BinaryOperation;
import net.imglib2.type.logic.BitType;
import net.imglib2.type.numeric.RealType;

import org.telnebex.tools.VoronoiDiagram;

public class VoronoiDiagramBootstrap<T extends RealType<T>, T2 extends RealType<T>> implements
		BinaryOperation<ImgPlus<T>, ImgPlus<T2>, Img<BitType>> {

	private VoronoiDiagram m_voronoiDiagram;
	
	/**
	 * Standard Constructor
	 * @param voronoiDiagram the VoronoiDiagram implementation
	 */
	public VoronoiDiagramBootstrap(VoronoiDiagram voronoiDiagram) {
		m_voronoiDiagram = voronoiDiagram;
	}
		
	@Override
	public Img<BitType> compute(ImgPlus<T> binaryImage, ImgPlus<T2> distanceMap, Img<BitType> outputImage) {

		if((2 != binaryImage.numDimensions()) || (2 != distanceMap.numDimensions())){
			throw new IllegalArgumentException("Each image must be 2 dimensional!");
		}
		
		RandomAccess<BitType> resAccess = outputImage.randomAccess();
		RandomAccess<T> binaryImgAccess = binaryImage.randomAccess();
		RandomAccess<T2> distanceMapAccess = distanceMap.randomAccess();
		
		// Width and height come from the binary image alone; the distance map and the output are
		// accessed at the same positions.
		int width = (int) binaryImage.dimension(0);
		int height = (int) binaryImage.dimension(1);
		
		int[] pos = new int[2];
		
		byte[] binaryRepresentation = new byte[width * height];
		float[] map =  new float[width * height];
		
		// Row-major order puts pixel (x, y) at offset y * width + x, so (1, 2) in a 4-wide image
		// lands at 9. The write-back loop uses the same order.
		int offset = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pos[0] = x;
				pos[1] = y;
				binaryImgAccess.setPosition(pos);
				distanceMapAccess.setPosition(pos);
				
				// Zero and negative values become background 0, and anything above zero becomes 1.
				if(0 >= binaryImgAccess.get().getRealFloat()){
					binaryRepresentation[offset] = 0;
				}else{
					binaryRepresentation[offset] = 1;
				}

				map[offset] = distanceMapAccess.get().getRealFloat();
				offset++;
			}
		}
		
		byte[] pixels = m_voronoiDiagram.createVoronoiDiagram(map, binaryRepresentation, width, height);
		
		int outOffset = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pos[0] = x;
				pos[1] = y;
				resAccess.setPosition(pos);
				// Any nonzero byte from the diagram sets the bit to true.
				resAccess.get().set(0 != pixels[outOffset]);
				outOffset++;
			}
		}

		
		return outputImage;
	}

	@Override
	public BinaryOperation<ImgPlus<T>, ImgPlus<T2>, Img<BitType>> copy() {
		// The copy shares the same VoronoiDiagram instance rather than creating a new one.
		return new VoronoiDiagramBootstrap<T,T2>(m_voronoiDiagram);
	}
}
