package com.ti.ccstudio.internal.ui.contribution.filters;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The layout filters of one perspective: per part id, the toolbar and context menu entries (an
 * item id, action text or tooltip) to hide.
 */
public class PerspectiveDescriptor
{
	private final Map<String, Set<String>> toolbarFilters = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> contextMenuFilters = new HashMap<String, Set<String>>();
	
	void addToolbarFilter(String partId, String item)
	{
		add(toolbarFilters, partId, item);
	}
	
	void addContextMenuFilter(String partId, String item)
	{
		add(contextMenuFilters, partId, item);
	}
	
	private static void add(Map<String, Set<String>> filters, String partId, String item)
	{
		Set<String> items = filters.get(partId);
		if (items == null) {
			items = new HashSet<String>();
			filters.put(partId, items);
		}
		items.add(item);
	}
	
	/**
	 * Returns null when the part has no toolbar filters.
	 */
	public Set<String> getPartToolbarFilters(String partId)
	{
		return toolbarFilters.get(partId);
	}
	
	/**
	 * Returns null when the part has no context menu filters.
	 */
	public Set<String> getPartContextMenuFilters(String partId)
	{
		return contextMenuFilters.get(partId);
	}
}
