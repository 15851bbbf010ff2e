/*
 * Builds the initial layout of a C editing perspective by splitting the space around the editor
 * area into folders of views. It then registers action sets, Show View menu entries and New wizard
 * shortcuts. createInitialLayout places every folder first and calls the three private helpers
 * last, and each helper adds entries to the same IPageLayout. Most folders are placeholders, so
 * their views take space only once opened; only the project explorer on the left and the Problems
 * view at bottom right appear from the start.
 */
package com.ti.ccstudio.internal.ui.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;

/**
 * This class defines the default C perspective layout.
 */
public class TICPerspectiveFactory implements IPerspectiveFactory {

	/**
	 * Constructs the default C perspective, adding it to the caller.
	 *
	 * @param layout
	 *            The IPageLayout being used to lay out the perspective.
	 */
	public void createInitialLayout(IPageLayout layout) {
		// Most folders split the editor area, so each new split carves from whatever space the
		// editor still holds at that moment.
		String editorArea = layout.getEditorArea();

		// With LEFT the ratio is the new left part's share: the explorer folder takes 30% of the
		// width and the editor keeps 70%.
		IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT,
				(float) 0.30, editorArea);
		left.addView("org.eclipse.ui.navigator.ProjectExplorer");

		// TOP 0.25 gives this hidden folder the top quarter of the editor's remaining space once a
		// view such as the Debug view opens.
		IPlaceholderFolderLayout top_left = layout
				.createPlaceholderFolder("topLeft", IPageLayout.TOP,
						(float) 0.25, editorArea);
		top_left.addPlaceholder("org.eclipse.debug.ui.DebugView");

		// Splits topLeft rather than the editor, so that folder must be created first; the ratio
		// stays with the left part, leaving topLeft 45% and this folder 55%.
		IPlaceholderFolderLayout top_right = layout
				.createPlaceholderFolder("topRight", IPageLayout.RIGHT,
						(float) 0.45, "topLeft");
		top_right.addPlaceholder("org.eclipse.debug.ui.VariableView");
		top_right.addPlaceholder("org.eclipse.debug.ui.ExpressionView");
		top_right.addPlaceholder("org.eclipse.debug.ui.RegisterView");
		top_right.addPlaceholder("org.eclipse.debug.ui.BreakpointView");

		// With BOTTOM the editor keeps the top 70% and this folder gets the lower 30%.
		IPlaceholderFolderLayout bottom_left = layout
				.createPlaceholderFolder("bottomLeft", IPageLayout.BOTTOM,
						(float) 0.70, editorArea);
		bottom_left.addPlaceholder("org.eclipse.ui.console.ConsoleView");

		// A regular folder, because addView shows the Problems view at once; it halves bottomLeft,
		// and the placeholders only become tabs when their views open.
		IFolderLayout bottom_right = layout.createFolder("bottomRight",
				IPageLayout.RIGHT, (float) 0.5, "bottomLeft");
		bottom_right.addView("org.eclipse.ui.views.ProblemView");
		bottom_right.addPlaceholder("com.ti.ccstudio.project.ui.views.AdviceView");
		bottom_right.addPlaceholder("com.ti.ccstudio.scripting.console.ConsoleView");
		bottom_right.addPlaceholder("org.eclipse.debug.ui.ModuleView");
		bottom_right.addPlaceholder("com.ti.ccstudio.project.ui.views.StackUsageView");

		// Created after bottomLeft, so it halves the height the editor holds at this point, not
		// the original height.
		IPlaceholderFolderLayout middle_left = layout
				.createPlaceholderFolder("middleLeft", IPageLayout.BOTTOM,
						(float) 0.50, editorArea);
		middle_left.addPlaceholder("com.ti.ccstudio.project.ui.views.MemoryAllocationView");


		IPlaceholderFolderLayout middle_right = layout
				.createPlaceholderFolder("middleRight", IPageLayout.RIGHT,
						(float) 0.50, "middleLeft");
		middle_right.addPlaceholder("com.ti.ccstudio.project.ui.views.OptimizerAssistantView");

