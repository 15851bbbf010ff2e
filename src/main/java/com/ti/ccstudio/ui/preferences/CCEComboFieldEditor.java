package com.ti.ccstudio.ui.preferences;

import com.ti.common.ui.util.CommonUIUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Preference field editor built on a CCombo. Entries come from one of three sources. A plain set
 * stores the shown text as it is. A map turns the shown text into one stored value. An extended
 * map turns the shown text into several values, stored under several preference names.
 * doFillIntoGrid uses the first non-null source, in that order.
 */
public class CCEComboFieldEditor extends FieldEditor {

    /**
     * Validation strategy constant (value 0) indicating that
     * the editor should perform validation after every
     * keystroke.
     */
    public static final int VALIDATE_ON_MODIFY = 0;
    /**
     * Validation strategy constant (value 1) indicating that
     * the editor should perform validation only when the
     * text widget loses focus.
     */
    public static final int VALIDATE_ON_FOCUS_LOST = 1;

    /**
     * Text limit constant (value -1) indicating unlimited
     * text limit and width.
     */
    public static int UNLIMITED = -1;

    /**
     * Cached valid state.
     */
    private boolean isValid;

    /**
     * Old text value.
     */
    private String oldValue;

    /**
     * The combo field, or <code>null</code> if none.
     */
    private CCombo combo;

    /**
     * Width of text field in characters; initially unlimited.
     */
    private int widthInChars = UNLIMITED;

    /**
     * Text limit of text field in characters; initially unlimited.
     */
    private int textLimit = UNLIMITED;

    /**
     * Error message will be displayed if validate fails.
     */
    private String errorMessage;

    /**
     * Indicates whether the empty string is legal;
     * <code>true</code> by default.
     */
    private boolean emptyStringAllowed = true;

    /**
     * Indicates whether the combo is read-only.
     */
    private boolean isReadOnly;

    /**
     * Text for the button, or <code>null</code> if none.
     */
    private String buttonText;

    /**
     * Button listener, or <code>null</code> if none.
     */
    private SelectionListener buttonListener;

    /**
     * The button.
     */
    private Button button;
    
    /**
     * Validation strategy; initially
     * <code>VALIDATE_ON_MODIFY</code>.
     */
    private int validateStrategy = VALIDATE_ON_MODIFY;
    
    /**
     * Collection of entries to populate the combo with
     */
    private Set<String> entrySet;
    
    /**
     * Map of string to string value that maps to preference
     */
    private Map<String, String> entryMap;
    
    /**
     * Same as entryMap, but can map a combo value to more than one value in the preference store
     */
    private Map<String, String[]> extendedEntryMap;
    
    /**
     * Used to keep track of the list of keys for extendedEntryMap
     */
    private String[] extendedEntryKeys;
    
    /**
     * entryMap, but reversed, used to get from preference to combo value
     */
    private Map<String, String> reversedEntryMap;
    
    /**
     * Flag for whether the valuechanged method should process the new value
     */
    private boolean ignoreValueChanged;

    /**
     * Creates a new combo field editor. Use the method
     * <code>setTextLimit</code> to constrain the text to
     * a given length.
     * <p>
     * Use the method <code>setErrorMessage</code> to redefine
     * the error message.
     * </p>
     *
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param width the width of the text input field in characters,
     *  or <code>UNLIMITED</code> for no limit
     * @param strategy either <code>VALIDATE_ON_MODIFY</code>,
     *  or <code>VALIDATE_ON_FOCUS_LOST</code>
     * @param readOnlyCombo whether the editor is to be flagged as read-only
     * @param buttonText the label for the button
     * @param buttonListener the listener that will be implemented if the button is clicked
     * @param parent the parent of the field editor's control
     */
    public CCEComboFieldEditor(String name, Set<String> entrySet,
            String labelText, int width, 
            int strategy, boolean readOnlyCombo, String buttonText,
            SelectionListener buttonListener, Composite parent) {
        // This is assigned before initialize because initialize creates the control, and
        // doFillIntoGrid fills the combo from this field during that call.
        this.entrySet = entrySet;
        initialize(name, labelText, width, strategy, readOnlyCombo, buttonText, buttonListener, parent);
    }
    
