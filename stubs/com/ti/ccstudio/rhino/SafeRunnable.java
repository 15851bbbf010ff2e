// Stand-in for the product's Rhino scripting plug-in (not available here): work run by
// RhinoPlugin.execute.
package com.ti.ccstudio.rhino;

public abstract class SafeRunnable
{
	protected abstract void safeRun() throws Exception;
}