		// RIGHT 0.75 leaves the editor three quarters of its width and gives this folder the last
		// quarter.
		IPlaceholderFolderLayout right_view = layout
			.createPlaceholderFolder("right", IPageLayout.RIGHT,
					(float) 0.75, editorArea);
		right_view.addPlaceholder(IPageLayout.ID_OUTLINE);

		// Adding placeholders to an existing folder after later folders were made lists more views
		// for middleLeft and changes no sizes.
		middle_left.addPlaceholder("org.eclipse.cdt.dsf.debug.ui.disassembly.view");
		middle_left.addPlaceholder("org.eclipse.cdt.debug.ui.memory.memorybrowser.MemoryBrowser");

		right_view.addPlaceholder("com.ti.ccstudio.system.setup.ui.views.TargetConfigurationView");
		
		layout.addPerspectiveShortcut("com.ti.ccstudio.TIDebugPerspective");

		// The helpers below only register menu and toolbar entries, so calling them after the
		// folders does not affect the layout.
		setActionSets(layout);
		setContentsOfShowViewMenu(layout);
		addCWizardShortcuts(layout);
	}

	

	private void setContentsOfShowViewMenu(IPageLayout layout) {
		layout.addShowViewShortcut("org.eclipse.ui.navigator.ProjectExplorer");
		layout.addShowViewShortcut("org.eclipse.ui.views.ContentOutline");
		layout
				.addShowViewShortcut("com.ti.ccstudio.system.setup.ui.views.TargetConfigurationView");
		layout.addShowViewShortcut("com.ti.ccstudio.project.ui.views.AdviceView");
		layout.addShowViewShortcut("org.eclipse.ui.views.ProblemView");
		layout.addShowViewShortcut("org.eclipse.ui.console.ConsoleView");
		layout
				.addShowViewShortcut("org.eclipse.ui.views.ResourceNavigator");
		layout.addShowViewShortcut("org.eclipse.pde.runtime.LogView");
		layout.addShowViewShortcut("com.ti.ccstudio.scripting.console.ConsoleView");
		layout
				.addShowViewShortcut("com.ti.ccstudio.system.setup.ui.views.TargetConfigurationView");
		layout
		.addShowViewShortcut("com.ti.ccstudio.project.ui.views.MemoryAllocationView");
		layout
		.addShowViewShortcut("com.ti.ccstudio.project.ui.views.StackUsageView");
		layout
		.addShowViewShortcut("com.ti.ccstudio.project.ui.views.OptimizerAssistantView");
	}

	private void setActionSets(IPageLayout layout) {
		layout.addActionSet("org.eclipse.cdt.ui.buildConfigActionSet");
		layout.addActionSet("org.eclipse.debug.ui.launchActionSet");
		layout.addActionSet("org.eclipse.ui.edit.text.actionSet.presentation");
		layout.addActionSet("com.ti.ccstudio.debug.ui.debugActionSet");
		layout
				.addActionSet("com.ti.ccstudio.debug.ui.perspective.edit.actionSet");
		layout
				.addActionSet("com.ti.ccstudio.debug.ui.breakpointActionSet");
		layout
				.addActionSet("org.eclipse.debug.ui.breakpointActionSet");
	}

	/**
	 * Adds entries to the New wizard menu of this perspective.
	 */
	private void addCWizardShortcuts(IPageLayout layout) {
		// new actions - CCS project creation
		layout.addNewWizardShortcut("com.ti.ccstudio.project.ui.wizards.project.NewCCSProjectWizard_old");
		// "New" actions - C/C++ related
		layout.addNewWizardShortcut("org.eclipse.cdt.ui.wizards.NewSourceFileCreationWizard");
		layout.addNewWizardShortcut("org.eclipse.cdt.ui.wizards.NewHeaderFileCreationWizard");
		layout.addNewWizardShortcut("org.eclipse.cdt.ui.wizards.NewClassCreationWizard");
		layout.addNewWizardShortcut("org.eclipse.cdt.ui.wizards.NewFileCreationWizard");
		layout.addNewWizardShortcut("org.eclipse.cdt.ui.wizards.NewFolderCreationWizard");
		layout.addNewWizardShortcut("com.ti.ccstudio.system.setup.editor.wizards.SystemSetupNewWizard");

	}
}
