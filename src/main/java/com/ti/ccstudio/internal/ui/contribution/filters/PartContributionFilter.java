package com.ti.ccstudio.internal.ui.contribution.filters;

import com.ti.ccstudio.ui.CCStudioUIPlugin;
import com.ti.ccstudio.ui.internal.decorations.DecorationDelegate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManagerOverrides;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.PartSite;
import org.eclipse.ui.internal.PopupMenuExtender;

/**
 * This class is to be implemented by part/editor decoration documents.  This
 * base class takes care of creating the part-specific filter sets, wrapping the
 * part toolbar and/or context menu associated with the part with the filter sets,
 * and providing methods that can be used to determine if a retrieved contribution
 * item matches a filter item ID.
 *
 */
@SuppressWarnings("restriction")
public abstract class PartContributionFilter extends DecorationDelegate {

    /**
     * These debug options print the candidate keys of each queried item to stdout, which helps
     * find IDs to put in a filter.
     */
    private static final boolean DEBUG_VIEW_TOOLBAR_ID     = "true".equals(Platform.getDebugOption("com.ti.ccstudio.ui/showViewToolbarId"));
    private static final boolean DEBUG_VIEW_CONTEXT_MENU_ID = "true".equals(Platform.getDebugOption("com.ti.ccstudio.ui/showViewContextMenuId"));

	private IWorkbenchPart fPart;
	/**
	 * These are the managers that got wrapped overrides. They are refreshed on perspective
	 * activation so that visibility is checked again against the new perspective's filters. As a
	 * set, a manager added twice is kept once.
	 */
	private final Set<ContributionManager> fContributionManagers = new HashSet<ContributionManager>();
	private IPerspectiveDescriptor fPerspective; 
	private IPerspectiveListener fPerspectiveListener;
	
	/**
	 * This method creates the Toolbar Overrides for the part.  The overrides
	 * will add the necessary logic to support the hiding of the contribution
	 * items identified in the current perspective descriptor for the part.
	 * @param delegate the existing Toolbar Overrides object associated with the
	 * manager for the part's Toolbar.
	 * @return the overrides object that was created to hide items in the
	 * part's Toolbar.
	 */
	protected IContributionManagerOverrides getToolbarOverride(IContributionManagerOverrides delegate) {
		// The existing overrides are wrapped, not replaced. Only visibility changes: a filtered
		// item is forced hidden, and every other answer comes from the delegate.
		return new ContributionManagerOverrides(delegate){
			public Boolean getVisible(IContributionItem item) { 
				Set<String> toolbarFilterIDs = getToolbarFilterIDs();
				
				// A null filter set means this filter hides nothing.
				if (toolbarFilterIDs != null) {				
					if (isFilteredItem(toolbarFilterIDs, item, DEBUG_VIEW_TOOLBAR_ID ? "Toolbar" : null)) {
						return Boolean.FALSE;
					}
				}
				
				return super.getVisible(item); 
			}
		};
	}

	
	/**
	 * This method creates the Context Menu Overrides for the part.  The overrides
	 * will add the necessary logic to support the hiding of the contribution
	 * items identified in the current perspective descriptor for the part.
	 * @param delegate the existing Context Menu Overrides object associated with the
	 * manager for the part's Context Menu.
	 * @return the overrides object that was created to hide items in the
	 * part's Context Menu.
	 */
	protected ContributionManagerOverrides getContextMenuOverride(IContributionManagerOverrides delegate) {
		return new ContributionManagerOverrides(delegate){
			public Boolean getVisible(IContributionItem item) {
				Set<String> contextMenuFilterIDs = getContextMenuFilterIDs();
				
				if (contextMenuFilterIDs != null) {				
					if (isFilteredItem(contextMenuFilterIDs, item, DEBUG_VIEW_CONTEXT_MENU_ID ? "ContextMenu" : null)) {
						return Boolean.FALSE;
					}
				}
				
				return super.getVisible(item); 
			}
		};
	}

