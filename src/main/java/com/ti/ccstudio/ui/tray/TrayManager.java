/*
 * Holds one shared instance whose start queues the tray setup on the UI thread. The item is
 * created at most once: once it is set, later runs return early, and nothing is created when
 * getSystemTray returns null. Selecting the item un-minimizes and activates the active workbench
 * window, or the first window when none is active.
 */
package com.ti.ccstudio.ui.tray;

import com.ti.ccstudio.ui.CCStudioUIImages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Puts the application icon into the system tray. Selecting it brings the workbench window to the
 * front. Nothing is shown when the display has no tray.
 */
public class TrayManager
{
	public static final TrayManager INSTANCE = new TrayManager();
	
	private TrayItem item;
	
	private TrayManager()
	{
	}
	
	public void start()
	{
		final Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(new Runnable() {
			@Override public void run()
			{
				Tray tray = display.getSystemTray();
				if (tray == null || item != null) {
					return;
				}
				item = new TrayItem(tray, SWT.NONE);
				item.setImage(CCStudioUIImages.getImage(CCStudioUIImages.IMG_OBJ_APP));
				item.setToolTipText(display.getAppName());
				item.addListener(SWT.Selection, event -> {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					// getActiveWorkbenchWindow returns null when no workbench window has focus, so
					// the code falls back to the first open window.
					if (window == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
						window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
					}
					if (window != null) {
						Shell shell = window.getShell();
						shell.setMinimized(false);
						shell.forceActive();
					}
				});
			}
		});
	}
}
