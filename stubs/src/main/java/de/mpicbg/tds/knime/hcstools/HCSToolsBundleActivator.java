// Stand-in for the HCS tools (de.mpicbg.tds KNIME plug-in): its OSGi bundle activator.
package de.mpicbg.tds.knime.hcstools;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/** The HCS tools need nothing at start or stop. */
public class HCSToolsBundleActivator implements BundleActivator {

	@Override
	public void start(final BundleContext context) throws Exception {
		// nothing to set up
	}

	@Override
	public void stop(final BundleContext context) throws Exception {
		// nothing to release
	}
}
