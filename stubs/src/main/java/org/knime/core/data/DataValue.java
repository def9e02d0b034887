// Stand-in for KNIME Analytics Platform core (the host program): the marker interface of cell values, with its utility factory.
package org.knime.core.data;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.knime.core.data.renderer.DataValueRendererFamily;
import org.knime.core.data.renderer.DefaultDataValueRenderer;
import org.knime.core.data.renderer.DefaultDataValueRendererFamily;

/** Marker interface of the values a cell can hold. */
public interface DataValue {

	/** Gives the icon and renderers of a value type. */
	class UtilityFactory {

		/** Creates a factory. */
		protected UtilityFactory() {
		}

		/** @return the icon of the value type, null if none. */
		public Icon getIcon() {
			return null;
		}

		/** @return the renderers for a column of this value type. */
		protected DataValueRendererFamily getRendererFamily(final DataColumnSpec spec) {
			return new DefaultDataValueRendererFamily(new DefaultDataValueRenderer());
		}

		/**
		 * Loads an icon from a resource relative to the package of the class ("/eye.png" next to
		 * a.b.C is "a/b/eye.png").
		 * @return the icon, or null if the resource does not exist
		 */
		protected static Icon loadIcon(final Class<?> cls, final String path) {
			String name = path.startsWith("/") ? path.substring(1) : path;
			String pkg = cls.getPackageName().replace('.', '/');
			ClassLoader loader = cls.getClassLoader() != null ? cls.getClassLoader() : ClassLoader.getSystemClassLoader();
			URL url = loader.getResource(pkg.isEmpty() ? name : pkg + "/" + name);
			return url == null ? null : new ImageIcon(url);
		}
	}
}
