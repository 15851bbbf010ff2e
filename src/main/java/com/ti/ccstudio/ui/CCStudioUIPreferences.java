/*
 * Holds the plugin's preference keys and, once per class load, works out whether this is the first
 * launch and whether the workspace location, install location or version differ from what the
 * previous session stored. The static initializer compares each stored value with the live one,
 * overwrites the stored value when they differ, and builds a CCSImageInfo from the live values;
 * these flags and that info stay fixed for the session. The has...Changed methods combine those
 * flags with a snapshot the caller supplies, which is saved and reloaded under a caller-chosen
 * key. initialize registers the defaults returned by the getters until a value is set.
 */
package com.ti.ccstudio.ui;

import com.ti.ccstudio.core.PathManager;
import com.ti.common.core.BaseTIPlugin;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.Version;

public abstract class CCStudioUIPreferences
{
	/**
	 * Declared first, so it is ready before the field initializers and static block below use it.
	 */
	private static final IPreferenceStore STORE = CCStudioUIPlugin.getDefault().getPreferenceStore();
	
	private static final String PREFIX = "com.ti.ccstudio.ui."; //$NON-NLS-1$
	
	private static final String PREF__IS_NOT_FIRST_CCS_LAUNCH = PREFIX + "IS_NOT_FIRST_CCS_LAUNCH"; //$NON-NLS-1$
	private static final String PREF__CCS_WORKSPACE_LOCATION = PREFIX + "CCS_WORKSPACE_LOCATION"; //$NON-NLS-1$
	private static final String PREF__CCS_INSTALL_LOCATION = PREFIX + "CCS_INSTALL_LOCATION"; //$NON-NLS-1$
	private static final String PREF__CCS_VERSION = PREFIX + "CCS_VERSION"; //$NON-NLS-1$
	
	private static final String PREF__MAXIMIZE_WELCOME_PAGE = PREFIX + "MAXIMIZE_WELCOME_PAGE"; //$NON-NLS-1$
	private static final String PREF__SHOW_INACTIVE_WINDOW_MESSAGES = PREFIX + "SHOW_INACTIVE_WINDOW_MESSAGES"; //$NON-NLS-1$
	private static final String PREF__SHOW_JVM_HEAP_WARNING = PREFIX + "SHOW_JVM_HEAP_WARNING"; //$NON-NLS-1$
	private static final String PREF__JVM_HEAP_THRESHOLD_PERCENTAGE = PREFIX + "JVM_HEAP_THRESHOLD_PERCENTAGE"; //$NON-NLS-1$
	private static final String PREF__JVM_HEAP_PING_FREQUENCY = PREFIX + "JVM_HEAP_PING_FREQUENCY"; //$NON-NLS-1$
	
	/**
	 * Immutable triple of workspace location, install location and version, stored as one string
	 * under a caller-chosen key.
	 */
	public static class CCSImageInfo
	{
		public final IPath workspaceLocation;
		public final IPath installLocation;
		public final Version version;
		
		private CCSImageInfo(
			IPath workspaceLocation,
			IPath installLocation,
			Version version)
		{
			this.workspaceLocation = workspaceLocation;
			this.installLocation = installLocation;
			this.version = version;
		}
		
		private void save(String key)
		{
			STORE.setValue(key, new StringBuilder()
				.append(workspaceLocation.toString())
				.append('|')
				.append(installLocation.toString())
				.append('|')
				.append(version.toString())
				.toString());
		}
		
		/**
		 * Never returns null: any part that is absent or fails to parse keeps its empty default.
		 */
		private static CCSImageInfo load(String key)
		{
			IPath workspaceLocation = Path.EMPTY;
			IPath installLocation = Path.EMPTY;
			Version version = Version.emptyVersion;
			
			try {
				String value = STORE.getString(key);
				if (value != null) {
					// A limit of 3 puts any further '|' into the version part. A two-part value is
					// read as "install|version", with the workspace left empty.
					String[] parts = value.split("\\|", 3); //$NON-NLS-1$
					if (parts.length == 3) {
						workspaceLocation = Path.fromOSString(parts[0]);
						installLocation = Path.fromOSString(parts[1]);
						version = Version.parseVersion(parts[2]);
					}
					else if (parts.length == 2) {
						installLocation = Path.fromOSString(parts[0]);
						version = Version.parseVersion(parts[1]);
					}
				}
			}
			catch (Exception ignored) {
			}
			
			return new CCSImageInfo(workspaceLocation, installLocation, version);
		}
	}
	
	private static boolean isFirstLaunch = !STORE.getBoolean(PREF__IS_NOT_FIRST_CCS_LAUNCH);
	private static boolean hasCCSWorkspaceLocationChanged = false;
	private static boolean hasCCSInstallLocationChanged = false;
	private static boolean hasCCSVersionChanged = false;
	
	private static CCSImageInfo currentCCSImageInfo;
	
