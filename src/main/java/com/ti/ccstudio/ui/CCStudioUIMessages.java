/*
 * Binds each public static String field to the entry of the same name in the messages bundle when
 * the class first loads.
 */
package com.ti.ccstudio.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings of the CCS UI plug-in.
 */
public class CCStudioUIMessages extends NLS
{
	private static final String BUNDLE_NAME = "com.ti.ccstudio.ui.messages"; //$NON-NLS-1$
	
	public static String Support_activity_label_debug_server;
	public static String Support_dialog_error_dialog_title;
	
	static {
		NLS.initializeMessages(BUNDLE_NAME, CCStudioUIMessages.class);
	}
}
