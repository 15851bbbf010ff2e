// Stand-in for the product's resource explorer (a server-backed catalogue, not rebuilt).
package com.ti.ccstudio.resource.explorer;

public interface IResourceExplorer
{
	void selectNode(String node);
}
