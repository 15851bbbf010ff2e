/*
 * Runs Install Device Support end to end. The command stays disabled until an executable
 * installer, named after the ccs.version property, exists in install_info beside the Eclipse
 * install folder. Each run of the command then opens a confirmation dialog. Cancel only closes the
 * dialog and leaves the workbench open. OK is pressed last, and the test returns at once because
 * the workbench is expected to close.
 */
package com.ti.ccstudio.ui.workbench;

import static com.ti.ccstudio.ui.workbench.TestUtil.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

/**
 * Install Device Support, run last: OK closes the IDE, and the installer the test put in
 * install_info then writes its arguments to installer-args.txt beside it (checked by the script).
 */
public class InstallDeviceSupportTests
{
	static final String ID = "com.ti.ccstudio.ui.commands.installDeviceSupport";

	@Test public void enabledByInstallerFileCancelKeepsIdeOpenOkClosesIt() throws Exception
	{
		File info = new File(new File(Platform.getInstallLocation().getURL().getPath()).getParentFile(), "install_info");
		File installer = new File(info, "ccs_setup_" + System.getProperty("ccs.version") + ".run");
		// Removes an installer left by an earlier run so the disabled check starts from a known
		// state.
		installer.delete();
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(ID);
		assertFalse(sync(() -> command.isEnabled()));
		info.mkdirs();
		Files.write(installer.toPath(), ("#!/bin/sh\necho \"$@\" > '" + new File(info, "installer-args.txt") + "'\n").getBytes());
		installer.setExecutable(true);
		assertTrue(sync(() -> command.isEnabled()));

		for (String answer : new String[] { "Cancel", "OK" }) {
			// Executed asynchronously so the command's dialog can block the UI thread while this
			// thread waits for it through shell.
			Display.getDefault().asyncExec(() -> {
				try {
					PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(ID, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			Shell dialog = shell("Install Device Support");
			assertNotNull(dialog);
			if (answer.equals("OK")) {
				// Keeps WorkbenchTestRunner from closing the workbench itself, since pressing OK
				// closes it.
				WorkbenchTestRunner.closedByTest = true;
				// Queued without waiting, so the test thread never blocks on a UI thread that is
				// closing the workbench.
				Display.getDefault().asyncExec(() -> press(button(dialog, answer)));
				return;
			}
			sync(() -> press(button(dialog, answer)));
			assertTrue(waitFor(() -> dialog.isDisposed()));
			assertFalse(sync(() -> PlatformUI.getWorkbench().isClosing()));
		}
	}
}
