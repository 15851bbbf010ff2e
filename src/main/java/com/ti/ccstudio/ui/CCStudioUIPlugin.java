package com.ti.ccstudio.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the CCS UI plug-in.
 */
public class CCStudioUIPlugin extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.ti.ccstudio.ui"; //$NON-NLS-1$
	
	private static CCStudioUIPlugin plugin;
	
	public CCStudioUIPlugin()
	{
		plugin = this;
	}
	
	public static CCStudioUIPlugin getDefault()
	{
		return plugin;
	}
	
	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		CCStudioUIPreferences.initialize();
	}
	
	/**
	 * Writes to the Eclipse error log: an error when a throwable is given, else an info entry.
	 */
	public static void log(String message, Throwable e)
	{
		getDefault().getLog().log(new Status(e == null ? IStatus.INFO : IStatus.ERROR, PLUGIN_ID, message, e));
	}
	
	public static void log(Throwable e)
	{
		log(e.toString(), e);
	}
	
	/**
	 * Returns the display of the current thread, or the default display.
	 */
	public static Display getStandardDisplay()
	{
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}
}
