// Stand-in for CDT UI (not on Maven Central): the formatter profile types.
package org.eclipse.cdt.internal.ui.preferences.formatter;

import java.util.Map;

public abstract class ProfileManager
{
	/**
	 * A named set of formatter settings; profiles sort by name.
	 */
	public static abstract class Profile implements Comparable<Profile>
	{
		public abstract String getName();
		
		public abstract Map<String, String> getSettings();
		
		public abstract String getID();
		
		@Override public int compareTo(Profile other)
		{
			return getName().compareToIgnoreCase(other.getName());
		}
	}
	
	/**
	 * A profile read from a profile file or the stored profiles. Its id is "_" and its name.
	 */
	public static class CustomProfile extends Profile
	{
		private final String name;
		private final Map<String, String> settings;
		private int version;
		
		public CustomProfile(String name, Map<String, String> settings, int version)
		{
			this.name = name;
			this.settings = settings;
			this.version = version;
		}
		
		@Override public String getName()
		{
			return name;
		}
		
		@Override public Map<String, String> getSettings()
		{
			return settings;
		}
		
		@Override public String getID()
		{
			return "_" + name; //$NON-NLS-1$
		}
		
		public int getVersion()
		{
			return version;
		}
		
		public void setVersion(int version)
		{
			this.version = version;
		}
	}
}
