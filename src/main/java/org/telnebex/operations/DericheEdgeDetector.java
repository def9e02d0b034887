/*
 * Smooths a 2D image with a recursive exponential filter, run forward and backward along columns
 * and then along rows. Unless the smoothed image is requested, it then derives two directional
 * gradients by further recursive passes. The constructor picks one of four outputs by label.
 * compute copies the input into [x][y] arrays, filters them and writes the chosen result into the
 * caller's output image: smoothed values, gradient magnitude, angle, or magnitude thinned by
 * non-maximum suppression. magnitude, angle and nonMaximalSuppression serve only those final
 * steps.
 */
package org.telnebex.operations;

import net.imglib2.RandomAccess;
import net.imglib2.img.Img;
import net.imglib2.img.ImgPlus;
import net.imglib2.ops.operation.UnaryOperation;
import net.imglib2.type.numeric.RealType;
import net.imglib2.type.numeric.real.DoubleType;

/**
 * 
 * This 2D Image processor implements the Deriche Filter / Edge detector
 */
public class DericheEdgeDetector<T extends RealType<T >> implements UnaryOperation<ImgPlus<T>, Img<DoubleType>> {
	
	public enum ImageType {
		SMOOTHED("Smoothed"), EDGES("Edges detected"), MAXIMASUPPRESSED(
				"Edges detected/Non-Maximum Suppressed"), ANGLE("Angle"), ;

		private final String label;

		private ImageType(final String type) {
			label = type;
		}

		@Override
		public String toString() {
			return label;
		}

		/**
		 * Returns the display labels in declaration order, so the first entry is "Smoothed"; these
		 * are the only strings the constructor accepts.
		 */
		public static final String[] labels() {
			ImageType[] types = values();
			String[] lab = new String[types.length];
			int i = 0;
			for (ImageType t : types)
				lab[i++] = t.toString();
			return lab;
		}
	};
	
	private final double alpha;
	private ImageType returnType = null;
	
	/**
	 * Creates a new Filter
	 * 
	 * @param alpha Scaling factor
	 * @param imageTypeToReturn specifies the nature of the image to return
	 * @throws RuntimeException if imageTypeToReturn names no ImageType
	 */
	public DericheEdgeDetector( double alpha, String imageTypeToReturn ) throws RuntimeException {
		// Matching is by exact, case-sensitive label, not by constant name, so "EDGES" is rejected
		// while "Edges detected" is accepted.
		this.alpha = alpha;
		for ( final ImageType t : ImageType.values() )
			if ( t.toString().equals(imageTypeToReturn)) {
				returnType = t;
				break;
			}
		if ( returnType == null )
			throw new IllegalArgumentException("Invalid Image return type!");		
	}

