/*
 * Runs at workbench early startup to log session details, make one-time workbench adjustments and
 * persist this session's image info for the next session. The previous snapshot is loaded lazily
 * and cached. Because earlyStartup loads it before saving the current info, every change query in
 * this session compares against the prior session. Most UI work is posted with asyncExec to the
 * display thread, so it may still be pending when earlyStartup returns and isComplete is set. The
 * finally block saves the current info even when a step throws.
 */
package com.ti.ccstudio.ui;

import com.ti.ccstudio.core.PathManager;
import com.ti.ccstudio.internal.ui.support.EclipseSupportActivity;
import com.ti.ccstudio.resource.explorer.IResourceExplorer;
import com.ti.ccstudio.resource.explorer.ResourceExplorerOpener;
import com.ti.ccstudio.ui.CCStudioUIPreferences.CCSImageInfo;
import com.ti.ccstudio.ui.internal.decorations.DecorationManager;
import com.ti.ccstudio.ui.tray.TrayManager;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.internal.ui.preferences.PreferencesAccess;
import org.eclipse.cdt.internal.ui.preferences.formatter.FormatterProfileManager;
import org.eclipse.cdt.internal.ui.preferences.formatter.FormatterProfileStore;
import org.eclipse.cdt.internal.ui.preferences.formatter.ProfileManager;
import org.eclipse.cdt.internal.ui.preferences.formatter.ProfileVersioner;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.internal.ErrorEditorPart;
import org.osgi.framework.Version;

public class CCStudioUIStartup implements IStartup
{
	/**
	 * Key under which the snapshot is stored in the preference store used by
	 * CCStudioUIPreferences.
	 */
	private static final String PREF__CCS_IMAGE_INFO = "CCStudioUIStartup.CCS_IMAGE_INFO";
	
	private static CCSImageInfo previousCCSImageInfo;
	/**
	 * Set only after earlyStartup gets past its try/finally. If an exception escapes, the flag
	 * stays false.
	 */
	private static boolean isComplete = false;
	
	
	/**
	 * Synchronized so concurrent first calls load only once. Caching works because load never
	 * returns null, so later calls return the pre-save snapshot rather than the one earlyStartup
	 * writes.
	 */
	private static synchronized CCSImageInfo getPreviousCCSImageInfo()
	{
		if (previousCCSImageInfo == null) {
			previousCCSImageInfo = CCStudioUIPreferences.getPreviousCCSImageInfo(PREF__CCS_IMAGE_INFO);
		}
		return previousCCSImageInfo;
	}
	
	public static boolean isComplete()
	{
		return isComplete;
	}
	
	/**
	 * Returns true if current CCS session is the first launch of CCS in an Eclipse workspace.
	 */
	public static boolean isFirstCCSLaunch()
	{
		return CCStudioUIPreferences.isFirstCCSLaunch();
	}

	/**
	 * Returns true if CCS workspace location has changed between current CCS session and the previous session.
	 */
	public static boolean hasCCSWorkspaceLocationChanged()
	{
		return CCStudioUIPreferences.hasCCSWorkspaceLocationChanged(getPreviousCCSImageInfo());
	}
	
	/**
	 * Returns true if CCS installation location has changed between current CCS session and the previous session.
	 */
	public static boolean hasCCSInstallLocationChanged()
	{
		return CCStudioUIPreferences.hasCCSInstallLocationChanged(getPreviousCCSImageInfo());
	}
	
	/**
	 * Returns true if CCS version has changed between current CCS session and the previous session.
	 */
	public static boolean hasCCSVersionChanged()
	{
		return CCStudioUIPreferences.hasCCSVersionChanged(getPreviousCCSImageInfo());
	}
	
