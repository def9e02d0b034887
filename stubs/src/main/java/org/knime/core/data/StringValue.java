// Stand-in for KNIME Analytics Platform core (the host program): the value interface of cells holding a String.
package org.knime.core.data;

/** A value holding a String. */
public interface StringValue extends DataValue {

	/** @return the String value. */
	String getStringValue();
}