	@Override
	public Img<DoubleType> compute( final ImgPlus<T> input, final Img<DoubleType> output ) {
			if (input.numDimensions() != 2)
				throw new IllegalArgumentException("Image must be 2 dimensional!");
			// The recursions index positions 0, 1 and size-2, so both dimensions must be at least
			// 2; every (x, y) of output is written, so it must share the input's extents.
			final int width = (int) input.dimension(0), height = (int) input.dimension(1);
			final int[] pos = new int[2];
			final RandomAccess< T > rawAccess = input.randomAccess();
			final RandomAccess< DoubleType > outputAccess = output.randomAccess();
	
			// For alpha = 1: eminusalpha ≈ 0.3679, eminus2alpha ≈ 0.1353, k ≈ 0.2497, kalphaminus
			// = 0 because alpha - 1 = 0, kalphaplus ≈ 0.1837, minusk ≈ -0.0338, twoe ≈ 0.7358 and
			// minuse ≈ -0.1353.
			final double eminusalpha = Math.exp(-alpha);
			final double eminus2alpha = Math.exp(2 * -alpha);
			final double k = Math.pow(1 - eminusalpha, 2) / (1 + 2 * alpha
					* eminusalpha - eminus2alpha);
			final double kalphaminus = k * eminusalpha * (alpha - 1);
			final double kalphaplus = k * eminusalpha * (alpha + 1);
			final double minusk = -k * eminus2alpha;
			final double twoe = 2 * eminusalpha;
			final double minuse = -eminus2alpha;
			// Negative scale for the derivative passes, which replace k, kalphaminus, kalphaplus
			// and minusk with 0, 1, -1 and 0.
			final double minu1minuse = -Math.pow(1 - eminusalpha, 2);
	
	
			final double[][] raw = new double[width][height];
			int y, x;
			for (y = 0; y < height; y++)
				for (x = 0; x < width; x++) {
					pos[0] = x; pos[1] = y;
					rawAccess.setPosition( pos );
					raw[x][y] = rawAccess.get().getRealDouble();
				}
			
			final double[][] res =  new double[width][height];
			double[][] resangle =  new double[width][height];
			final double[][] resx = new double[width][height];
			final double[][] resy = new double[width][height];
	
			// Column buffers reused by every column pass: y1 holds the top-to-bottom pass and y2
			// the bottom-to-top pass.
			final double[] y1 = new double[height];
			final double[] y2 = new double[height];
	
			for (x = 0; x < width; x++) { // top->bottom, bottom->top
				// Seeds use only samples inside the image, so samples past either edge count as
				// zero.
				y1[0] = k * raw[x][0];
				y1[1] = k * raw[x][1] + kalphaminus * raw[x][0];
					for (y = 2; y < height; y++)
						y1[y] = k * raw[x][y] + kalphaminus
								* raw[x][y - 1] + twoe * y1[y - 1] + minuse
								* y1[y - 2];
					y2[height - 1] = kalphaplus * raw[x][height - 1];
					y2[height - 2] = kalphaplus * raw[x][height - 2] + minusk
							* raw[x][height - 1];
						for (y = height - 3; y >= 0; y--)
							y2[y] = kalphaplus * raw[x][y + 1] + minusk
									* raw[x][y + 2] + twoe * y2[y + 1] + minuse
									* y2[y + 2];
					for (y = 0; y < height; y++)
							res[x][y] = y1[y] + y2[y];
					
			}
	
			final double[] x1 = new double[width];
			final double[] x2 = new double[width];
	
			for (y = 0; y < height; y++) { // left->right, right->left
				x1[0] = k * res[0][y];
				x1[1] = k * res[1][y] + kalphaminus * res[0][y];
					for (x = 2; x < width; x++)
						x1[x] = k * res[x][y] + kalphaminus
								* res[x - 1][y] + twoe * x1[x - 1] + minuse
								* x1[x - 2];
					x2[width - 1] = kalphaplus * res[width - 1][y];
					x2[width - 2] = kalphaplus * res[width - 2][y] + minusk
							* res[width - 1][y];
						for (x = width - 3; x >= 0; x--)
							x2[x] = kalphaplus * res[x + 1][y] + minusk
									* res[x + 2][y] + twoe * x2[x + 1] + minuse
									* x2[x + 2];
					// Writing back into res is correct only because x1 and x2 were filled from the
					// whole row first; writing during the passes would feed filtered values back
					// in.
					for (x = 0; x < width; x++)
							res[x][y] = x1[x] + x2[x];
					
			}
	
			if (returnType == ImageType.SMOOTHED) { // build smoothed image
				for (y = 0; y < height; y++)
					for (x = 0; x < width; x++) {
						pos[0] = x; pos[1] = y;
						outputAccess.setPosition( pos );
						outputAccess.get().setReal( res[x][y] );
					}
			} else {
	
				// res is smoothed again along columns here, and the next loop differentiates that
				// result along rows into resy.
				for (x = 0; x < width; x++) { // top->bottom, bottom->top run with
					// X-ar filter of smoothed image
					y1[0] = k * res[x][0];
					y1[1] = k * res[x][1] + kalphaminus * res[x][0];
						for (y = 2; y < height; y++)
							y1[y] = k * res[x][y] + kalphaminus
									* res[x][y - 1] + twoe * y1[y - 1] + minuse
									* y1[y - 2];
						y2[height - 1] = kalphaplus * res[x][height - 1];
						y2[height - 2] = kalphaplus * res[x][height - 2] + minusk
								* res[x][height - 1];
							for (y = height - 3; y >= 0; y--)
								y2[y] = kalphaplus * res[x][y + 1] + minusk
										* res[x][y + 2] + twoe * y2[y + 1] + minuse
										* y2[y + 2];
						for (y = 0; y < height; y++)
							resy[x][y] = y1[y] + y2[y];
						
				}
	
				// The non-feedback terms reduce to f[x-1] in the causal pass and -f[x+1] in the
				// backward pass, and minu1minuse is negative. The leading term is therefore
				// proportional to f[x+1] - f[x-1], so values rising left to right give a positive
				// result.
				for (y = 0; y < height; y++) {
					x1[0] = 0 * resy[0][y];
					x1[1] = 0 * resy[1][y] + 1 * resy[0][y];
						for (x = 2; x < width; x++)
							x1[x] = 0 * resy[x][y] + 1 * resy[x - 1][y] + twoe
									* x1[x - 1] + minuse * x1[x - 2];
						x2[width - 1] = -1 * resy[width - 1][y];
						x2[width - 2] = -1 * resy[width - 2][y] + 0 * resy[width - 1][y];
						for (x = width - 3; x >= 0; x--)
							x2[x] = -1 * resy[x + 1][y] + 0 * resy[x + 2][y] + twoe
									* x2[x + 1] + minuse * x2[x + 2];
						for (x = 0; x < width; x++)
							resy[x][y] = minu1minuse * (x1[x] + x2[x]);
						}
	
				// The same derivative, but along columns of res, leading with f[y+1] - f[y-1]; the
				// next loop smooths resx along rows.
				for (x = 0; x < width; x++) {
					y1[0] = 0 * res[x][0];
					y1[1] = 0 * res[x][1] + 1 * res[x][0];
					for (y = 2; y < height; y++)
						y1[y] = 0 * res[x][y] + 1 * res[x][y - 1] + twoe
								* y1[y - 1] + minuse * y1[y - 2];
					y2[height - 1] = -1 * res[x][height - 1];
					y2[height - 2] = -1 * res[x][height - 2] + 0 * res[x][height - 1];
					for (y = height - 3; y >= 0; y--)
						y2[y] = -1 * res[x][y + 1] + 0 * res[x][y + 2] + twoe
								* y2[y + 1] + minuse * y2[y + 2];
					for (y = 0; y < height; y++)
						resx[x][y] = minu1minuse * (y1[y] + y2[y]);
				}
	
				
				for (y = 0; y < height; y++) { // left->right, right->left run
					// with the smoothing filter on the X derivative
					x1[0] = k * resx[0][y];
					x1[1] = k * resx[1][y] + kalphaminus * resx[0][y];
						for (x = 2; x < width; x++)
							x1[x] = k * resx[x][y] + kalphaminus
									* resx[x - 1][y] + twoe * x1[x - 1] + minuse
									* x1[x - 2];
						x2[width - 1] = kalphaplus * resx[width - 1][y];
						x2[width - 2] = kalphaplus * resx[width - 2][y] + minusk
								* resx[width - 1][y];
						for (x = width - 3; x >= 0; x--)
							x2[x] = kalphaplus * resx[x + 1][y] + minusk
									* resx[x + 2][y] + twoe * x2[x + 1] + minuse
									* x2[x + 2];
						for (x = 0; x < width; x++)
							resx[x][y] = x1[x] + x2[x];
						
				}
	
				
				// SMOOTHED was handled above, so only the three gradient outputs reach this
				// switch.
				switch (returnType) {
				case EDGES:
					for (y = 0; y < height; y++)
						for (x = 0; x < width; x++) {
							pos[0] = x; pos[1] = y;
							outputAccess.setPosition( pos );
							outputAccess.get().setReal(magnitude(resx[x][y], resy[x][y]));
						}
					break;
				case MAXIMASUPPRESSED:
					for (y = 0; y < height; y++)
						for (x = 0; x < width; x++) {
							// res is no longer needed as the smoothed image and now holds the
							// magnitude.
							res[x][y] = magnitude(resx[x][y], resy[x][y]);
							resangle[x][y] = angle(resx[x][y], resy[x][y]);
						}
					final double[][] nonmaxima = nonMaximalSuppression( width, height, res, resangle);
					for (y = 0; y < height; y++)
						for (x = 0; x < width; x++) {
							pos[0] = x; pos[1] = y;
							outputAccess.setPosition( pos );
							outputAccess.get().setReal( nonmaxima[x][y] );
						}
					break;
	
				case ANGLE:
					for (y = 0; y < height; y++)
						for (x = 0; x < width; x++) {
							pos[0] = x; pos[1] = y;
							outputAccess.setPosition( pos );
							outputAccess.get().setReal( angle(resx[x][y], resy[x][y]) );
						}
					break;
	
				}
			}
			return output;
	}
	