	@Override
	public void earlyStartup()
	{
		final boolean isFirstLaunch = CCStudioUIPreferences.isFirstCCSLaunch();
		CCSImageInfo currentImageInfo = CCStudioUIPreferences.getCurrentCCSImageInfo();
		CCSImageInfo previousImageInfo = getPreviousCCSImageInfo();
		
		StringBuilder sb_sessionStart = new StringBuilder("CCS IDE session started!");
		
		sb_sessionStart.append("\n\tCCS build: ").append(currentImageInfo.version);
		// The "(previously: ...)" suffix appears only on a change, and never on a first launch. An
		// example is "CCS build: 5.3.0 (previously: 5.2.1)".
		if (CCStudioUIPreferences.hasCCSVersionChanged(previousImageInfo)) {
			sb_sessionStart.append(" (previously: ").append(previousImageInfo.version).append(')');
		}
		
		sb_sessionStart.append("\n\tCCS location: ").append(currentImageInfo.installLocation);
		if (CCStudioUIPreferences.hasCCSInstallLocationChanged(previousImageInfo)) {
			sb_sessionStart.append(" (previously: ").append(previousImageInfo.installLocation).append(')');
		}
		
		sb_sessionStart.append("\n\tWorkspace location: ").append(currentImageInfo.workspaceLocation);
		if (CCStudioUIPreferences.hasCCSWorkspaceLocationChanged(previousImageInfo)) {
			sb_sessionStart.append(" (previously: ").append(previousImageInfo.workspaceLocation).append(')');
		}

		CCStudioUIPlugin.log(sb_sessionStart.toString(), null);
		
		final IWorkbench workbench = PlatformUI.getWorkbench();
		// Added before the try block, so the listener is registered even if a later step throws.
		workbench.addWorkbenchListener(new IWorkbenchListener() {
			public boolean preShutdown(IWorkbench workbench, boolean forced) {
				// Closes editors that failed to open, in every window, without saving. Returning true
				// lets shutdown proceed.
				for (IWorkbenchWindow window : workbench.getWorkbenchWindows())
				for (IWorkbenchPage page : window.getPages()) {
					for (IEditorReference editorRef : page.getEditorReferences()) {
						// Passing false avoids restoring editors that were never materialized, so
						// only already-created editors are inspected.
						IEditorPart editor = editorRef.getEditor(false);
						if (editor instanceof ErrorEditorPart) {
							page.closeEditor(editor, /*save*/false);
						}
					}
				}
				return true;
			}
			
			public void postShutdown(IWorkbench workbench) {
			}
		});
		
		// These steps run in order on the calling thread. Several only post work to the display,
		// and an exception stops the remaining steps but still reaches the finally block.
		try {
			disableJDTCapabilities(workbench, isFirstLaunch);
			resetPerspectives(workbench, isFirstLaunch, previousImageInfo);
			execErrorReportingTool();
			DecorationManager.INSTANCE.start();
			// The tray is started on every OS except Linux.
			if (!"linux".equals(Platform.getOS())) {
				TrayManager.INSTANCE.start();
			}
			// Created only for its constructor's effect; no reference is kept.
			new JavaHeapDetector(workbench);
			addCCSCodeFormatProfile();
			// Applied only on the first launch, so a user's later change to this CDT preference is
			// not overwritten.
			if (isFirstLaunch) {
				CUIPlugin.getDefault().getPreferenceStore().setValue("buildConsoleWrapLines", true);
			}
			
			// open Resource Explorer at the node given by the "startTIRex" system property
			String defaultNode = System.getProperty("startTIRex");
			// When the system property is absent, nothing is opened.
			if (defaultNode != null) {
				startTIRex( defaultNode);
			}
		}
		finally {
			// Saving here means the snapshot for the next session reflects this session even on
			// failure. Any exception still propagates, leaving isComplete false.
			CCStudioUIPreferences.saveCurrentCCSImageInfo(PREF__CCS_IMAGE_INFO);
		}
		isComplete = true;
	}
	
