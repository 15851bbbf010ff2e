// Stand-in for CDT UI (not on Maven Central): brings a profile to the current profile version.
package org.eclipse.cdt.internal.ui.preferences.formatter;

public class ProfileVersioner
{
	public static final int CURRENT_VERSION = 1;
	
	public void update(ProfileManager.CustomProfile profile)
	{
		if (profile.getVersion() < CURRENT_VERSION) {
			profile.setVersion(CURRENT_VERSION);
		}
	}
}