    /**
     * Creates a new combo field editor. Use the method
     * <code>setTextLimit</code> to constrain the text to
     * a given length.
     * <p>
     * Use the method <code>setErrorMessage</code> to redefine
     * the error message.
     * </p>
     *
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param width the width of the text input field in characters,
     *  or <code>UNLIMITED</code> for no limit
     * @param strategy either <code>VALIDATE_ON_MODIFY</code>,
     *  or <code>VALIDATE_ON_FOCUS_LOST</code>
     * @param readOnlyCombo whether the editor is to be flagged as read-only
     * @param buttonText the label for the button
     * @param buttonListener the listener that will be implemented if the button is clicked
     * @param parent the parent of the field editor's control
     */
    public CCEComboFieldEditor(String name, Map<String, String> entryMap,
            String labelText, int width, 
            int strategy, boolean readOnlyCombo, String buttonText,
            SelectionListener buttonListener, Composite parent) {
        // Set before initialize for the same reason. setEntries, called while the control is
        // created, also builds reversedEntryMap from it.
        this.entryMap = entryMap;
        initialize(name, labelText, width, strategy, readOnlyCombo, buttonText, buttonListener, parent);
    }
    
    /**
     * Creates a new combo field editor. Use the method
     * <code>setTextLimit</code> to constrain the text to
     * a given length.
     * <p>
     * Use the method <code>setErrorMessage</code> to redefine
     * the error message.
     * </p>
     *
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param width the width of the text input field in characters,
     *  or <code>UNLIMITED</code> for no limit
     * @param readOnlyCombo whether the editor is to be flagged as read-only
     * @param buttonText the label for the button
     * @param buttonListener the listener that will be implemented if the button is clicked
     * @param parent the parent of the field editor's control
     */
    public CCEComboFieldEditor(String name, Set<String> entrySet,
            String labelText, int width,
            boolean readOnlyCombo, String buttonText,
            SelectionListener buttonListener, Composite parent) {
        // The shorter constructors all funnel into this one with VALIDATE_ON_MODIFY, and further
        // down with UNLIMITED width, no button and read-only.
        this(name, entrySet, labelText, width,
                VALIDATE_ON_MODIFY,
                readOnlyCombo, buttonText,
                buttonListener, parent);
    }
    
    /**
     * Creates a new combo field editor. Use the method
     * <code>setTextLimit</code> to constrain the text to
     * a given length.
     * <p>
     * Use the method <code>setErrorMessage</code> to redefine
     * the error message.
     * </p>
     *
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param readOnlyCombo whether or not the combo should be a read-only
     * @param buttonText the label for the button
     * @param buttonListener the listener that will be implemented if the button is clicked
     * @param parent the parent of the field editor's control
     */
    public CCEComboFieldEditor(String name, Set<String> entrySet,
            String labelText,
            boolean readOnlyCombo, String buttonText,
            SelectionListener buttonListener, Composite parent) {
        this(name, entrySet, labelText, UNLIMITED, readOnlyCombo, buttonText, buttonListener, parent);
    }
    
    /**
     * Creates a new combo field editor. Use the method
     * <code>setTextLimit</code> to constrain the text to
     * a given length.
     * <p>
     * Use the method <code>setErrorMessage</code> to redefine
     * the error message.
     * </p>
     *
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param readOnlyCombo whether or not the combo should be a read-only
     * @param parent the parent of the field editor's control
     */
    public CCEComboFieldEditor(String name, Set<String> entrySet,
            String labelText,
            boolean readOnlyCombo, Composite parent) {
        this(name, entrySet, labelText, readOnlyCombo, null, null, parent);
    }
    
    /**
     * Creates a new read-only combo field editor. Use the method
     * <code>setTextLimit</code> to constrain the text to
     * a given length.
     * <p>
     * Use the method <code>setErrorMessage</code> to redefine
     * the error message.
     * </p>
     *
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param parent the parent of the field editor's control
     */
    public CCEComboFieldEditor(String name, Set<String> entrySet,
            String labelText, Composite parent) {
        this(name, entrySet, labelText, true, parent);
    }
    
