package com.ti.ccstudio.internal.ui.contribution.filters;

import com.ti.ccstudio.ui.CCStudioUIPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the layout filters contributed through the extension point
 * com.ti.ccstudio.ui.layoutFilters: per perspective id, per part id, the toolbar and context menu
 * entries to hide.
 */
public class LayoutFilterReader
{
	private static final String EXTENSION_POINT = CCStudioUIPlugin.PLUGIN_ID + ".layoutFilters"; //$NON-NLS-1$
	
	private static LayoutFilterReader instance;
	
	private final Map<String, PerspectiveDescriptor> descriptors = new HashMap<String, PerspectiveDescriptor>();
	
	public static synchronized LayoutFilterReader getInstance()
	{
		if (instance == null) {
			instance = new LayoutFilterReader();
		}
		return instance;
	}
	
	private LayoutFilterReader()
	{
		for (IConfigurationElement perspective : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			PerspectiveDescriptor descriptor = getDescriptor(perspective.getAttribute("id")); //$NON-NLS-1$
			for (IConfigurationElement part : perspective.getChildren("part")) { //$NON-NLS-1$
				String partId = part.getAttribute("id"); //$NON-NLS-1$
				for (IConfigurationElement item : part.getChildren("toolbar")) { //$NON-NLS-1$
					descriptor.addToolbarFilter(partId, item.getAttribute("item")); //$NON-NLS-1$
				}
				for (IConfigurationElement item : part.getChildren("contextMenu")) { //$NON-NLS-1$
					descriptor.addContextMenuFilter(partId, item.getAttribute("item")); //$NON-NLS-1$
				}
			}
		}
	}
	
	/**
	 * Never returns null: a perspective without filters gets an empty descriptor.
	 */
	public synchronized PerspectiveDescriptor getDescriptor(String perspectiveId)
	{
		PerspectiveDescriptor descriptor = descriptors.get(perspectiveId);
		if (descriptor == null) {
			descriptor = new PerspectiveDescriptor();
			descriptors.put(perspectiveId, descriptor);
		}
		return descriptor;
	}
}
