package com.ti.ccstudio.ui.workbench;

import com.ti.ccstudio.ui.CCStudioUIStartup;

import java.io.FileWriter;
import java.io.PrintWriter;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the JUnit classes named by the system property ccs.tests (comma separated) inside the
 * workbench once the plug-in's startup is complete, prints "N passed, N failed", appends it to
 * the file named by ccs.tests.result, and closes the workbench unless a test closes it.
 */
public class WorkbenchTestRunner implements IStartup
{
	public static volatile boolean closedByTest;

	@Override
	public void earlyStartup()
	{
		final String names = System.getProperty("ccs.tests");
		if (names == null) {
			return;
		}
		new Thread(() -> {
			int run = 0, failed = 0;
			try {
				long end = System.currentTimeMillis() + 60000;
				while (!CCStudioUIStartup.isComplete() && System.currentTimeMillis() < end) {
					Thread.sleep(200);
				}
				Thread.sleep(1000);
				TestUtil.sync(() -> { });
				for (String name : names.split(",")) {
					Result result = new JUnitCore().run(Class.forName(name.trim()));
					run += result.getRunCount();
					failed += result.getFailureCount();
					for (Failure failure : result.getFailures()) {
						System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
					}
				}
			} catch (Throwable e) {
				e.printStackTrace(System.out);
				failed++;
			}
			String summary = (run - Math.min(run, failed)) + " passed, " + failed + " failed";
			System.out.println(summary);
			try (PrintWriter out = new PrintWriter(new FileWriter(System.getProperty("ccs.tests.result"), true))) {
				out.println(summary);
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			if (!closedByTest) {
				Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
			}
		}, "workbench tests").start();
	}
}
