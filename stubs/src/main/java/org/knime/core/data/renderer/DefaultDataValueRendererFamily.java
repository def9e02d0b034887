// Stand-in for KNIME Analytics Platform core (the host program): the plain renderer family.
package org.knime.core.data.renderer;

/** A family of the renderers given to the constructor. */
public class DefaultDataValueRendererFamily implements DataValueRendererFamily {

	private final DataValueRenderer[] m_renderers;

	/** Creates a family of the given renderers. */
	public DefaultDataValueRendererFamily(final DataValueRenderer... renderers) {
		m_renderers = renderers.clone();
	}

	@Override
	public DataValueRenderer[] getRenderers() {
		return m_renderers.clone();
	}
}
