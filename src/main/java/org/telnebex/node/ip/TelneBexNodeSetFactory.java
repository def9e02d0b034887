/*
 * Registers a fixed list of node factories with KNIME, naming each by its fully qualified class
 * name and giving it a category path. The instance initializer fills the map once per instance.
 * getNodeFactoryIds exposes the map's keys, getNodeFactory turns an id back into a class by
 * reflection, and getCategoryPath looks up that id's path. Every id gets the same placement "/"
 * and no additional settings.
 */
package org.telnebex.node.ip;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeModel;
import org.knime.core.node.NodeSetFactory;
import org.knime.core.node.config.ConfigRO;

public class TelneBexNodeSetFactory implements NodeSetFactory {

	/**
	 * The HashMap keeps no insertion order, so ids are reported in no fixed order.
	 */
	private Map<String, String> m_nodeFactories = new HashMap<>();

	// Every node factory of the plug-in (the id is its class name) with its category path.
	{
		m_nodeFactories.put("org.telnebex.node.ip.dericheedgedetector.DericheEdgeDetectorNodeFactory", "/community/telnebex/image");
		m_nodeFactories.put("org.telnebex.node.ip.minimatransform.MinimaTransformNodeFactory", "/community/telnebex/image");
		m_nodeFactories.put("org.telnebex.node.ip.padding.PaddingNodeFactory", "/community/telnebex/image");
		m_nodeFactories.put("org.telnebex.node.ip.voronoi.VoronoiDiagramNodeFactory", "/community/telnebex/image");
		m_nodeFactories.put("org.telnebex.node.ip.cytoplasmintensity.CytoplasmIntensityNodeFactory", "/community/telnebex/image");
		m_nodeFactories.put("org.telnebex.node.ip.stitching.StitchingNodeFactory", "/community/telnebex/image");
		m_nodeFactories.put("org.telnebex.node.data.colocalizer.ColocalizerNodeFactory", "/community/telnebex/data");
		m_nodeFactories.put("org.telnebex.node.data.coordinatesgroup.CoordinatesGroupNodeFactory", "/community/telnebex/data");
		m_nodeFactories.put("org.telnebex.node.data.plate.PlateConverterOneInFourOutNodeFactory", "/community/telnebex/data");
		m_nodeFactories.put("org.telnebex.node.data.plate.PlateConverterOneInManyOutNodeFactory", "/community/telnebex/data");
		m_nodeFactories.put("org.telnebex.node.data.plate.PlateConverterManyInOneOutNodeFactory", "/community/telnebex/data");
		m_nodeFactories.put("org.telnebex.node.views.plate.PlateViewerNodeFactory", "/community/telnebex/views");
		m_nodeFactories.put("org.telnebex.node.mime.teaching.TeachingModuleNodeFactory", "/community/telnebex/data");
	}

	@Override
	public Collection<String> getNodeFactoryIds() {
		// Returns the map's live key view, not a copy.
		return m_nodeFactories.keySet();
	}

	@Override
	public Class<? extends NodeFactory<? extends NodeModel>> getNodeFactory(final String id) {
		try {
			// Class.forName loads the class named by the id. The cast is unchecked, so the only
			// failure caught here is a missing class.
			return (Class<? extends NodeFactory<? extends NodeModel>>) Class.forName(id);
		} catch (final ClassNotFoundException e) {
			// An id whose class cannot be found yields null instead of an exception.
			return null;
		}
	}

	@Override
	public String getCategoryPath(final String id) {
		// Returns null for an id that is not in the map.
		return m_nodeFactories.get(id);
	}

	@Override
	public String getAfterID(final String id) {
		// Each id is placed after "/", regardless of the id passed in.
		return "/";
	}

	@Override
	public ConfigRO getAdditionalSettings(final String id) {
		// No additional settings are supplied for any id.
		return null;
	}
}
