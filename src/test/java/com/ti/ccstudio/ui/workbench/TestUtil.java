package com.ti.ccstudio.ui.workbench;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers of the workbench tests: running on the UI thread, waiting, the error log and dialogs.
 */
public class TestUtil
{
	public static <T> T sync(Callable<T> call) throws Exception
	{
		AtomicReference<T> value = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				value.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return value.get();
	}

	public static void sync(Runnable run) throws Exception
	{
		sync(() -> { run.run(); return null; });
	}

	public static IWorkbenchPage page() throws Exception
	{
		return sync(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage());
	}

	/** Waits up to ten seconds for the condition, checked on the UI thread. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 100; i++) {
			if (sync(condition)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** The error log of this session. */
	public static String sessionLog() throws Exception
	{
		String log = new String(Files.readAllBytes(Paths.get(Platform.getLogFileLocation().toOSString())), "UTF-8");
		return log.substring(log.lastIndexOf("!SESSION"));
	}

	/** Waits for a shell with the given title. */
	public static Shell shell(String title) throws Exception
	{
		AtomicReference<Shell> found = new AtomicReference<>();
		waitFor(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.isVisible() && title.equals(shell.getText())) {
					found.set(shell);
				}
			}
			return found.get() != null;
		});
		return found.get();
	}

	/** Finds a control of the type in the control's tree: a button by its text, or the first one when text is null. */
	public static <T extends Control> T find(Control control, Class<T> type, String text)
	{
		if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static Button button(Control control, String text)
	{
		return find(control, Button.class, text);
	}

	/** Presses the button as a user would, selection first for a check box. */
	public static void press(Button button)
	{
		if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}
}
