/*
 * Shows the state of one debug server support activity in a wrapping label, with two buttons that
 * act on that activity. Each button calls the activity and then refresh. refresh rebuilds the
 * label from the activity's name, log location, enabled flag and whether the log can be cleared,
 * then lays out the parent again.
 */
package com.ti.ccstudio.ui.examples;

import com.ti.ccstudio.internal.ui.support.DebugServerSupportActivity;
import com.ti.ccstudio.ui.support.ISupportActivity;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the debug server support activity: name, log location and state, with Clear Log and
 * Properties buttons.
 */
public class SupportActivityView extends ViewPart
{
	private final ISupportActivity activity = new DebugServerSupportActivity();
	private Label label;

	@Override
	public void createPartControl(Composite parent)
	{
		parent.setLayout(new GridLayout(2, false));
		label = new Label(parent, SWT.WRAP);
		// Spans both grid columns, so the two buttons share the row below it.
		label.setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		Button clear = new Button(parent, SWT.PUSH);
		clear.setText("Clear Log");
		clear.addListener(SWT.Selection, e -> { activity.clearLog(); refresh(); });
		Button properties = new Button(parent, SWT.PUSH);
		properties.setText("Properties...");
		properties.addListener(SWT.Selection, e -> { activity.onProperties(parent.getShell()); refresh(); });
		refresh();
	}

	private void refresh()
	{
		label.setText(activity.getName() + "\nLog: " + activity.getLogLocation()
			+ "\nLogging " + (activity.isEnabled() ? "enabled" : "disabled")
			+ ", can clear: " + activity.canClearLog());
		// A new layout is needed because the wrapped text can change its number of lines, and the
		// label's size comes from its text.
		label.getParent().layout();
	}

	@Override
	public void setFocus()
	{
		label.setFocus();
	}
}
