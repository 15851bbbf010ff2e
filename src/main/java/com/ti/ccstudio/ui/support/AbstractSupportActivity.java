package com.ti.ccstudio.ui.support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base class of support activities, with helpers for temporary files and clearing logs.
 */
public abstract class AbstractSupportActivity implements ISupportActivity
{
	/**
	 * Returns the folder for temporary files.
	 */
	protected String getTempDir()
	{
		return System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
	}
	
	/**
	 * Empties the given file.
	 */
	protected void clearFile(File file) throws IOException
	{
		new FileOutputStream(file).close();
	}
}