	/**
	 * Initialize support for the part level contribution filters.  This will 
	 * simply add a perspective listener and set up the initial perspective
	 * descriptor cache for the target part when the life cycle action of
	 * init(IWorkbenchWindow) is called.  The part-specific filter initialization is
	 * triggered when a part is opened in the workbench (see handlePartOpened())
	 */
	public final void init(IWorkbenchWindow window) {
		// The active perspective is cached here. Every visibility query reads the filters through
		// it.
		fPerspective = window.getActivePage().getPerspective();
		window.addPerspectiveListener(fPerspectiveListener = new IPerspectiveListener() {
			
			@Override
			public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
			}
	
			@Override
			public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {			
				fPerspective = perspective;
				for (ContributionManager manager : fContributionManagers) {
					// update(true) makes each manager query getVisible again, so items hide or
					// reappear for the new perspective.
					manager.update(true);
				}
			}
		});
	}

	/**
	 * Initialize support for the part level contribution filters.  If a part is
	 * of the supported type (e.g. ViewPart or EditorPart), the Context Menu and/or
	 * Toolbar menu's associated with the part are wrapped with the unique overrides
	 * based on the current perspective descriptor's list of filter IDs (see
	 * getContextMenuOverride() and getToolbarOverride()).
	 * @param part the target part of the part lifecycle action.
	 */
	public final void handlePartOpened(IWorkbenchPart part) {
		IWorkbenchPartSite site = part.getSite();
		
		// only parts whose site is a PartSite are supported
		if (!(site instanceof PartSite)) {
			CCStudioUIPlugin.log("Failed to override part " + part.getTitle() + ", site is not a PartSite sub-class", null);
			return;
		}
		
		// fPart must be set before any override is installed, because the filter lookup and the
		// trace output read it.
		fPart = part;
		// When the part closes, its managers are released and no longer updated on perspective
		// switches.
		site.getPage().addPartListener(new IPartListener2() {
			@Override
			public void partClosed(IWorkbenchPartReference partRef) {
				if (partRef.getPart(false) == fPart) {
					fContributionManagers.clear();
					site.getWorkbenchWindow().removePerspectiveListener(fPerspectiveListener);
					site.getPage().removePartListener(this);
				}
			}
		});

		try {
			// PartSite keeps its popup menu extenders in a private field that is read by
			// reflection. If that field is missing, getDeclaredField throws, the catch below logs
			// it, and the toolbar step still runs.
			Field menuExtendersField = PartSite.class.getDeclaredField("menuExtenders");
			
			if (menuExtendersField != null) {
				menuExtendersField.setAccessible(true);
				
				List<?> menuExtenders = (ArrayList<?>)menuExtendersField.get(site);
				
				if (menuExtenders != null) {
					for (Object o : menuExtenders) {
						if (o instanceof PopupMenuExtender ) {
							MenuManager manager = ((PopupMenuExtender)o).getManager();
							if (manager instanceof ContributionManager) {
								manager.setOverrides(
										getContextMenuOverride(manager.getOverrides()));
								fContributionManagers.add(manager);
							}
						}
					}
				}																		
			}			
		} catch (Exception e) {
			CCStudioUIPlugin.log("Exception during context menu override initialization for part " + fPart.getTitle(), e);
		}
		
		try {
			IActionBars actionBars = ((PartSite)site).getActionBars();
			if (actionBars != null) {
				IToolBarManager toolbar = actionBars.getToolBarManager();
				if (toolbar instanceof ContributionManager) {
					((ContributionManager)toolbar).setOverrides(getToolbarOverride(toolbar.getOverrides()));
					fContributionManagers.add((ContributionManager)toolbar);
					// The toolbar is refreshed at once so that the new overrides take effect.
					toolbar.update(true);
				}			
			}
		} catch (Exception e) {
			CCStudioUIPlugin.log("Exception during toolbar override initialization for part " + fPart.getTitle(), e);
		}
	}

	/**
	 * This contribution manager override wrapper creates an abstract class that
	 * extends/wraps an existing IContributionManagerOverrides object.  This
	 * helps avoid duplication of content if the creation of a new overrides 
	 * object is created to only override a certain aspect of the original object
	 * (e.g. visible).
	 */
	abstract class ContributionManagerOverrides implements IContributionManagerOverrides {
		
		// delegate that should have the parallel behavior 
		IContributionManagerOverrides delegate;
		
		ContributionManagerOverrides(IContributionManagerOverrides delegate) {
			this.delegate = delegate;
		}
	
		public Boolean getEnabled(IContributionItem item) {
			// A null delegate gives null, which leaves the default behaviour in place.
			return delegate == null ? null : delegate.getEnabled(item);
		}

		public Integer getAccelerator(IContributionItem item) {
			return delegate == null ? null : delegate.getAccelerator(item);
		}
	
		public String getAcceleratorText(IContributionItem item) {
			return delegate == null ? null : delegate.getAcceleratorText(item);
		}
	
		public String getText(IContributionItem item) {
			return delegate == null ? null : delegate.getText(item);
		}
	
		public Boolean getVisible(IContributionItem item) {
			return delegate == null ? null : delegate.getVisible(item);
		}
	}
	
	/**
	 * Utility method that checks for different ways to correlate an IContributionItem
	 * from a Menu, Toolbar, etc. with the filter item IDs defined for the current
	 * perspective.
	 * @param filters the set of IDs that should be used to filter contribution items
	 * @param item the IContributionItem being queried
	 * @param debugOutput optional parameter that if not null will output the ID to be
	 * checked against the current IContributionItem.  The output will be tagged with
	 * the provided string.  Note, this will only be output if the IDs are not null 
	 * or empty.
	 * @return true if the current IContributionItem is deemed as hidden.
	 */
	protected boolean isFilteredItem(Set<String> filters, IContributionItem item, String debugOutput) {
		// Keys are tried in this order: item ID, then action text, then tooltip. The first match
		// hides the item. Text keys are trimmed and lose every '&', so " &Refresh " matches the
		// filter entry "Refresh".
		List<String> traceIds = new ArrayList<String>();
        try {
			final String id = item.getId();
			if (id != null) {
				traceIds.add(id);
				if (filters.contains(id)) {
					return true;
				}
			}
						
			if (item instanceof ActionContributionItem) {
				IAction action = ((ActionContributionItem)item).getAction();
				if (action == null) {
					// An item without an action can match only by its ID, which was checked above.
					return false;
				}
				
				final String text = action.getText();
				if (text != null) {
					final String textKey = text.trim().replaceAll("&", "");
					traceIds.add(textKey);
					if (filters.contains(textKey)) {
						return true;
					}
				}
				
				final String menuToolTip = action.getToolTipText();
				if (menuToolTip != null) {
				    final String tooltipKey = menuToolTip.trim().replaceAll("&", "");
				    traceIds.add(tooltipKey);
				    if (filters.contains(tooltipKey)) {
					    return true;
				    }
				}
			}   
			
			return false;
        } finally {
        	// Tracing happens in finally so that every return path is reported. It runs only when
        	// a tag is given and at least one key was collected.
        	if (debugOutput != null) {
        		if (traceIds.size() > 0) {                    	
        			String output = "[";
        			for (String traceId : traceIds) {
        				output += traceId + "|";
        			}                	                	
        			// This drops the trailing separator, so the keys "a.b" and "Refresh" print as
        			// [a.b|Refresh].
        			if (output.length() > 1) {
        				output = output.substring(0, output.length()-1);
        			}
        			output += "]";
        			System.out.println(debugOutput + " id [" + fPart.getTitle() + "] = " + output);
        		}
        	}
        }
	}
	
	/**
	 * Utility method to return the list of IDs to be used to filter the target part's
	 * Toolbar item contributions
	 * @return the set of IDs defined for the Toolbar
	 */
	protected Set<String> getToolbarFilterIDs() {
		// The descriptor is looked up on every query so that it follows the current perspective.
		// The part's site ID selects that part's filters, and null is passed when no part has been
		// opened.
		final PerspectiveDescriptor descriptor = LayoutFilterReader.getInstance().getDescriptor(fPerspective.getId());
		
		return descriptor.getPartToolbarFilters(fPart != null ? fPart.getSite().getId():null);		
	}

	/**
	 * Utility method to return the list of IDs to be used to filter the target part's
	 * Context Menu item contributions
	 * @return the set of IDs defined for the Context Menu
	 */
	protected Set<String> getContextMenuFilterIDs() {
		final PerspectiveDescriptor descriptor = LayoutFilterReader.getInstance().getDescriptor(fPerspective.getId());
		
		return descriptor.getPartContextMenuFilters(fPart != null ? fPart.getSite().getId():null);		
	}
}
