/*
 * Builds a smaller debugging layout with the Debug view stacked over the project explorer on the
 * left and two hidden folders under the editor for console, terminal and debug views, then enables
 * a few action sets.
 */
package com.ti.ccstudio.internal.ui.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;

/**
 * This class defines the TI simple perspective layout.
 */
public class TISimplePerspectiveFactory implements IPerspectiveFactory {

	/**
	 * Constructs the simple TI perspective, adding it to the caller.
	 * 
	 * @param layout
	 *            The IPageLayout being used to lay out the perspective.
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();

		// LEFT 0.25 gives this folder a quarter of the width beside the editor.
		IFolderLayout left = layout.createFolder("leftTop",
				IPageLayout.LEFT, (float) 0.25, editorArea);
		left.addView("org.eclipse.debug.ui.DebugView");

		// Splits leftTop, so that folder must exist first; BOTTOM 0.3 keeps the Debug view in the
		// top 30% and gives the explorer the lower 70%.
		IFolderLayout left2 = layout.createFolder("leftBottom",
				IPageLayout.BOTTOM, (float) 0.3, "leftTop");
		left2.addView("org.eclipse.ui.navigator.ProjectExplorer");
		
		// BOTTOM 0.75 leaves the editor the top three quarters and puts this folder in the lower
		// quarter, which bottomRight then halves.
		IPlaceholderFolderLayout bleft = layout
				.createPlaceholderFolder("bottomLeft",
						IPageLayout.BOTTOM, (float) 0.75, editorArea);
		bleft.addPlaceholder("org.eclipse.ui.console.ConsoleView");
		bleft.addPlaceholder("org.eclipse.tm.terminal.view.ui.TerminalsView");

		IFolderLayout bright = layout.createFolder("bottomRight",
				IPageLayout.RIGHT, (float) 0.5, "bottomLeft");
		bright.addPlaceholder("org.eclipse.debug.ui.BreakpointView");
		bright.addPlaceholder("org.eclipse.debug.ui.VariableView");
		bright.addPlaceholder("org.eclipse.debug.ui.ExpressionView");
		bright.addPlaceholder("org.eclipse.cdt.debug.ui.memory.memorybrowser.MemoryBrowser");

		layout
				.addPerspectiveShortcut("com.ti.ccstudio.TISimplePerspective");

		setActionSets(layout);
	}

	private void setActionSets(IPageLayout layout) {
		layout.addActionSet("com.ti.ccstudio.debug.ui.breakpointActionSet");
		
		layout.addActionSet("org.eclipse.debug.ui.launchActionSet");
		layout
				.addActionSet("com.ti.ccstudio.debug.ui.perspective.debug.actionSet");
		layout.addActionSet("com.ti.ccstudio.debug.ui.debugActionSet");
	}

}
