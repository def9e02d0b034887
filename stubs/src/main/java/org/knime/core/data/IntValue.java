// Stand-in for KNIME Analytics Platform core (the host program): the value interface of cells holding a int.
package org.knime.core.data;

/** A value holding a int. */
public interface IntValue extends DataValue {

	/** @return the int value. */
	int getIntValue();
}