    /**
     * Creates a new combo field editor. Use the method
     * <code>setTextLimit</code> to constrain the text to
     * a given length.
     * <p>
     * Use the method <code>setErrorMessage</code> to redefine
     * the error message.
     * </p>
     *
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param width the width of the text input field in characters,
     *  or <code>UNLIMITED</code> for no limit
     * @param readOnlyCombo whether the editor is to be flagged as read-only
     * @param buttonText the label for the button
     * @param buttonListener the listener that will be implemented if the button is clicked
     * @param parent the parent of the field editor's control
     */
    public CCEComboFieldEditor(String name, Map<String, String> entryMap,
            String labelText, int width,
            boolean readOnlyCombo, String buttonText,
            SelectionListener buttonListener, Composite parent) {
        this(name, entryMap, labelText, width, VALIDATE_ON_MODIFY,
                readOnlyCombo, buttonText, buttonListener, parent);
    }
    
    /**
     * Creates a new combo field editor. Use the method
     * <code>setTextLimit</code> to constrain the text to
     * a given length.
     * <p>
     * Use the method <code>setErrorMessage</code> to redefine
     * the error message.
     * </p>
     *
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param readOnlyCombo whether or not the combo should be a read-only
     * @param buttonText the label for the button
     * @param buttonListener the listener that will be implemented if the button is clicked
     * @param parent the parent of the field editor's control
     */
    public CCEComboFieldEditor(String name, Map<String, String> entryMap,
            String labelText,
            boolean readOnlyCombo, String buttonText,
            SelectionListener buttonListener, Composite parent) {
        this(name, entryMap, labelText, UNLIMITED, readOnlyCombo, buttonText, buttonListener, parent);
    }
    
    /**
     * Creates a new combo field editor. Use the method
     * <code>setTextLimit</code> to constrain the text to
     * a given length.
     * <p>
     * Use the method <code>setErrorMessage</code> to redefine
     * the error message.
     * </p>
     *
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param readOnlyCombo whether or not the combo should be a read-only
     * @param parent the parent of the field editor's control
     */
    public CCEComboFieldEditor(String name, Map<String, String> entryMap,
            String labelText,
            boolean readOnlyCombo, Composite parent) {
        this(name, entryMap, labelText, readOnlyCombo, null, null, parent);
    }
    
    /**
     * Creates a new read-only combo field editor. Use the method
     * <code>setTextLimit</code> to constrain the text to
     * a given length.
     * <p>
     * Use the method <code>setErrorMessage</code> to redefine
     * the error message.
     * </p>
     *
     * @param name the name of the preference this field editor works on
     * @param labelText the label text of the field editor
     * @param parent the parent of the field editor's control
     */
    public CCEComboFieldEditor(String name, Map<String, String> entryMap,
            String labelText, Composite parent) {
        this(name, entryMap, labelText, true, parent);
    }
    
    /**
     * Protected constructor for subclasses
     */
    protected CCEComboFieldEditor() {}
    
