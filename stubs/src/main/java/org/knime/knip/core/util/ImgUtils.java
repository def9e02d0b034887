// Stand-in for KNIME Image Processing (KNIP) core: image helper methods.
package org.knime.knip.core.util;

import net.imglib2.exception.IncompatibleTypeException;
import net.imglib2.img.Img;
import net.imglib2.img.ImgFactory;
import net.imglib2.img.array.ArrayImgFactory;
import net.imglib2.type.NativeType;
import net.imglib2.type.Type;

/** Static image helpers. */
public final class ImgUtils {

	private ImgUtils() {
	}

	/** @return a new zero-filled image of the same size, type and factory as img (no data copied) */
	public static <T extends Type<T>> Img<T> createEmptyCopy(final Img<T> img) {
		return img.factory().create(img, img.firstElement().createVariable());
	}

	/**
	 * @return a new zero-filled image of the same size as img with the given pixel type, made by img's
	 *         factory if it supports the type, otherwise as an array image
	 */
	public static <T, V extends NativeType<V>> Img<V> createEmptyCopy(final Img<T> img, final V type) {
		ImgFactory<V> factory;
		try {
			factory = img.factory().imgFactory(type);
		} catch (final IncompatibleTypeException e) {
			factory = new ArrayImgFactory<V>();
		}
		return factory.create(img, type.createVariable());
	}
}
