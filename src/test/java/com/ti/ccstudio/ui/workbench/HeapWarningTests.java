/*
 * Checks the Java heap warning dialog against the plug-in's preference store. With the warning
 * turned off and the threshold at zero, no dialog appears. With the warning turned on, the dialog
 * shows, and ticking its check box and then pressing OK turns the show preference off. The changed
 * preferences are reset at the end.
 */
package com.ti.ccstudio.ui.workbench;

import static com.ti.ccstudio.ui.workbench.TestUtil.*;
import static org.junit.Assert.*;

import com.ti.ccstudio.ui.CCStudioUIPlugin;
import com.ti.ccstudio.ui.CCStudioUIPreferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The Java heap warning of the detector started at startup.
 */
public class HeapWarningTests
{
	static final String TITLE = "Java Heap Warning";

	@Test public void warningFollowsThresholdAndPreferenceAndToggleTurnsItOff() throws Exception
	{
		IPreferenceStore store = CCStudioUIPlugin.getDefault().getPreferenceStore();
		assertNull(shell(TITLE));
		CCStudioUIPreferences.setShowJVMHeapWarning(false);
		store.setValue("com.ti.ccstudio.ui.JVM_HEAP_THRESHOLD_PERCENTAGE", 0);
		// Gives the detector time to react to the zero threshold, so the following null check
		// shows that the off preference really suppresses the dialog.
		Thread.sleep(2500);
		assertNull(shell(TITLE));

		store.setValue("com.ti.ccstudio.ui.JVM_HEAP_PING_FREQUENCY", 100);
		CCStudioUIPreferences.setShowJVMHeapWarning(true);
		Shell dialog = shell(TITLE);
		assertNotNull(dialog);
		sync(() -> {
			press(button(dialog, "Do not show this warning again"));
			press(button(dialog, "OK"));
		});
		assertTrue(waitFor(() -> !CCStudioUIPreferences.getShowJVMHeapWarning()));
		// Restores the threshold, frequency and show setting so later tests and launches run with
		// the default configuration.
		store.setToDefault("com.ti.ccstudio.ui.JVM_HEAP_THRESHOLD_PERCENTAGE");
		store.setToDefault("com.ti.ccstudio.ui.JVM_HEAP_PING_FREQUENCY");
		CCStudioUIPreferences.setShowJVMHeapWarning(true);
	}
}
