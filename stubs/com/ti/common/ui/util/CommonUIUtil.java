// Stand-in for the product's common UI utilities (not available here): small layout helpers.
package com.ti.common.ui.util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CommonUIUtil
{
	private static final int MAX_LIST_HEIGHT = 15;
	
	/**
	 * The number of rows a drop-down list shows for the given item count: all, up to a maximum.
	 */
	public static int computeListHeight(int itemCount)
	{
		return Math.max(1, Math.min(itemCount, MAX_LIST_HEIGHT));
	}
	
	/**
	 * The width hint of a push button: the standard button width, or wider if its text needs it.
	 */
	public static int computeWidthHint(Button button)
	{
		GC gc = new GC(button);
		try {
			int standard = Dialog.convertHorizontalDLUsToPixels(gc.getFontMetrics(), IDialogConstants.BUTTON_WIDTH);
			return Math.max(standard, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		} finally {
			gc.dispose();
		}
	}
	
	/**
	 * Enables or disables the control and, for a composite, all its children.
	 */
	public static void setEnabled(Control control, boolean enabled)
	{
		control.setEnabled(enabled);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				setEnabled(child, enabled);
			}
		}
	}
}
