/*
 * Keeps one shared instance that, once started, watches every workbench window. It hands each
 * newly seen part to every contributed delegate whose partId equals the part's site id. start
 * schedules the hookup on the UI thread. hook adds the part listener to a window and decorates the
 * views and editors the window already holds. Parts opened later arrive through partOpened.
 * decoratedParts, compared by identity, keeps a part from being decorated twice, and partClosed
 * drops closed parts from it.
 */
package com.ti.ccstudio.ui.internal.decorations;

import com.ti.ccstudio.ui.CCStudioUIPlugin;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Applies the decorations contributed through the extension point
 * com.ti.ccstudio.ui.decorations (a part id and a DecorationDelegate class) to every part of that
 * id opened in any workbench window, including parts already open when it starts and windows
 * opened later.
 */
public class DecorationManager
{
	public static final DecorationManager INSTANCE = new DecorationManager();
	
	private static final String EXTENSION_POINT = CCStudioUIPlugin.PLUGIN_ID + ".decorations"; //$NON-NLS-1$
	
	/**
	 * Compared by object identity, so an equals override on a part cannot merge two different
	 * parts.
	 */
	private final Set<IWorkbenchPart> decoratedParts = Collections.newSetFromMap(new IdentityHashMap<IWorkbenchPart, Boolean>());
	private boolean started;
	
	private final IPartListener2 partListener = new IPartListener2() {
		@Override public void partOpened(IWorkbenchPartReference partRef)
		{
			// getPart(false) does not create a part that has not been restored yet; it returns
			// null for such a part, and decorate skips null.
			decorate(partRef.getPage().getWorkbenchWindow(), partRef.getPart(false));
		}
		
		@Override public void partClosed(IWorkbenchPartReference partRef)
		{
			decoratedParts.remove(partRef.getPart(false));
		}
	};
	
	private final IWindowListener windowListener = new IWindowListener() {
		@Override public void windowOpened(IWorkbenchWindow window)
		{
			hook(window);
		}
		
		@Override public void windowActivated(IWorkbenchWindow window)
		{
		}
		
		@Override public void windowDeactivated(IWorkbenchWindow window)
		{
		}
		
		@Override public void windowClosed(IWorkbenchWindow window)
		{
		}
	};
	
	private DecorationManager()
	{
	}
	
	public void start()
	{
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(new Runnable() {
			@Override public void run()
			{
				// A second start queues a second runnable, and this flag makes that runnable do
				// nothing; it is only read and set on the UI thread.
				if (started) {
					return;
				}
				started = true;
				workbench.addWindowListener(windowListener);
				// Windows open now are hooked here; windows opened later are hooked by
				// windowOpened.
				for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
					hook(window);
				}
			}
		});
	}
	
	private void hook(IWorkbenchWindow window)
	{
		window.getPartService().addPartListener(partListener);
		for (IWorkbenchPage page : window.getPages()) {
			for (IWorkbenchPartReference ref : page.getViewReferences()) {
				decorate(window, ref.getPart(false));
			}
			for (IWorkbenchPartReference ref : page.getEditorReferences()) {
				decorate(window, ref.getPart(false));
			}
		}
	}
	
	private void decorate(IWorkbenchWindow window, IWorkbenchPart part)
	{
		// Set.add returns false for a part already present, so a part found both by hook's scan
		// and by partOpened is decorated once.
		if (part == null || !decoratedParts.add(part)) {
			return;
		}
		String partId = part.getSite().getId();
		// The registry is read on each call, and every matching contribution creates a new
		// delegate, so a part gets one delegate per matching contribution.
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			if (partId.equals(element.getAttribute("partId"))) { //$NON-NLS-1$
				try {
					DecorationDelegate delegate = (DecorationDelegate) element.createExecutableExtension("class"); //$NON-NLS-1$
					delegate.init(window);
					delegate.handlePartOpened(part);
				} catch (CoreException e) {
					CCStudioUIPlugin.log(e);
				}
			}
		}
	}
}
