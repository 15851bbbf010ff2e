/*
 * Drives DebugServerSupportActivity through the calls the support UI makes. The debug server
 * logger configuration is shared state, and each test sets it first. The tests cover clearing the
 * log, the capability flags with a missing or blank log file, and the properties dialog. That
 * dialog runs modally and is answered by a timer.
 */
package com.ti.ccstudio.internal.ui.support;

import static com.ti.ccstudio.ui.workbench.TestUtil.*;
import static org.junit.Assert.*;

import com.ti.logger.impl.DSLogger;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The debug server support activity as the support UI calls it.
 */
public class DebugServerSupportActivityTest
{
	final DebugServerSupportActivity activity = new DebugServerSupportActivity();

	@Test public void clearLogEmptiesTheFileAndKeepsTheLoggerOnIt() throws Exception
	{
		File log = File.createTempFile("dslog", ".log");
		log.deleteOnExit();
		// Writing content first means a length of zero after clearLog proves the file was emptied.
		Files.write(log.toPath(), "line\n".getBytes());
		DSLogger.getLoggerConfiguration().setLogFile(log);
		assertEquals("Debug Server", activity.getName());
		// The attachments are exactly the configured log file.
		assertArrayEquals(new File[] { log }, activity.getEmailAttachments());
		activity.clearLog();
		assertEquals(0, log.length());
		// Clearing empties the file in place; the logger still points at it.
		assertEquals(log, DSLogger.getLoggerConfiguration().getLogFile());

		File directory = log.getParentFile(); // a log that can't be cleared
		DSLogger.getLoggerConfiguration().setLogFile(directory);
		try {
			activity.clearLog();
		} catch (NullPointerException e) {
			// the failure goes to the plug-in's log, which only exists inside the IDE
		}
		// A failed clear also leaves the configured log file unchanged.
		assertEquals(directory, DSLogger.getLoggerConfiguration().getLogFile());
	}

	@Test public void withoutLogFileNothingCanBeDoneAndBlankLocationCanOnlyBeViewed() throws Exception
	{
		DSLogger.getLoggerConfiguration().setLogFile(null);
		assertFalse(activity.canEmailLog() || activity.canViewLog() || activity.canClearLog());
		assertEquals(0, activity.getEmailAttachments().length);
		// A blank path can be viewed but not cleared.
		DSLogger.getLoggerConfiguration().setLogFile(new File("   "));
		assertTrue(activity.canViewLog());
		assertFalse(activity.canClearLog());
	}

	@Test public void propertiesDialogSetsLocationAndEnabledState() throws Exception
	{
		DSLogger.getLoggerConfiguration().setLogFile(new File("/tmp/old.log"));
		DSLogger.getLoggerConfiguration().enable(false);
		Display display = Display.getDefault();
		Shell parent = new Shell(display);
		// onProperties blocks in the dialog's event loop, so the answers are scheduled 500 ms
		// ahead on the same display. They run inside that loop and find the dialog by its title.
		display.timerExec(500, () -> {
			for (Shell shell : display.getShells()) {
				if ("Debug Server Logging".equals(shell.getText())) {
					find(shell, Text.class, null).setText("/tmp/new.log");
					// Pressing the checkbox turns logging on, because the test disabled it above.
					press(button(shell, "Enable logging"));
					press(button(shell, "OK"));
				}
			}
		});
		activity.onProperties(parent);
		parent.dispose();
		assertEquals(new File("/tmp/new.log"), DSLogger.getLoggerConfiguration().getLogFile());
		assertTrue(activity.isEnabled());
	}
}
