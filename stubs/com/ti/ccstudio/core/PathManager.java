// Stand-in for the product's core path manager (not available here): the product folder is the
// install folder of BaseTIPlugin, the debug server sits in its base/debugserver folder.
package com.ti.ccstudio.core;

import com.ti.common.core.BaseTIPlugin;

import org.eclipse.core.runtime.IPath;

public class PathManager
{
	public static final PathManager INSTANCE = new PathManager();
	
	public IPath getProductDir()
	{
		return BaseTIPlugin.getInstallDir();
	}
	
	public IPath getDebugServerDir()
	{
		return getProductDir().append("base/debugserver"); //$NON-NLS-1$
	}
}
