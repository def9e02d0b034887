/*
 * Eclipse plugin activator that keeps a static reference to its instance and starts and stops an
 * embedded HCSToolsBundleActivator alongside itself, passing it the same bundle context.
 */
package org.telnebex;

import de.mpicbg.tds.knime.hcstools.HCSToolsBundleActivator;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class TelneBexPlugin extends Plugin{
	private static TelneBexPlugin plugin;
	private static HCSToolsBundleActivator hcsPlugin;
	
	public TelneBexPlugin() {
		plugin=this;
		hcsPlugin=new HCSToolsBundleActivator();
		
	}

	@Override
	public void start(final BundleContext _context) throws Exception {
		super.start(_context);
		hcsPlugin.start(_context);
	}

	@Override
	public void stop(final BundleContext _context) throws Exception {
		super.stop(_context);
		plugin=null;
		// The embedded activator is stopped after this plugin's own shutdown and then dropped.
		hcsPlugin.stop(_context);
		hcsPlugin=null;
	}
	
	public static TelneBexPlugin getDefault(){
		return plugin;
	}
	
}
