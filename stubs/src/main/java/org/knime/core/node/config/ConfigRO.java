// Stand-in for KNIME Analytics Platform core (the host program): read-only configuration.
package org.knime.core.node.config;

/** A read-only configuration (only used as a return type here). */
public interface ConfigRO {
}
