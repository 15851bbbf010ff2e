/*
 * A part whose init always throws PartInitException, so it can never be initialized; the other
 * methods are empty or constant stubs.
 */
package com.ti.ccstudio.ui.workbench;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * An editor that always fails to open.
 */
public class BrokenEditor extends EditorPart
{
	@Override public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		throw new PartInitException("broken on purpose");
	}
	@Override public void doSave(org.eclipse.core.runtime.IProgressMonitor monitor) { }
	@Override public void doSaveAs() { }
	@Override public boolean isDirty() { return false; }
	@Override public boolean isSaveAsAllowed() { return false; }
	@Override public void createPartControl(org.eclipse.swt.widgets.Composite parent) { }
	@Override public void setFocus() { }
}
