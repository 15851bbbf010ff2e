/*
 * Checks PartContributionFilter.isFilteredItem against sets of entries, using an anonymous
 * subclass and action items built by item.
 */
package com.ti.ccstudio.internal.ui.contribution.filters;

import static org.junit.Assert.*;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.junit.Test;

/**
 * The rules by which a contribution item matches a filter entry.
 */
public class PartContributionFilterTest
{
	final PartContributionFilter filter = new PartContributionFilter() { };

	static IContributionItem item(String id, String text, String tooltip)
	{
		Action action = new Action(text) { };
		action.setId(id);
		action.setToolTipText(tooltip);
		return new ActionContributionItem(action);
	}

	@Test public void matchesByIdByTextWithoutAmpersandsAndByTooltip()
	{
		// An id match is enough even when the text differs.
		assertTrue(filter.isFilteredItem(Set.of("a.refresh"), item("a.refresh", "Other", null), null));
		// The text is compared after trimming and removing the mnemonic ampersand, so " Re&fresh "
		// becomes Refresh.
		assertTrue(filter.isFilteredItem(Set.of("Refresh"), item("x", " Re&fresh ", null), null));
		// The tooltip is treated the same way and matches alone, even with a null id and text.
		assertTrue(filter.isFilteredItem(Set.of("Refresh the view"), item(null, null, "&Refresh the view "), null));
		assertFalse(filter.isFilteredItem(Set.of("Refresh"), item("x", "Reload", "Reload all"), null));
	}

	@Test public void itemWithoutActionMatchesByIdOnly()
	{
		// A Separator has no action, so its id "group" is the only value compared.
		assertTrue(filter.isFilteredItem(Set.of("group"), new Separator("group"), null));
		assertFalse(filter.isFilteredItem(Set.of("Refresh"), new Separator("group"), null));
	}
}
