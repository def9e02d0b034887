// Stand-in for KNIME Image Processing (KNIP) core: a group of features computed on a common target.
package org.knime.knip.core.features;

/** A fixed, ordered list of features computed on the current target. */
public interface FeatureSet {

	/** @return the number of features of the set */
	int numFeatures();

	/** @return the name of feature i */
	String name(int i);

	/** Sets the object the features are computed on. */
	void updateTarget(Object target);

	/** @return feature i of the current target */
	double value(int i);
}
