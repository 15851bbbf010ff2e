// Stand-in for the CDT UI plug-in (not on Maven Central): only its preference store, the instance
// scope of org.eclipse.cdt.ui, saved on every change so that values reach disk.
package org.eclipse.cdt.ui;

import java.io.IOException;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class CUIPlugin
{
	public static final String PLUGIN_ID = "org.eclipse.cdt.ui"; //$NON-NLS-1$
	
	private static final CUIPlugin PLUGIN = new CUIPlugin();
	
	private final ScopedPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID) {
		@Override public void setValue(String name, boolean value)
		{
			super.setValue(name, value);
			try {
				save();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	};
	
	public static CUIPlugin getDefault()
	{
		return PLUGIN;
	}
	
	public IPreferenceStore getPreferenceStore()
	{
		return store;
	}
}
