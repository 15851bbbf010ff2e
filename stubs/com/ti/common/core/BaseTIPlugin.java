// Stand-in for the product's common core plug-in (not available here): the product version comes
// from the system property ccs.version, the install folder is the parent of the Eclipse install
// location (the folder that holds install_info).
package com.ti.common.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Version;

public abstract class BaseTIPlugin
{
	public static Version getCCSVersion()
	{
		return Version.parseVersion(System.getProperty("ccs.version", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public static IPath getInstallDir()
	{
		return new Path(Platform.getInstallLocation().getURL().getPath()).removeTrailingSeparator().removeLastSegments(1);
	}
}
