/*
 * Exercises CCEComboFieldEditor on an in-memory PreferenceStore, inside a shell that is disposed
 * after each test. It covers three ways of giving entries. A set's texts are also the stored
 * values. A map links each shown text to one stored value. An extended map lets one text set
 * several keys at once. The tests check item order, load and loadDefault, store, empty-text and
 * focus-lost validation, and value change events.
 */
package com.ti.ccstudio.ui.preferences;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * The combo field editor on a JFace preference store.
 */
public class CCEComboFieldEditorTest
{
	final Shell shell = new Shell(Display.getDefault());
	final PreferenceStore store = new PreferenceStore();
	/**
	 * Insertion order None, High is the order the combo must show.
	 */
	final Map<String, String> map = new LinkedHashMap<>();
	{
		shell.setLayout(new GridLayout(2, false));
		map.put("None", "0");
		map.put("High", "2");
	}

	@After public void dispose()
	{
		shell.dispose();
	}

	CCEComboFieldEditor init(CCEComboFieldEditor editor)
	{
		editor.setPreferenceStore(store);
		return editor;
	}

	CCombo combo(CCEComboFieldEditor editor)
	{
		return editor.getComboControl((Composite) shell);
	}

	/** An editor whose entries map each text to the values of the keys k1 and k2. */
	CCEComboFieldEditor extended()
	{
		Map<String, String[]> extended = new LinkedHashMap<>();
		extended.put("Fast", new String[] { "1", "x" });
		extended.put("Safe", new String[] { "0", "y" });
		// The plain map is null; setEntries supplies the texts and a parallel key array, so Fast
		// means 1 under k1 and x under k2.
		CCEComboFieldEditor editor = init(new CCEComboFieldEditor("e", (Map<String, String>) null, "Ext:", new Composite(shell, SWT.NONE)));
		editor.setEntries(extended, new String[] { "k1", "k2" });
		return editor;
	}

	@Test public void fillsFromSetMapAndExtendedMap()
	{
		CCEComboFieldEditor set = init(new CCEComboFieldEditor("p", new LinkedHashSet<>(Arrays.asList("b", "a")), "Set:", shell));
		// The set's order b, a is kept, not sorted.
		assertArrayEquals(new String[] { "b", "a" }, set.getComboItems());
		CCEComboFieldEditor mapped = init(new CCEComboFieldEditor("q", map, "Map:", new Composite(shell, SWT.NONE)));
		assertArrayEquals(new String[] { "None", "High" }, mapped.getComboItems());
		assertArrayEquals(new String[] { "Fast", "Safe" }, extended().getComboItems());
	}

	@Test public void loadAndLoadDefaultMapStoredValuesToShownText()
	{
		CCEComboFieldEditor editor = init(new CCEComboFieldEditor("p", map, "Map:", shell));
		store.setValue("p", "2");
		store.setDefault("p", "0");
		editor.load();
		assertEquals("High", editor.getStringValue());
		// loadDefault reads the default 0, which is shown as None.
		editor.loadDefault();
		assertEquals("None", editor.getStringValue());
		// A stored value that no text maps to, such as 7, loads as an empty text.
		store.setValue("p", "7");
		editor.load();
		assertEquals("", editor.getStringValue());

		CCEComboFieldEditor ext = extended();
		// Extended load picks the text whose whole value tuple matches: k1=1 and k2=x give Fast.
		store.setValue("k1", "1");
		store.setValue("k2", "x");
		ext.load();
		assertEquals("Fast", ext.getStringValue());
	}

	@Test public void storeWritesMappedValueAndOneValuePerExtendedKey()
	{
		CCEComboFieldEditor editor = init(new CCEComboFieldEditor("p", map, "Map:", shell));
		editor.setStringValue("High");
		editor.store();
		assertEquals("2", store.getString("p"));
		// getMappedStringValue gives the stored value for the shown text: High gives 2.
		assertEquals("2", editor.getMappedStringValue());

		CCEComboFieldEditor ext = extended();
		ext.setStringValue("Fast");
		ext.store();
		// One value is written per key, in the order of the key array.
		assertEquals("1", store.getString("k1"));
		assertEquals("x", store.getString("k2"));
	}

	@Test public void blankTextIsInvalidWhenEmptyStringsAreNotAllowed()
	{
		CCEComboFieldEditor editor = init(new CCEComboFieldEditor("p", new LinkedHashSet<>(Arrays.asList("a")), "Set:", false, shell));
		DialogPage page = new DialogPage() {
			@Override public void createControl(Composite parent) { }
		};
		editor.setPage(page);
		editor.setEmptyStringAllowed(false);
		editor.setErrorMessage("Value must not be empty");
		// Whitespace-only text counts as empty, so "  " fails validation and the editor puts its
		// error message on the page.
		combo(editor).setText("  ");
		assertFalse(editor.isValid());
		assertEquals("Value must not be empty", page.getErrorMessage());
		combo(editor).setText("a");
		assertTrue(editor.isValid());
		// Once the text is valid, the page's error message is cleared.
		assertNull(page.getErrorMessage());
	}

	@Test public void focusLostStrategyValidatesOnlyWhenFocusLeaves()
	{
		CCEComboFieldEditor editor = init(new CCEComboFieldEditor("p", new LinkedHashSet<>(Arrays.asList("a")), "Set:", CCEComboFieldEditor.UNLIMITED,
			CCEComboFieldEditor.VALIDATE_ON_FOCUS_LOST, false, null, null, shell));
		combo(editor).setText("a");
		// With VALIDATE_ON_FOCUS_LOST, typing alone does not revalidate, so the editor still
		// reports invalid until a FocusOut event arrives.
		assertFalse(editor.isValid());
		combo(editor).notifyListeners(SWT.FocusOut, new Event());
		assertTrue(editor.isValid());
	}

	@Test public void setStringValueFiresValueChangeOnlyWhenTextChanges()
	{
		CCEComboFieldEditor editor = init(new CCEComboFieldEditor("p", new LinkedHashSet<>(Arrays.asList("a", "b")), "Set:", false, shell));
		editor.load();
		List<Object> values = new ArrayList<>();
		editor.setPropertyChangeListener(e -> {
			if (FieldEditor.VALUE.equals(e.getProperty())) {
				values.add(e.getNewValue());
			}
		});
		editor.setStringValue("b");
		// Setting the same text again fires nothing, and null fires as an empty string, so two
		// events are recorded: b and "".
		editor.setStringValue("b");
		editor.setStringValue(null);
		assertEquals(Arrays.asList("b", ""), values);
	}
}
