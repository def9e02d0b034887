package org.telnebex.node.ip;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSetFactory;
import org.knime.core.node.config.ConfigRO;

/**
 * Node ids are the keys of m_nodeFactories and each maps to its category path.
 */
public class TelneBexNodeSetFactory implements NodeSetFactory {

	private Map<String, String> m_nodeFactories = new HashMap<>();

	@Override
	public Collection<String> getNodeFactoryIds() {
		return m_nodeFactories.keySet();
	}

	@Override
	public Class<? extends NodeFactory<? extends NodeModel>> getNodeFactory(final String id) {
		try {
			// The id is used as a fully qualified class name; an unknown class gives null instead
			// of an exception.
			return (Class<? extends NodeFactory<? extends NodeModel>>) Class.forName(id);
		} catch (final ClassNotFoundException e) {
			return null;
		}
	}

	@Override
	public String getCategoryPath(final String id) {
		// Null for an id that is not in the map.
		return m_nodeFactories.get(id);
	}

	@Override
	public String getAfterID(final String id) {
		return "/";
	}

	@Override
	public ConfigRO getAdditionalSettings(final String id) {
		return null;
	}
}
