// Stand-in for KNIME Image Processing (KNIP): the value interface of image cells.
package org.knime.knip.base.data.img;

import net.imglib2.img.ImgPlus;
import net.imglib2.type.numeric.RealType;

import org.knime.core.data.DataValue;

/** A value holding an image with axis labels. */
public interface ImgPlusValue<T extends RealType<T>> extends DataValue {

	/** @return the image */
	ImgPlus<T> getImgPlus();

	/** @return the metadata (axis labels) of the image, to be passed on to result cells */
	ImgPlus<T> getMetadata();
}
