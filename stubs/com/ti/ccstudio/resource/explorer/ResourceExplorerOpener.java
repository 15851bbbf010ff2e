// Stand-in for the product's resource explorer (a server-backed catalogue, not rebuilt): opening
// it at a node writes "Resource Explorer opened at node: <node>" to the error log.
package com.ti.ccstudio.resource.explorer;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchWindow;

public class ResourceExplorerOpener
{
	public static IResourceExplorer openEditor(IWorkbenchWindow window, boolean activate)
	{
		return node -> ILog.of(ResourceExplorerOpener.class).log(new Status(IStatus.INFO,
			"com.ti.ccstudio.resource.explorer", "Resource Explorer opened at node: " + node)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
