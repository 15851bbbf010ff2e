/*
 * Checks the state left by the IDE's first start in a fresh workspace: the session log, the
 * first-launch and change flags, Java activities, build console wrapping, the code formatter
 * profile, the Resource Explorer start node and the preference defaults. NAME_ASCENDING runs
 * zz_prepareNextLaunch last, after every other test has read that state. It then leaves a broken
 * editor open and the TI C perspective active without its Problems view.
 */
package com.ti.ccstudio.ui.workbench;

import static com.ti.ccstudio.ui.workbench.TestUtil.*;
import static org.junit.Assert.*;

import com.ti.ccstudio.ui.CCStudioUIPreferences;
import com.ti.ccstudio.ui.CCStudioUIStartup;

import java.io.ByteArrayInputStream;
import java.util.Set;

import org.eclipse.cdt.internal.ui.preferences.formatter.FormatterProfileStore;
import org.eclipse.cdt.internal.ui.preferences.formatter.ProfileManager;
import org.eclipse.cdt.internal.ui.preferences.formatter.ProfileVersioner;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ErrorEditorPart;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The first launch in a fresh workspace, with version 5.2.0 and -DstartTIRex=demo/node.
 */
@SuppressWarnings("restriction")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirstLaunchTests
{
	static int countCCSProfiles() throws Exception
	{
		int count = 0;
		for (ProfileManager.Profile p : new FormatterProfileStore(new ProfileVersioner()).readProfiles(InstanceScope.INSTANCE)) {
			// Counts profiles whose id is _CCS, so a duplicate addition would give a count above
			// one.
			count += "_CCS".equals(p.getID()) ? 1 : 0;
		}
		return count;
	}

	static IProject project() throws Exception
	{
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
		if (!project.exists()) {
			// create runs only when the project is missing, and open runs either way, so a fresh
			// or reused workspace both return an open project.
			project.create(null);
		}
		project.open(null);
		return project;
	}

	@Test public void sessionStartIsLoggedWithoutPreviously() throws Exception
	{
		String log = sessionLog();
		assertTrue(log, log.contains("CCS IDE session started!\n\tCCS build: 5.2.0\n\tCCS location: "));
		assertTrue(log, log.contains("\tWorkspace location: " + ResourcesPlugin.getWorkspace().getRoot().getLocation()));
		// A fresh workspace has no earlier session, so the log must not report any previous
		// values.
		assertFalse(log, log.contains("previously"));
		assertTrue(CCStudioUIStartup.isFirstCCSLaunch());
		// With no earlier launch to compare with, none of the change flags may be set.
		assertFalse(CCStudioUIStartup.hasCCSVersionChanged() || CCStudioUIStartup.hasCCSInstallLocationChanged()
			|| CCStudioUIStartup.hasCCSWorkspaceLocationChanged());
	}

	@Test public void firstLaunchDisablesJavaActivitiesAndWrapsBuildConsole() throws Exception
	{
		assertTrue(CUIPlugin.getDefault().getPreferenceStore().getBoolean("buildConsoleWrapLines"));
		Set<?> enabled = PlatformUI.getWorkbench().getActivitySupport().getActivityManager().getEnabledActivityIds();
		// Checking that the activity is defined makes its absence from the enabled set mean
		// disabled, not unknown.
		assertTrue(PlatformUI.getWorkbench().getActivitySupport().getActivityManager().getActivity("org.eclipse.javaDevelopment").isDefined());
		assertFalse(enabled.contains("org.eclipse.javaDevelopment"));
		assertFalse(enabled.contains("org.eclipse.plugInDevelopment"));
	}

	@Test public void codeFormatterProfileIsAdded() throws Exception
	{
		assertEquals(1, countCCSProfiles());
	}

	@Test public void resourceExplorerOpensAtStartNode() throws Exception
	{
		assertTrue(sessionLog().contains("Resource Explorer opened at node: demo/node"));
	}

	@Test public void defaultsAreInForceAndSettersPersist() throws Exception
	{
		assertTrue(CCStudioUIPreferences.getMaximizeWelcomePage());
		assertTrue(CCStudioUIPreferences.getShowInactiveWindowMessages());
		assertTrue(CCStudioUIPreferences.getShowJVMHeapWarning());
		assertEquals(90, CCStudioUIPreferences.getJVMHeapThresholdPercentage());
		assertEquals(1000, CCStudioUIPreferences.getJVMHeapPingFrequency());
		// Writes a non-default value that no test in this class reads back.
		CCStudioUIPreferences.setShowInactiveWindowMessages(false);
	}

	/** Leaves a broken editor open and the TI C perspective active without its Problems view. */
	@Test public void zz_prepareNextLaunch() throws Exception
	{
		IFile broken = project().getFile("x.broken");
		if (!broken.exists()) {
			broken.create(new ByteArrayInputStream(new byte[0]), true, null);
		}
		IWorkbenchPage page = page();
		sync(() -> IDE.openEditor(page, broken));
		// The first editor being an ErrorEditorPart shows that the file's editor failed to
		// initialize and the workbench put its error part in its place.
		assertTrue(sync(() -> page.getEditorReferences()[0].getEditor(false) instanceof ErrorEditorPart));
		sync(() -> {
			page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId("com.ti.ccstudio.TICPerspective"));
			// The view is hidden after the switch, so it is removed from the TI C perspective
			// rather than from the one active before.
			page.hideView(page.findView("org.eclipse.ui.views.ProblemView"));
			return null;
		});
	}
}
