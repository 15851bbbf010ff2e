package com.ti.ccstudio.ui;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;

/**
 * Checks the JVM heap in use at the ping frequency of the preferences and warns the user once per
 * session when it passes the threshold percentage of the maximum heap. The toggle of the warning
 * turns it off for good. Checking stops when the workbench closes.
 */
public class JavaHeapDetector implements Runnable
{
	private final IWorkbench workbench;
	private boolean warned = false;
	
	public JavaHeapDetector(IWorkbench workbench)
	{
		this.workbench = workbench;
		workbench.getDisplay().asyncExec(this);
	}
	
	@Override
	public void run()
	{
		Display display = workbench.getDisplay();
		if (workbench.isClosing() || display.isDisposed() || warned) {
			return;
		}
		if (CCStudioUIPreferences.getShowJVMHeapWarning()) {
			Runtime runtime = Runtime.getRuntime();
			long used = runtime.totalMemory() - runtime.freeMemory();
			if (used * 100 >= runtime.maxMemory() * CCStudioUIPreferences.getJVMHeapThresholdPercentage()) {
				warned = true;
				MessageDialogWithToggle dlg = MessageDialogWithToggle.openWarning(display.getActiveShell(),
					"Java Heap Warning", //$NON-NLS-1$
					"The IDE is using " + used / (1024 * 1024) + " MB of its maximum Java heap of " //$NON-NLS-1$ //$NON-NLS-2$
						+ runtime.maxMemory() / (1024 * 1024) + " MB. Save your work; the IDE may run out of memory.", //$NON-NLS-1$
					"Do not show this warning again", false, null, null); //$NON-NLS-1$
				if (dlg.getToggleState()) {
					CCStudioUIPreferences.setShowJVMHeapWarning(false);
				}
				return;
			}
		}
		display.timerExec(Math.max(1, CCStudioUIPreferences.getJVMHeapPingFrequency()), this);
	}
}
