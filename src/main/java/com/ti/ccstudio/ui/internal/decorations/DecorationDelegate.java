package com.ti.ccstudio.ui.internal.decorations;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * A decoration of a part, contributed through the decorations extension point. The
 * DecorationManager creates one for each opened part of the decoration's part id, calls init with
 * the part's window, then handlePartOpened with the part.
 */
public abstract class DecorationDelegate
{
	public abstract void init(IWorkbenchWindow window);
	
	public abstract void handlePartOpened(IWorkbenchPart part);
}