	/**
	 * Keeps a magnitude only where it is at least as large as both neighbours along its angle's
	 * direction bin; all other pixels are 0. Border pixels are never visited and stay 0, and ties
	 * keep the pixel.
	 */
	private final double[][] nonMaximalSuppression(int width, int height,
			double[][] normal, double[][] angle) {
		double f1 = 0, f2 = 0, f3 = 0, f4 = 0;
		final double res[][] = new double[width][height];

		for (int x = 1; x < width - 1; x++)
			for (int y = 1; y < height - 1; y++) {
				f1 = angle[x][y];
				// 0-degree bin compares left and right; (22.5, 67.5] compares (x+1, y-1) with
				// (x-1, y+1); near ±90 compares above and below; [-67.5, -22.5) compares the other
				// diagonal.
				if ((f1 > -22.5) && (f1 <= 22.5)) {
					f2 = normal[x + 1][y];
					f3 = normal[x - 1][y];
				} else if ((f1 > 22.5) && (f1 <= 67.5)) {
					f2 = normal[x + 1][y - 1];
					f3 = normal[x - 1][y + 1];
				} else if (((f1 > 67.5) && (f1 <= 90.0) || ((f1 < -67.5) && (f1 >= -90.0))
						)) {
					f2 = normal[x][y - 1];
					f3 = normal[x][y + 1];
				} else if ((f1 < -22.5) && (f1 >= -67.5)) {
					f2 = normal[x + 1][y + 1];
					f3 = normal[x - 1][y - 1];
				}

				f4 = normal[x][y];

				if ( f4 >= f2 && f4 >= f3)
						res[x][y] = f4;
	
			}
		return res;
	}
	
	/**
	 * Euclidean length, e.g. (3, 4) gives 5.
	 */
	private final double magnitude( double dx, double dy) {
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Result lies in [-90, 90]: (1, 1) gives -45, and dy = 0 with dx > 0 makes dx/dy +Infinity,
	 * giving -90.
	 */
	private final double angle( double dx, double dy) {	
		return -Math.toDegrees( Math.atan(dx / dy) );
	}

	@Override
	public UnaryOperation< ImgPlus<T>, Img<DoubleType> > copy() {
		// The label passes back through the constructor, so it must still match its constant.
		return new DericheEdgeDetector<T>(alpha, returnType.toString());
	}

}
