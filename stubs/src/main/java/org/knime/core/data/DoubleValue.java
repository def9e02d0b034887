// Stand-in for KNIME Analytics Platform core (the host program): the value interface of cells holding a double.
package org.knime.core.data;

/** A value holding a double. */
public interface DoubleValue extends DataValue {

	/** @return the double value. */
	double getDoubleValue();
}
