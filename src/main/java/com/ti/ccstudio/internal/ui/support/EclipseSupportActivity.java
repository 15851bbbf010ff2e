package com.ti.ccstudio.internal.ui.support;

import com.ti.ccstudio.core.PathManager;
import com.ti.common.core.BaseTIPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * The Eclipse log files that are handed to the error reporting tool.
 */
public class EclipseSupportActivity
{
	/**
	 * Returns the workspace's Eclipse log file.
	 */
	public static IPath getWSLogFilePath()
	{
		return Platform.getLogFileLocation();
	}
	
	/**
	 * Writes a summary of the system (the Java system properties) to a file and returns it.
	 */
	public static File getSystemSummaryFile() throws IOException
	{
		return store(System.getProperties(), "system_summary.txt"); //$NON-NLS-1$
	}
	
	/**
	 * Writes the product's properties (version and locations) to a file and returns it.
	 */
	public static File getCCSPropertiesFile() throws IOException
	{
		Properties properties = new Properties();
		properties.setProperty("version", BaseTIPlugin.getCCSVersion().toString()); //$NON-NLS-1$
		properties.setProperty("installDir", BaseTIPlugin.getInstallDir().toOSString()); //$NON-NLS-1$
		properties.setProperty("productDir", PathManager.INSTANCE.getProductDir().toOSString()); //$NON-NLS-1$
		properties.setProperty("debugServerDir", PathManager.INSTANCE.getDebugServerDir().toOSString()); //$NON-NLS-1$
		return store(properties, "ccs_properties.txt"); //$NON-NLS-1$
	}
	
	private static File store(Properties properties, String name) throws IOException
	{
		File file = getWSLogFilePath().removeLastSegments(1).append(name).toFile();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
		return file;
	}
}
