// Stand-in for KNIME Analytics Platform core (the host program): the data handed along a port.
package org.knime.core.node.port;

/** Marker of objects that travel along node ports. */
public interface PortObject {
}
