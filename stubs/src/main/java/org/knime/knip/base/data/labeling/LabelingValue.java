// Stand-in for KNIME Image Processing (KNIP): the value interface of labeling cells.
package org.knime.knip.base.data.labeling;

import net.imglib2.labeling.Labeling;

import org.knime.core.data.DataValue;

/** A value holding a labeling (an image of label lists). */
public interface LabelingValue<L extends Comparable<L>> extends DataValue {

	/** @return the labeling */
	Labeling<L> getLabeling();

	/** @return the metadata of the labeling: its axis labels */
	String[] getLabelingMetadata();
}
