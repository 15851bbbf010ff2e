// Stand-in for CDT UI (not on Maven Central): keeps the formatter profiles and the selected one;
// committing writes the selected profile's settings to the org.eclipse.cdt.core node and its id
// under org.eclipse.cdt.ui.formatterprofile of the org.eclipse.cdt.ui node.
package org.eclipse.cdt.internal.ui.preferences.formatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.internal.ui.preferences.PreferencesAccess;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;

public class FormatterProfileManager extends ProfileManager
{
	private final List<Profile> profiles;
	private Profile selected;
	
	public FormatterProfileManager(List<Profile> profiles, IScopeContext context, PreferencesAccess access, ProfileVersioner versioner)
	{
		this.profiles = profiles;
	}
	
	/**
	 * Adds the profile, replacing one of the same id, and selects it.
	 */
	public void addProfile(CustomProfile profile)
	{
		for (int i = profiles.size() - 1; i >= 0; i--) {
			if (profiles.get(i).getID().equals(profile.getID())) {
				profiles.remove(i);
			}
		}
		profiles.add(profile);
		selected = profile;
	}
	
	public List<Profile> getSortedProfiles()
	{
		List<Profile> sorted = new ArrayList<Profile>(profiles);
		Collections.sort(sorted);
		return sorted;
	}
	
	public void commitChanges(IScopeContext scope) throws Exception
	{
		if (selected == null) {
			return;
		}
		IEclipsePreferences core = scope.getNode("org.eclipse.cdt.core"); //$NON-NLS-1$
		for (Map.Entry<String, String> e : selected.getSettings().entrySet()) {
			core.put(e.getKey(), e.getValue());
		}
		core.flush();
		IEclipsePreferences ui = scope.getNode(FormatterProfileStore.QUALIFIER);
		ui.put(FormatterProfileStore.QUALIFIER + ".formatterprofile", selected.getID()); //$NON-NLS-1$
		ui.flush();
	}
}