	/**
	 * Runs later on the display thread and falls back to the first window when none is active. Any
	 * failure, including having no window at all, is silently ignored.
	 */
	private void startTIRex(final String defaultNode)
	{
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(new Runnable() {
			@Override public void run()
			{
				try {
					IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
					if (window == null) {
						window = workbench.getWorkbenchWindows()[0];
					}
					
					IResourceExplorer editor = ResourceExplorerOpener.openEditor(window,  false);
					editor.selectNode(defaultNode);
				} catch (Exception ignored) {
					
				}
			}
		});
	}
	/**
	 * Using Eclipse CDT settings, add default TI code format profile(s) to the profile list
	 */
	private void addCCSCodeFormatProfile() {
		// Works on the CDT formatter profiles in instance scope. If a custom profile with id
		// "_CCS" already exists, it changes nothing. Otherwise it loads the profiles bundled in
		// CodeFormatterProfile.xml, upgrades them, adds them, then writes and commits.
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(new Runnable() {
			@Override public void run()
			{
				try {
					ProfileVersioner versioner = new ProfileVersioner();
					FormatterProfileStore store = new FormatterProfileStore(versioner);
					IScopeContext scope = PreferencesAccess.getOriginalPreferences().getInstanceScope();
					List<ProfileManager.Profile> profiles = store.readProfiles(scope);
					// No stored profiles gives null, which is replaced with an empty list so the
					// manager and the loop below can still work.
					if (profiles == null) {
						profiles = new ArrayList<ProfileManager.Profile>();
					}
					FormatterProfileManager profileManager = new FormatterProfileManager(profiles, scope, PreferencesAccess.getOriginalPreferences(), versioner);
					
					{
						// do we have the TI profile in place?
						for (ProfileManager.Profile profile : profiles) {
							if (profile instanceof ProfileManager.CustomProfile) {
								String id = profile.getID();
								// Returning exits the Runnable, so nothing is written when the
								// profile is already present.
								if ("_CCS".equals(id)) {
									// yes: we're done
									return;
								}
							}
						}
						
						// no: read profiles from XML file, update and add to list
						URL url = CCStudioUIPlugin.getDefault().getBundle().getEntry("CodeFormatterProfile.xml");
						// Converts the bundle entry to a file URL, extracting it if needed, so it
						// can be read as a File.
						url = FileLocator.toFileURL(url);
						File profileXmlFile = new File(url.getPath());
						List<?> ccsProfiles = store.readProfilesFromFile(profileXmlFile);
						for (Object p : ccsProfiles) {
							if (p instanceof ProfileManager.CustomProfile) {
								ProfileManager.CustomProfile cProfile = (ProfileManager.CustomProfile) p;
								// Each bundled profile is upgraded to the versioner's current
								// format before it is added.
								versioner.update(cProfile);
								profileManager.addProfile(cProfile);
							}
						}
						
						// Writes the sorted list to the store and then commits the manager's
						// selection to the same scope.
						store.writeProfiles(profileManager.getSortedProfiles(), scope);
						profileManager.commitChanges(scope);
					}
				} catch (Exception e) {
					CCStudioUIPlugin.log(e);
				}
			}
		});
	}
	
	/**
	 * Acts only on the first launch. It removes two activity ids from a mutable copy of the
	 * enabled set and applies the result on the display thread.
	 */
	private void disableJDTCapabilities(final IWorkbench workbench, boolean isFirstLaunch)
	{
		if (!isFirstLaunch) {
			return;
		}
		
		final Display display = Display.getDefault();
		display.asyncExec(new Runnable() {
			@Override public void run()
			{
				IWorkbenchActivitySupport activitySupport = workbench.getActivitySupport();
				Set<String> activities = new HashSet<String>(activitySupport.getActivityManager().getEnabledActivityIds());
				activities.remove("org.eclipse.javaDevelopment");
				activities.remove("org.eclipse.plugInDevelopment");
				activitySupport.setEnabledActivityIds(activities);
			}
		});
	}
	
