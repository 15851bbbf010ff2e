/*
 * Builds a preference page with a single combo that shows None, Low or High and stores 0, 1 or 2
 * under LEVEL in the CCS UI plug-in's preference store. init runs before createFieldEditors, so
 * the store and its default of "1", shown as Low, are set before the editor loads.
 */
package com.ti.ccstudio.ui.examples;

import com.ti.ccstudio.ui.CCStudioUIPlugin;
import com.ti.ccstudio.ui.preferences.CCEComboFieldEditor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * One combo that shows a text and stores the value mapped to it.
 */
public class ComboPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
	private static final String LEVEL = "com.ti.ccstudio.ui.examples.LEVEL";

	public ComboPreferencePage()
	{
		super(GRID);
	}

	@Override
	public void init(IWorkbench workbench)
	{
		setPreferenceStore(CCStudioUIPlugin.getDefault().getPreferenceStore());
		getPreferenceStore().setDefault(LEVEL, "1");
	}

	@Override
	protected void createFieldEditors()
	{
		// A LinkedHashMap keeps insertion order, so the combo lists None, Low, High in that order.
		Map<String, String> levels = new LinkedHashMap<String, String>();
		levels.put("None", "0");
		levels.put("Low", "1");
		levels.put("High", "2");
		addField(new CCEComboFieldEditor(LEVEL, levels, "Optimization level:", getFieldEditorParent()));
	}
}
