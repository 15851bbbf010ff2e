/*
 * Opens the two TI perspectives on the first window's active page and checks their views,
 * shortcuts and action sets. It then checks that the Project Explorer's Collapse All toolbar item
 * and Refresh context menu item are hidden only while the TI C perspective is active. Workbench
 * internals are read by reflection: the window's perspective listener list, and the part site's
 * popup menu extenders, whose menu is shown and hidden with synthetic events. All UI access goes
 * through sync.
 */
package com.ti.ccstudio.ui.workbench;

import static com.ti.ccstudio.ui.workbench.TestUtil.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.PartSite;
import org.eclipse.ui.internal.PopupMenuExtender;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.Test;

/**
 * The two TI perspectives, and the example's part contribution filter on the Project Explorer.
 */
@SuppressWarnings("restriction")
public class PerspectiveTests
{
	static final String EXPLORER = "org.eclipse.ui.navigator.ProjectExplorer";

	/**
	 * Activates the perspective by its registry id, asserts that it became the current one, and
	 * returns the page.
	 */
	static IWorkbenchPage open(String perspectiveId) throws Exception
	{
		IWorkbenchPage page = page();
		sync(() -> page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspectiveId)));
		assertEquals(perspectiveId, sync(() -> page.getPerspective().getId()));
		return page;
	}

	@Test public void tiCPerspectiveOpensWithItsLayoutAndShortcuts() throws Exception
	{
		IWorkbenchPage page = open("com.ti.ccstudio.TICPerspective");
		assertNotNull(sync(() -> page.findView(EXPLORER)));
		assertNotNull(sync(() -> page.findView("org.eclipse.ui.views.ProblemView")));
		// Joins every shortcut list and the action sets into one string, used as the assertion
		// message so a failure shows the whole setup.
		String all = Arrays.asList(page.getNewWizardShortcuts()) + " " + Arrays.asList(page.getShowViewShortcuts()) + " "
			+ Arrays.asList(page.getPerspectiveShortcuts()) + " " + actionSets(page);
		assertTrue(all, Arrays.asList(page.getNewWizardShortcuts()).contains("org.eclipse.cdt.ui.wizards.NewSourceFileCreationWizard"));
		assertTrue(all, Arrays.asList(page.getShowViewShortcuts()).contains("org.eclipse.ui.views.ProblemView"));
		assertTrue(all, Arrays.asList(page.getPerspectiveShortcuts()).contains("com.ti.ccstudio.TIDebugPerspective"));
		assertTrue(all, actionSets(page).contains("org.eclipse.ui.edit.text.actionSet.presentation"));
	}

	@Test public void tiSimplePerspectiveOpensWithItsLayout() throws Exception
	{
		IWorkbenchPage page = open("com.ti.ccstudio.TISimplePerspective");
		assertNotNull(sync(() -> page.findView(EXPLORER)));
		// The simple perspective has no Problems view and no text presentation action set, but it
		// lists itself among the perspective shortcuts.
		assertNull(sync(() -> page.findView("org.eclipse.ui.views.ProblemView")));
		assertTrue(Arrays.asList(page.getPerspectiveShortcuts()).contains("com.ti.ccstudio.TISimplePerspective"));
		assertFalse(actionSets(page).contains("org.eclipse.ui.edit.text.actionSet.presentation"));
	}

	static List<String> actionSets(IWorkbenchPage page) throws Exception
	{
		// Casts to the internal WorkbenchPage, which is the type that exposes the active action
		// set descriptors.
		return sync(() -> Arrays.stream(((WorkbenchPage) page).getActionSets()).map(IActionSetDescriptor::getId).toList());
	}

	@Test public void filteredItemsAreHiddenOnlyInTheTICPerspective() throws Exception
	{
		IWorkbenchPage page = open("com.ti.ccstudio.TICPerspective");
		IViewPart explorer = sync(() -> page.showView(EXPLORER));
		StructuredSelection project = new StructuredSelection(FirstLaunchTests.project());
		// Selects the project in the explorer before its context menu is filled.
		sync(() -> ((ISetSelectionTarget) explorer).selectReveal(project));
		// "[false, false]" means neither Collapse All in the toolbar nor Refresh in the context
		// menu is shown.
		assertEquals("[false, false]", sync(() -> shown(explorer)));
		open("org.eclipse.ui.resourcePerspective");
		sync(() -> page.showView(EXPLORER));
		// The same explorer part object is checked after the switch, and outside the TI C
		// perspective both items come back.
		assertEquals("[true, true]", sync(() -> shown(explorer)));
		open("com.ti.ccstudio.TICPerspective");
		assertEquals("[false, false]", sync(() -> shown(explorer)));

		// a closed explorer's filter lets go of the window; a reopened one is filtered (the explorer
		// closes when no other open perspective shows it)
		for (IPerspectiveDescriptor other : page.getOpenPerspectives()) {
			if (!other.equals(page.getPerspective())) {
				sync(() -> page.closePerspective(other, false, false));
			}
		}
		// Counts the listeners once, when only one perspective is open, so each hide really closes
		// the explorer.
		int listeners = sync(() -> perspectiveListeners(page));
		// Three close and reopen cycles: if each closed explorer's filter kept its listener, the
		// count would end three higher.
		for (int i = 0; i < 3; i++) {
			sync(() -> page.hideView(page.findView(EXPLORER)));
			sync(() -> page.showView(EXPLORER));
		}
		assertEquals(listeners, (int) sync(() -> perspectiveListeners(page)));
		// Hiding and showing creates a new part, so it is looked up again instead of reusing the
		// old reference.
		IViewPart reopened = sync(() -> page.findView(EXPLORER));
		sync(() -> ((ISetSelectionTarget) reopened).selectReveal(project));
		assertEquals("[false, false]", sync(() -> shown(reopened)));
	}

	static int perspectiveListeners(IWorkbenchPage page) throws Exception
	{
		// The window's perspectiveListeners field holds an EventManager, and its getListeners
		// method is reached by reflection; the length of the returned array is the listener count.
		Field field = WorkbenchWindow.class.getDeclaredField("perspectiveListeners");
		field.setAccessible(true);
		Method listeners = EventManager.class.getDeclaredMethod("getListeners");
		listeners.setAccessible(true);
		return ((Object[]) listeners.invoke(field.get(page.getWorkbenchWindow()))).length;
	}

	/** Whether Collapse All shows in the toolbar and Refresh in the context menu. */
	static String shown(IViewPart part) throws Exception
	{
		IActionBars bars = part.getViewSite().getActionBars();
		boolean toolbar = false;
		// Scans the toolbar items for one whose action text, without mnemonics, is Collapse All.
		for (ToolItem item : ((ToolBarManager) bars.getToolBarManager()).getControl().getItems()) {
			toolbar |= "Collapse All".equals(text(item.getData()));
		}
		Field field = PartSite.class.getDeclaredField("menuExtenders");
		field.setAccessible(true);
		// Takes the first popup menu extender of the part site as the explorer's context menu.
		MenuManager menu = ((PopupMenuExtender) ((List<?>) field.get(part.getSite())).get(0)).getManager();
		// A synthetic Show event makes the menu manager fill the menu as it would for a user. The
		// Hide event below lets it tear the menu down again.
		menu.getMenu().notifyListeners(SWT.Show, new Event());
		boolean context = false;
		for (MenuItem item : menu.getMenu().getItems()) {
			context |= "Refresh".equals(text(item.getData()));
		}
		menu.getMenu().notifyListeners(SWT.Hide, new Event());
		return Arrays.asList(toolbar, context).toString();
	}

	static String text(Object item)
	{
		// Removes ampersands and surrounding spaces from the action text. Items that are not
		// actions give null, so they never match.
		return item instanceof ActionContributionItem ? ((ActionContributionItem) item).getAction().getText().replace("&", "").trim() : null;
	}
}