	static {
		STORE.setValue(PREF__IS_NOT_FIRST_CCS_LAUNCH, true);
		
		// A missing key yields an empty string, so the first session always finds a difference and
		// stores the live location.
		IPath previousWorkspaceLocation = Path.fromOSString(STORE.getString(PREF__CCS_WORKSPACE_LOCATION));
		IPath currentWorkspaceLocation = ResourcesPlugin.getWorkspace().getRoot().getLocation();
		if (!previousWorkspaceLocation.equals(currentWorkspaceLocation)) {
			hasCCSWorkspaceLocationChanged = true;
			STORE.setValue(PREF__CCS_WORKSPACE_LOCATION, currentWorkspaceLocation.toString());
		}
		
		IPath previousInstallLocation = Path.fromOSString(STORE.getString(PREF__CCS_INSTALL_LOCATION));
		IPath currentInstallLocation = PathManager.INSTANCE.getProductDir();
		if (!previousInstallLocation.equals(currentInstallLocation)) {
			hasCCSInstallLocationChanged = true;
			STORE.setValue(PREF__CCS_INSTALL_LOCATION, currentInstallLocation.toString());
		}
		
		// An empty stored string parses to the empty version, which differs from any real version.
		Version previousCCSVersion = Version.parseVersion(STORE.getString(PREF__CCS_VERSION));
		Version currentVersion = BaseTIPlugin.getCCSVersion();
		if (!previousCCSVersion.equals(currentVersion)) {
			hasCCSVersionChanged = true;
			STORE.setValue(PREF__CCS_VERSION, currentVersion.toString());
		}
		
		// Built from the live values rather than the stored ones, so it describes this session
		// even when nothing changed.
		currentCCSImageInfo = new CCSImageInfo(currentWorkspaceLocation, currentInstallLocation, currentVersion);
	}
	
	/**
	 * Defaults are not persisted; the getters return them until a setter stores a value.
	 */
	public static void initialize()
	{
		// this method is an excellent catching point for preference initialization
		STORE.setDefault(PREF__MAXIMIZE_WELCOME_PAGE, true);
		STORE.setDefault(PREF__SHOW_INACTIVE_WINDOW_MESSAGES, true);
		STORE.setDefault(PREF__SHOW_JVM_HEAP_WARNING, true);
		STORE.setDefault(PREF__JVM_HEAP_THRESHOLD_PERCENTAGE, 90);
		STORE.setDefault(PREF__JVM_HEAP_PING_FREQUENCY, 1000);
	}
	
	public static boolean isFirstCCSLaunch()
	{
		return isFirstLaunch;
	}
	

	/**
	 * Returns {@code true} if CCS workspace location has changed between the previous and the current CCS sessions.
	 * Always {@code false} on the first launch; {@code true} if no last known image info is given.
	 */
	public static boolean hasCCSWorkspaceLocationChanged(CCSImageInfo lastKnownInfo)
	{
		// First launch takes priority: with no previous session there is nothing to compare.
		if (isFirstLaunch) {
			return false;
		}
		// The flag covers the store-level comparison. Otherwise the caller's snapshot decides, for
		// example a snapshot of "/ws1" against a live "/ws2" returns true.
		if (lastKnownInfo == null || hasCCSWorkspaceLocationChanged) {
			return true;
		}
		return !currentCCSImageInfo.workspaceLocation.equals(lastKnownInfo.workspaceLocation);
	}
	
	/**
	 * Returns {@code true} if CCS Installation location has changed between the previous and the current CCS sessions.
	 */
	public static boolean hasCCSInstallLocationChanged(CCSImageInfo lastKnownInfo)
	{
		if (isFirstLaunch) {
			return false;
		}
		if (lastKnownInfo == null || hasCCSInstallLocationChanged) {
			return true;
		}
		return !currentCCSImageInfo.installLocation.equals(lastKnownInfo.installLocation);
	}
	
	/**
	 * Returns {@code true} if the previous and the current CCS versions differ.
	 */
	public static boolean hasCCSVersionChanged(CCSImageInfo lastKnownInfo)
	{
		if (isFirstLaunch) {
			return false;
		}
		if (lastKnownInfo == null || hasCCSVersionChanged) {
			return true;
		}
		return !currentCCSImageInfo.version.equals(lastKnownInfo.version);
	}
	
	/**
	 * Delegates to CCSImageInfo.load, so it never returns null.
	 */
	public static CCSImageInfo getPreviousCCSImageInfo(String key)
	{
		return CCSImageInfo.load(key);
	}
	
	public static CCSImageInfo getCurrentCCSImageInfo()
	{
		return currentCCSImageInfo;
	}
	
	/**
	 * Overwrites whatever snapshot the key held, so later loads under this key return this
	 * session's values.
	 */
	public static void saveCurrentCCSImageInfo(String key)
	{
		currentCCSImageInfo.save(key);
	}
	
	public static boolean getMaximizeWelcomePage()
	{
		return STORE.getBoolean(PREF__MAXIMIZE_WELCOME_PAGE);
	}
	
	public static void setMaximizeWelcomePage(boolean maximize)
	{
		STORE.setValue(PREF__MAXIMIZE_WELCOME_PAGE, maximize);
	}
	
	public static boolean getShowInactiveWindowMessages()
	{
		return STORE.getBoolean(PREF__SHOW_INACTIVE_WINDOW_MESSAGES);
	}
	
	public static void setShowInactiveWindowMessages(boolean show)
	{
		STORE.setValue(PREF__SHOW_INACTIVE_WINDOW_MESSAGES, show);
	}
	
	public static boolean getShowJVMHeapWarning()
	{
		return STORE.getBoolean(PREF__SHOW_JVM_HEAP_WARNING);
	}
	
	public static void setShowJVMHeapWarning(boolean show)
	{
		STORE.setValue(PREF__SHOW_JVM_HEAP_WARNING, show);
	}
	
	public static int getJVMHeapThresholdPercentage()
	{
		return STORE.getInt(PREF__JVM_HEAP_THRESHOLD_PERCENTAGE);
	}
	
	public static int getJVMHeapPingFrequency()
	{
		return STORE.getInt(PREF__JVM_HEAP_PING_FREQUENCY);
	}
}
