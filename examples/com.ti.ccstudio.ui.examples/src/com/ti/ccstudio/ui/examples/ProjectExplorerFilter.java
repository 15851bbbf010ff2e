package com.ti.ccstudio.ui.examples;

import com.ti.ccstudio.internal.ui.contribution.filters.PartContributionFilter;

/**
 * Hides the Project Explorer items that the current perspective's layout filters name.
 */
public class ProjectExplorerFilter extends PartContributionFilter
{
}
