// Stand-in for the debug server's logger (the debug server drives devices and is not rebuilt):
// it only keeps the log file and the enabled state. The first log file comes from the system
// property ds.log.file (none when unset); logging starts enabled when one is set.
package com.ti.logger.impl;

import java.io.File;
import java.io.IOException;

public class DSLogger
{
	private static final DSLogger LOGGER = new DSLogger();
	private static final Configuration CONFIGURATION = new Configuration();
	
	private static File logFile = System.getProperty("ds.log.file") != null ? new File(System.getProperty("ds.log.file")) : null; //$NON-NLS-1$ //$NON-NLS-2$
	private static boolean enabled = logFile != null;
	
	public static class Configuration
	{
		public File getLogFile()
		{
			return logFile;
		}
		
		public void setLogFile(File file) throws IOException
		{
			logFile = file;
		}
		
		public void enable(boolean enable) throws IOException
		{
			enabled = enable;
		}
	}
	
	public static Configuration getLoggerConfiguration()
	{
		return CONFIGURATION;
	}
	
	public static DSLogger getLogger()
	{
		return LOGGER;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
}
