package com.ti.ccstudio.ui.workbench;

import static com.ti.ccstudio.ui.workbench.TestUtil.*;
import static org.junit.Assert.*;

import com.ti.ccstudio.ui.CCStudioUIPreferences;
import com.ti.ccstudio.ui.CCStudioUIStartup;

import org.eclipse.ui.IWorkbenchPage;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The second launch (version 5.3.0 after 5.2.0) and the third (5.3.0 again) on the first
 * launch's workspace.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LaterLaunchTests
{
	static final boolean SECOND = "second".equals(System.getProperty("ccs.launch"));

	@Test public void changesAreLoggedWithPreviousValues() throws Exception
	{
		String log = sessionLog();
		assertFalse(CCStudioUIStartup.isFirstCCSLaunch());
		assertEquals(SECOND, log.contains("CCS build: 5.3.0 (previously: 5.2.0)"));
		assertEquals(SECOND, CCStudioUIStartup.hasCCSVersionChanged());
		assertFalse(CCStudioUIStartup.hasCCSInstallLocationChanged());
		assertFalse(CCStudioUIStartup.hasCCSWorkspaceLocationChanged());
		// The second launch's log has one "previously" entry, so split gives two parts. The third
		// launch has none, which gives one part.
		assertEquals(log, SECOND ? 2 : 1, log.split("previously").length);
	}

	@Test public void perspectiveIsResetOnlyAfterUpgradeFromBelow530() throws Exception
	{
		IWorkbenchPage page = page();
		assertEquals("com.ti.ccstudio.TICPerspective", sync(() -> page.getPerspective().getId()));
		// The Problems view is present only on the second launch, where the upgrade reset the
		// perspective.
		assertEquals(SECOND, sync(() -> page.findView("org.eclipse.ui.views.ProblemView") != null));
		// Hides the view so the third launch can show that no reset brings it back.
		sync(() -> page.hideView(page.findView("org.eclipse.ui.views.ProblemView")));
	}

	@Test public void codeFormatterProfileIsNotAddedAgain() throws Exception
	{
		assertEquals(1, FirstLaunchTests.countCCSProfiles());
	}

	@Test public void brokenEditorWasClosedAtShutdown() throws Exception
	{
		// No editor is restored, because the broken one was closed when the previous launch shut
		// down.
		assertEquals(0, sync(() -> page().getEditorReferences().length).intValue());
	}

	@Test public void setterValueSurvivesRestart() throws Exception
	{
		assertFalse(CCStudioUIPreferences.getShowInactiveWindowMessages());
	}
}
