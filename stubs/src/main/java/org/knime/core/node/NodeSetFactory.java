// Stand-in for KNIME Analytics Platform core (the host program): the provider of a set of node factories.
package org.knime.core.node;

import java.util.Collection;

import org.knime.core.node.config.ConfigRO;

/** Gives a set of node factories and where they go in the repository. */
public interface NodeSetFactory {

	/** @return the IDs of the node factories. */
	Collection<String> getNodeFactoryIds();

	/** @return the factory class of the ID. */
	Class<? extends NodeFactory<? extends NodeModel>> getNodeFactory(String id);

	/** @return the category path of the ID. */
	String getCategoryPath(String id);

	/** @return the ID after which the node is placed. */
	String getAfterID(String id);

	/** @return additional settings of the ID, or null. */
	ConfigRO getAdditionalSettings(String id);
}