	/**
	 * Applies only when a previous session exists and its snapshot version is below 5.3.0. A
	 * missing snapshot parses as the empty version, so it also qualifies. For example, a previous
	 * version of 5.2.1 gives compareTo < 0, so a reset follows.
	 */
	@SuppressWarnings("deprecation")
	private void resetPerspectives(final IWorkbench workbench, boolean isFirstLaunch, CCSImageInfo previousImageInfo)
	{
		try {
			if (!isFirstLaunch && previousImageInfo.version.compareTo(Version.parseVersion("5.3.0")) < 0) {
				
				final IPerspectiveListener perspectiveListener = new IPerspectiveListener() {
					// One listener instance is shared by every window, so each of the two
					// perspectives is reset at most once per session overall.
					private boolean doneReset_Edit;
					private boolean doneReset_Debug;
					
					@Override public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor pd)
					{
						if ("com.ti.ccstudio.TICPerspective".equals(pd.getId()) && !doneReset_Edit) {
							doneReset_Edit = true;
							page.resetPerspective();
						}
						if ("com.ti.ccstudio.TIDebugPerspective".equals(pd.getId()) && !doneReset_Debug) {
							doneReset_Debug = true;
							page.resetPerspective();
						}
					}
					
					@Override public void perspectiveChanged(IWorkbenchPage page,
							IPerspectiveDescriptor perspective, String changeId)
					{
					}
				};
				
				// The listener is registered on each window and also called directly for each
				// page's current perspective, so a perspective already showing is reset without
				// waiting for a new activation.
				workbench.getDisplay().asyncExec(new Runnable() {
					@Override public void run()
					{
						for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
							window.addPerspectiveListener(perspectiveListener);
							for (IWorkbenchPage page : window.getPages()) {
								IPerspectiveDescriptor pd = page.getPerspective();
								if (pd != null) {
									perspectiveListener.perspectiveActivated(page, pd);
								}
							}
						}
					}
				});
			}
		}
		catch (Exception e) {
			CCStudioUIPlugin.log(e);
		}
	}
	
	/**
	 * Runs only on the win32 windowing system outside development mode, and only if the executable
	 * exists under the debug server's bin directory. The process is started and not waited on.
	 */
	private void execErrorReportingTool()
	{
		try {
			if ("win32".equals(Platform.getWS()) && !Platform.inDevelopmentMode()) {
				IPath dsDir = PathManager.INSTANCE.getDebugServerDir();
				IPath toolPath = dsDir.append("bin/ErrorReportingTool.exe");
				File exeFile = new File(toolPath.toOSString());
				
				if (exeFile.exists()) {
					IPath logFile = EclipseSupportActivity.getWSLogFilePath();
					IPath systemSummaryFile = new Path(EclipseSupportActivity.getSystemSummaryFile().getAbsolutePath());
					IPath ccsComponentFile = new Path(EclipseSupportActivity.getCCSPropertiesFile().getAbsolutePath());
					
					// Works on a copy of the environment with the debug server's ../common/bin
					// directory appended to the path variable. The key is "PATH" when that name
					// exists, otherwise "Path". For example, "C:\x" becomes
					// "C:\x;<dsDir>/../common/bin".
					Map<String, String> env = new HashMap<String, String>(System.getenv());
					String pathKey = env.get("PATH") != null ? "PATH" : "Path";
					env.put(pathKey, env.get(pathKey) + ";" + dsDir.append("../common/bin").toString());
					int i = 0;
					// Runtime.exec expects the environment as "NAME=value" strings, so the map is
					// flattened into that form.
					String[] envArray = new String[env.size()];
					for (Map.Entry<String, String> e : env.entrySet()) {
						envArray[i++] = e.getKey() + '=' + e.getValue();
					}
					Runtime.getRuntime().exec(
						new String[] { exeFile.getAbsolutePath(),
							"/s", "/t",
							"/l", logFile.toPortableString(),
							"/f", systemSummaryFile.toOSString(),
							ccsComponentFile.toOSString() },
						envArray
					);
				}
			}
		}
		catch (Exception e) {
			// Any failure in locating or launching the tool is logged and does not stop startup.
			CCStudioUIPlugin.log(e);
		}
	}
}