    /**
     * Initializes the fields of the class
     */
    private void initialize(String name, String labelText, int width, int strategy,
            boolean readOnlyCombo, String buttonText, SelectionListener buttonListener, Composite parent) {
        // Every field is set before createControl, because control creation reads widthInChars,
        // isReadOnly, buttonText, validateStrategy and the entry sources.
        init(name, labelText);
        this.widthInChars = width;
        setValidateStrategy(strategy);
        this.isReadOnly = readOnlyCombo;
        this.buttonText =  buttonText;
        this.buttonListener = buttonListener;
        // Starts invalid until the first refreshValidState or valueChanged recomputes it.
        isValid = false;
        // The default message is taken from JFace's string field editor resources.
        errorMessage = JFaceResources.getString("StringFieldEditor.errorMessage");//$NON-NLS-1$
        
        createControl(parent);
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void adjustForNumColumns(int numColumns) {
        // With a button, the combo spans two columns fewer than numColumns, otherwise one fewer.
        // For example, numColumns 3 with a button gives a span of 1, so the combo grabs the excess
        // width.
        GridData gd = (GridData) combo.getLayoutData();
        // if a button is present reduce the span of the control
        gd.horizontalSpan = numColumns - ((buttonText == null) ? 1 : 2);
        // grab any excess space only when the control spans a single column
        gd.grabExcessHorizontalSpace = gd.horizontalSpan == 1;
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected boolean checkState() {

        boolean result = false;

        if (emptyStringAllowed) {
            result = true;
        }

        if (combo == null) {
            result = false;
        }

        String txt = combo.getText();

        // This replaces the earlier assignments. Whitespace-only text counts as empty, so "  "
        // fails when empty strings are not allowed.
        result =  (txt.trim().length() > 0) || emptyStringAllowed;

        //call hook for subclasses
        result = result && doCheckState();

        // The error message is shown or cleared on every check, so the page always reflects the
        // latest result.
        if (result) {
            clearErrorMessage();
        } else {
            showErrorMessage(errorMessage);
        }

        return result;
    }

    /**
     * Hook for subclasses to do specific state checks.
     * <p>
     * The default implementation of this framework method does
     * nothing and returns <code>true</code>.  Subclasses should
     * override this method to specific state checks.
     * </p>
     *
     * @return <code>true</code> if the field value is valid,
     * and <code>false</code> if invalid
     */
    protected boolean doCheckState() {
        return true;
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
	protected void doFillIntoGrid(Composite parent, int numColumns) {
        getLabelControl(parent);

        combo = getComboControl(parent);
        GridData gd = new GridData();
        // if a button is present account for its space requirements
        // note: reduces the span requirement of the combo itself
        gd.horizontalSpan = numColumns - ((buttonText == null) ? 1 : 2);

        // if widthInChars set, then compute widthHint & set into GridData
        if (widthInChars != UNLIMITED) {
            GC gc = new GC(combo);
            try {
	            Point extent = gc.textExtent("X");//$NON-NLS-1$
	            gd.widthHint = widthInChars * extent.x;
            } finally {
            	gc.dispose();	
            }
        } else {
            gd.horizontalAlignment = GridData.FILL;
            gd.grabExcessHorizontalSpace = true;
        }
        combo.setLayoutData(gd);
        
        // Only the first non-null source populates the combo.
        if (entrySet != null) {
        	setEntries(entrySet);
        } else if (entryMap != null) {
        	setEntries(entryMap);
        } else if (extendedEntryMap != null) {
        	setEntries(extendedEntryMap, extendedEntryKeys);
        }

        if (buttonText != null) {
            button = new Button(parent, SWT.PUSH);
            button.setText(buttonText);
            button.setFont(parent.getFont());
            GridData gdBtn = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        	gdBtn.widthHint = CommonUIUtil.computeWidthHint(button);
        	button.setLayoutData(gdBtn);
        	button.addSelectionListener(buttonListener);
        }
    }
    
    /**
     * Sets the entries to populate the combo with
     * @param entrySet Set of strings to populate combo control with
     */
    public void setEntries(Set<String> entrySet) {
    	this.entrySet = entrySet;
    	// While items are being replaced, ignoreValueChanged blocks valueChanged. This stops
    	// clearing and refilling from revalidating or firing property changes. The finally block
    	// turns notifications back on even if filling throws.
    	ignoreValueChanged = true;
    	try {
            if (combo != null) {
            	combo.removeAll();

            	if (entrySet != null) {
            		for (String str: entrySet) {
            			combo.add(str);
            		}
            	}
            	// The number of visible rows is derived from the item count by CommonUIUtil.
            	combo.setVisibleItemCount(CommonUIUtil.computeListHeight(combo.getItemCount()));
            }
    	} finally {
    		ignoreValueChanged = false;
    	}
    }
    
    /**
     * Sets the entries to populate the combo with
     * @param entryMap map of strings to populate combo control with (key is the text shown)
     */
    public void setEntries(Map<String, String> entryMap) {
    	this.entryMap = entryMap;
    	// The reversed map turns a stored preference value back into shown text. If two keys share
    	// a value, the later key wins.
    	this.reversedEntryMap = new LinkedHashMap<String, String>();
    	for (Map.Entry<String, String> e : entryMap.entrySet()) {
    		reversedEntryMap.put(e.getValue(), e.getKey());
    	}
    	ignoreValueChanged = true;
    	try {
            if (combo != null) {
            	combo.removeAll();

            	if (entryMap != null) {
            		for (Map.Entry<String, String> entry : entryMap.entrySet()) {
            			combo.add(entry.getKey());
            			// Each item also carries its mapped preference value as data, keyed by its
            			// shown text.
            			combo.setData(entry.getKey(), entry.getValue());
            		}
            	}
            	combo.setVisibleItemCount(CommonUIUtil.computeListHeight(combo.getItemCount()));
            }
    	} finally {
    		ignoreValueChanged = false;
    	}
    }
    
    /**
     * Sets the entries to populate the combo with
     * @param entryMap map of strings to populate combo control with (key is the text shown,
     *  value holds one preference value per entry key)
     * @param entryKeys preference names the mapped values are stored under
     */
    public void setEntries(Map<String, String[]> entryMap, String[] entryKeys) {
    	this.extendedEntryMap = entryMap;
    	this.extendedEntryKeys = entryKeys;
    	this.reversedEntryMap = new LinkedHashMap<String, String>();
    	for (Map.Entry<String, String[]> e : entryMap.entrySet()) {
    		// The composite key is each mapped value followed by ':'. For example, {"a","b"}
    		// becomes "a:b:". doLoad builds the same form from the preferences named in entryKeys,
    		// so each array must list its values in entryKeys order.
    		StringBuilder reversedKey = new StringBuilder();
    		// need to build back the key appropriately
    		for (String mappedValue : e.getValue()) {
    			reversedKey.append(mappedValue + ':');
    		}
    		reversedEntryMap.put(reversedKey.toString(), e.getKey());
    	}
    	ignoreValueChanged = true;
    	try {
            if (combo != null) {
            	combo.removeAll();

            	if (entryMap != null) {
            		for (Map.Entry<String, String[]> entry : entryMap.entrySet()) {
            			combo.add(entry.getKey());
            			combo.setData(entry.getKey(), entry.getValue());
            		}
            	}
            	combo.setVisibleItemCount(CommonUIUtil.computeListHeight(combo.getItemCount()));
            }
    	} finally {
    		ignoreValueChanged = false;
    	}
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void doLoad() {
    	if (combo != null) {
    		// try to map where we can
    		String value = "";
    		if (entryMap != null) {
    			// A stored value that matches no map entry leaves the combo showing "".
    			String reversedValue = reversedEntryMap.get(getPreferenceStore().getString(getPreferenceName()));
    			if (reversedValue != null) {
    				value = reversedValue;
    			}
    		} else if (extendedEntryMap != null) {
    			StringBuilder reversedKey = new StringBuilder();
        		// need to build the key appropriately
    			for (String extendedKey : extendedEntryKeys) {
        			// The key is built in extendedEntryKeys order, with the same ':' suffix used
        			// in setEntries, so that it matches reversedEntryMap.
        			reversedKey.append(getPreferenceStore().getString(extendedKey) + ':');
        		}
        		String reversedValue = reversedEntryMap.get(reversedKey.toString());
        		if (reversedValue != null) {
        			value = reversedValue;
        		}
    		} else {
    			// no map, just use value from preferences
    			value = getPreferenceStore().getString(getPreferenceName());
    		}
    		
	        combo.setText(value);
	        // The loaded text becomes the baseline against which the next VALUE change is
	        // compared.
	        oldValue = value;
    	}
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void doLoadDefault() {
    	if (combo != null) {
    		// try to map where we can
    		String value = "";
    		if (entryMap != null) {
    			// Same lookup as doLoad, but it reads the store's defaults.
    			String reversedValue = reversedEntryMap.get(getPreferenceStore().getDefaultString(getPreferenceName()));
    			if (reversedValue != null) {
    				value = reversedValue;
    			}
    		} else if (extendedEntryMap != null) {
    			StringBuilder reversedKey = new StringBuilder();
        		// need to build the key appropriately
    			for (String extendedKey : extendedEntryKeys) {
        			reversedKey.append(getPreferenceStore().getDefaultString(extendedKey) + ':');
        		}
        		String reversedValue = reversedEntryMap.get(reversedKey.toString());
        		if (reversedValue != null) {
        			value = reversedValue;
        		}
    		} else {
    			// no map, just use the default value from preferences
    			value = getPreferenceStore().getDefaultString(getPreferenceName());
    		}
    		
	        combo.setText(value);
    	}
        valueChanged();
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void doStore() {
    	String value = combo.getText();
        if (entryMap != null) {
        	String mappedValue = entryMap.get(value);
        	if (mappedValue == null) {
        		// Text that is not one of the map's keys is stored as null, not as itself.
        		getPreferenceStore().setValue(getPreferenceName(), null);
        	} else {
        		getPreferenceStore().setValue(getPreferenceName(), mappedValue);
        	}
        } else if (extendedEntryMap != null) {
        	String[] extendedValues = extendedEntryMap.get(value);
        	// For shown text with no entry, every extended preference is set to null and nothing
        	// else is written.
        	if (extendedValues == null) {
        		for (int x=0; x < extendedEntryKeys.length; ++x) {
            		getPreferenceStore().setValue(extendedEntryKeys[x], null);
            	}
        		return;
        	}
        	for (int x=0; x < extendedEntryKeys.length; ++x) {
        		// Values are paired with keys by index, so each mapped array needs at least as
        		// many elements as extendedEntryKeys.
        		getPreferenceStore().setValue(extendedEntryKeys[x], extendedValues[x]);
        	}
        } else {
        	getPreferenceStore().setValue(getPreferenceName(), value);
        }
    }

    /**
     * Returns the error message that will be displayed when and if
     * an error occurs.
     *
     * @return the error message, or null if none
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    public int getNumberOfControls() {
        // The label and combo, plus the button when buttonText is set.
        return buttonText == null ? 2 : 3;
    }

    /**
     * Returns the field editor's value.
     *
     * @return the current value
     */
    public String getStringValue() {
        if (combo != null) {
            return combo.getText();
        }
        // With no combo, either not yet created or already disposed, the stored preference is read
        // directly.
        return getPreferenceStore().getString(getPreferenceName());
    }
    
    /**
     * Returns the field editor's value mapped to the value in the preference store
     *
     * @return the current mapped value
     */
    public String getMappedStringValue() {
    	if (combo != null) {
    		if (entryMap != null) {
    			// Returns null when the shown text is not one of the map's keys.
    			return entryMap.get(combo.getText());
    		} else {
    			return combo.getText();
    		}
    	}
        return getPreferenceStore().getString(getPreferenceName());
    }

    /**
     * Returns the field's combo list items.
     *
     * @return an array of items in the combo
     */
    public String[] getComboItems() {
    	if (combo != null) {
    		return combo.getItems();
    	}
    	return null;
    }
    
    /**
     * Returns this field editor's combo control.
     *
     * @param parent the parent
     * @return the combo control
     */
    public CCombo getComboControl(Composite parent) {
        if (combo == null) {
            // SWT.NONE is zero, so the style is BORDER | DROP_DOWN, plus READ_ONLY when requested.
            combo = new CCombo(parent, SWT.NONE | SWT.BORDER | SWT.DROP_DOWN | (isReadOnly ? SWT.READ_ONLY : 0));
        	combo.setFont(parent.getFont());
        	combo.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        	// The validation listeners are attached once, here. Changing the strategy after this
        	// point has no effect on them.
        	switch (validateStrategy) {
            case VALIDATE_ON_MODIFY:
                combo.addModifyListener(new ModifyListener() {
                    public void modifyText(ModifyEvent e) {
                        valueChanged();
                    }
                });
                break;
            case VALIDATE_ON_FOCUS_LOST:
                // In focus-lost mode, typing only clears a stale error. Validation runs when focus
                // leaves the combo, and the valid state is refreshed when focus returns.
                combo.addKeyListener(new KeyAdapter() {

                    public void keyPressed(KeyEvent e) {
                        clearErrorMessage();
                    }
                });
                combo.addFocusListener(new FocusAdapter() {
                    public void focusGained(FocusEvent e) {
                        refreshValidState();
                    }

                    public void focusLost(FocusEvent e) {
                        valueChanged();
                        clearErrorMessage();
                    }
                });
                break;
            default:
                Assert.isTrue(false, "Unknown validate strategy");//$NON-NLS-1$
            }
            combo.addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent event) {
                    // Clearing the field lets the null checks treat the combo as gone, and lets
                    // getComboControl create a new one.
                    combo = null;
                }
            });
            // UNLIMITED (-1) and 0 leave the combo's own limit in place.
            if (textLimit > 0) {//Only set limits above 0
                combo.setTextLimit(textLimit);
            }
        } else {
            // A combo that already exists is reused only under the same parent.
            checkParent(combo, parent);
        }
        return combo;
    }
    
    /**
     * Gets the control representing the button
     * @return the button, or <code>null</code> if none
     */
    public Button getButton() {
    	return button;
    }

    /**
     * Returns whether an empty string is a valid value.
     *
     * @return <code>true</code> if an empty string is a valid value,
     * and <code>false</code> if an empty string is invalid
     * @see #setEmptyStringAllowed
     */
    public boolean isEmptyStringAllowed() {
        return emptyStringAllowed;
    }

    /**
     * Returns whether this field editor contains a valid value,
     * as cached by the last validity check.
     * <p>
     * Calls to this method typically occur as a result of
     * property change events originating from this editor.
     * The <code>performOk</code> method on the enclosing
     * page would be a typical example.  It is unlikely that
     * clients would call this method directly.
     * </p>
     *
     * @return <code>true</code> if the field value is valid,
     * and <code>false</code> if invalid
     */
    public boolean isValid() {
        return isValid;
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    protected void refreshValidState() {
        isValid = checkState();
    }

    /**
     * Sets whether the empty string is a valid value or not.
     *
     * @param b <code>true</code> if the empty string is allowed,
     * and <code>false</code> if it is considered invalid
     */
    public void setEmptyStringAllowed(boolean b) {
        emptyStringAllowed = b;
    }

    /**
     * Sets the error message that will be displayed when and if
     * an error occurs.
     *
     * @param message the error message
     */
    public void setErrorMessage(String message) {
        errorMessage = message;
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    public void setFocus() {
        if (combo != null) {
        	combo.setFocus();
        }
    }

    /**
     * Sets this field editor's value.
     *
     * @param value the new value, or <code>null</code> meaning the empty string
     */
    public void setStringValue(String value) {
        if (combo != null) {
            // null is treated as the empty string.
            if (value == null) value = "";//$NON-NLS-1$
            // oldValue is refreshed from the current text first, so valueChanged reports the
            // change against what was actually displayed.
            oldValue = combo.getText();
            // An unchanged value fires no event and no revalidation.
            if (!oldValue.equals(value)) {
                combo.setText(value);
                valueChanged();
            }
        }
    }

    /**
     * Sets this text field's text limit.
     *
     * @param limit the limit on the number of character in the text
     * input field, or <code>UNLIMITED</code> for no limit
     */
    public void setTextLimit(int limit) {
        this.textLimit = limit;
        if (combo != null) {
            combo.setTextLimit(limit);
        }
    }

    /**
     * Sets the strategy for validating the text field.
     * <p>
     * Calling this method has no effect after the combo control
     * has been created.
     * </p>
     *
     * @param value either <code>VALIDATE_ON_MODIFY</code> to perform
     *  on the fly checking (the default), or <code>VALIDATE_ON_FOCUS_LOST</code>
     *  to perform validation only after the text has been typed in
     */
    public void setValidateStrategy(int value) {
        // Any value other than the two strategy constants fails the assertion.
        Assert.isTrue(value == VALIDATE_ON_FOCUS_LOST || value == VALIDATE_ON_MODIFY);
        validateStrategy = value;
    }

    /**
     * Shows the current error message.
     */
    public void showErrorMessage() {
        showErrorMessage(errorMessage);
    }

    /**
     * Informs this field editor's listener, if it has one, about a change
     * to one of this field editor's properties.
     */
    protected void valueChanged() {
    	// Set only while setEntries is replacing the combo items.
    	if (ignoreValueChanged) {
    		return;
    	}
        // Any change means the editor no longer presents the default value.
        setPresentsDefaultValue(false);
        boolean oldState = isValid;
        refreshValidState();

        // IS_VALID is fired only when validity actually flips.
        if (isValid != oldState) {
            fireStateChanged(IS_VALID, oldState, isValid);
        }

        String newValue = combo.getText();
        // VALUE is fired only when the text differs from the last value reported or loaded.
        if (!newValue.equals(oldValue)) {
            fireValueChanged(VALUE, oldValue, newValue);
            oldValue = newValue;
        }
    }

    /* (non-Javadoc)
     * Method declared on FieldEditor.
     */
    public void setEnabled(boolean enabled, Composite parent) {
        // getComboControl creates the combo under parent if none exists yet.
        super.setEnabled(enabled, parent);
        // set the combo to the provided setting
        CommonUIUtil.setEnabled(getComboControl(parent), enabled);
    }
}
