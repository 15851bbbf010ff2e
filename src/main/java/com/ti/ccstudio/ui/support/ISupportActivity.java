package com.ti.ccstudio.ui.support;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

/**
 * A logging activity that the support UI shows: its log can be viewed, cleared and e-mailed, and
 * its properties edited.
 */
public interface ISupportActivity
{
	String getName();
	
	/**
	 * Returns the log file location, or "" when there is none.
	 */
	String getLogLocation();
	
	boolean isEnabled();
	
	boolean canEmailLog();
	
	File[] getEmailAttachments();
	
	boolean canViewLog();
	
	boolean canClearLog();
	
	void clearLog();
	
	boolean hasProperties();
	
	void onProperties(Shell parent);
}
