/*
 * A modal dialog with a logging checkbox, plus a log file field and a Browse button, filled from
 * the constructor's values. The enabled and location fields keep those values until OK is pressed.
 * okPressed then copies the widget values into them before the dialog closes. After OK, getEnabled
 * and getLocation return the edited values; after Cancel they return the ones passed in.
 */
package com.ti.ccstudio.internal.ui.support.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the debug server logging properties: whether logging is enabled and the log file.
 */
public class DebugServerPropertiesDialog extends Dialog
{
	private boolean enabled;
	private String location;
	private Button enableButton;
	private Text locationText;
	
	public DebugServerPropertiesDialog(Shell parent, boolean enabled, String location)
	{
		super(parent);
		this.enabled = enabled;
		this.location = location;
	}
	
	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Debug Server Logging"); //$NON-NLS-1$
	}
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite) super.createDialogArea(parent);
		// Three columns: the checkbox spans all three, and the label, text field and Browse button
		// share the second row.
		area.setLayout(new GridLayout(3, false));
		enableButton = new Button(area, SWT.CHECK);
		enableButton.setText("Enable logging"); //$NON-NLS-1$
		enableButton.setSelection(enabled);
		enableButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		new Label(area, SWT.NONE).setText("Log file:"); //$NON-NLS-1$
		locationText = new Text(area, SWT.BORDER);
		// location must not be null, because SWT's Text.setText rejects null.
		locationText.setText(location);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// A width hint of 50 average characters keeps the field wide enough for a path, whatever
		// the font.
		gd.widthHint = convertWidthInCharsToPixels(50);
		locationText.setLayoutData(gd);
		Button browse = new Button(area, SWT.PUSH);
		browse.setText("Browse..."); //$NON-NLS-1$
		browse.addListener(SWT.Selection, event -> {
			FileDialog dlg = new FileDialog(getShell(), SWT.SAVE);
			dlg.setFileName(locationText.getText());
			String file = dlg.open();
			// open returns null when the file dialog is cancelled, so the text is left as it was.
			if (file != null) {
				locationText.setText(file);
			}
		});
		return area;
	}
	
	@Override
	protected void okPressed()
	{
		// Read before super.okPressed, which closes the dialog and disposes these widgets.
		enabled = enableButton.getSelection();
		location = locationText.getText();
		super.okPressed();
	}
	
	public boolean getEnabled()
	{
		return enabled;
	}
	
	public String getLocation()
	{
		return location;
	}
}
