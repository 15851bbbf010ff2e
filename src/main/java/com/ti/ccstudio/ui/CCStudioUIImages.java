/*
 * Holds one lazily built image registry that maps string keys to icons found in the UI bundle. The
 * first call to getImage, getImageDescriptor or initializeImageRegistry creates the registry on
 * the standard display and fills it through declareImages; later calls reuse it. An icon that
 * cannot be found is stored as the missing-image descriptor, so a lookup of a declared key still
 * returns an image.
 */
package com.ti.ccstudio.ui;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * This class exposes a list of image constants for the UI.
 */
@SuppressWarnings("nls")
public class CCStudioUIImages {

	/**
	 * Each constant is a registry key; its string value, not the field name, is what declareImages
	 * registers and callers look up, so values must stay distinct.
	 */
	public static final String IMG_OBJ_APP = "IMG_OBJ_APP";
	
	public static final String IMG_OBJ_ISA = "IMG_OBJ_ISA";

	public static final String IMG_OBJ_SYSTEM = "IMG_OBJ_SYSTEM";
	
	public static final String IMG_OBJ_CONNECTION = "IMG_OBJ_CONNECTION";

	public static final String IMG_OBJ_BOARD = "IMG_OBJ_BOARD";

	public static final String IMG_OBJ_DEVICE = "IMG_OBJ_DEVICE";

	public static final String IMG_OBJ_ROUTER = "IMG_OBJ_ROUTER";

	public static final String IMG_OBJ_SUBPATH = "IMG_OBJ_SUBPATH";

	public static final String IMG_OBJ_CPU = "IMG_OBJ_CPU";
	
	public static final String IMG_OBJ_CONTEXT = "IMG_OBJ_CONTEXT";

	public static final String IMG_OBJ_NONDEBUG_CPU = "IMG_OBJ_NONDEBUG_CPU";

	public static final String IMG_BYPASS = "IMG_OBJ_BYPASS";

	public static final String IMG_BYPASS_ROUTER = "IMG_OBJ_BYPASS_ROUTER";

	public static final String IMG_OBJ_NODRIVER = "IMG_OBJ_NODRIVER";
	
	public static final String IMG_ENABLED_CHECK = "IMG_ENABLED_CHECK";

	public static final String IMG_DISABLED_CHECK = "IMG_DISABLED_CHECK";

	public static final String IMG_ENABLED_UNCHECK = "IMG_ENABLED_UNCHECK";

	public static final String IMG_DISABLED_UNCHECK = "IMG_DISABLED_UNCHECK";

	private static ImageRegistry imageRegistry;

	/**
	 * The $nl$ segment lets FileLocator try locale-specific folders before the plain icons folder.
	 */
	private static String ICONS_PATH = "$nl$/icons/";
	
	private static final String OBJECT = ICONS_PATH+"obj16/";
	private static final String ELCL16 = ICONS_PATH+"elcl16/";
	private static final String DLCL16 = ICONS_PATH+"dlcl16/";

	private static void declareImages() {
		declareRegistryImage(IMG_OBJ_APP, OBJECT + "ccs_cube.png");
		
		declareRegistryImage(IMG_OBJ_ISA, OBJECT + "cpu_family.png");
		
		declareRegistryImage(IMG_OBJ_SYSTEM, OBJECT + "system.gif");

		declareRegistryImage(IMG_OBJ_CONNECTION, OBJECT + "connection.gif");

		declareRegistryImage(IMG_OBJ_BOARD, OBJECT + "board.gif");

		declareRegistryImage(IMG_OBJ_DEVICE, OBJECT + "device.gif");

		declareRegistryImage(IMG_OBJ_ROUTER, OBJECT + "router.gif");

		declareRegistryImage(IMG_OBJ_SUBPATH, OBJECT + "subpath.gif");

		declareRegistryImage(IMG_OBJ_CPU, OBJECT + "cpu.png");

		declareRegistryImage(IMG_OBJ_CONTEXT, OBJECT + "context.gif");

		declareRegistryImage(IMG_OBJ_NONDEBUG_CPU, OBJECT + "nondebug.gif");

		declareRegistryImage(IMG_BYPASS, OBJECT + "cpu_bypassed.png");

		declareRegistryImage(IMG_BYPASS_ROUTER, OBJECT + "bypass_router.gif");

		declareRegistryImage(IMG_OBJ_NODRIVER, OBJECT + "cpu_disabled.png");

		declareRegistryImage(IMG_ENABLED_CHECK, ELCL16 + "check.gif");

		declareRegistryImage(IMG_DISABLED_CHECK, DLCL16 + "check.gif");

		declareRegistryImage(IMG_ENABLED_UNCHECK, ELCL16 + "uncheck.gif");

		declareRegistryImage(IMG_DISABLED_UNCHECK, DLCL16 + "uncheck.gif");

	}

	/**
	 * Starting from the missing-image descriptor means an absent bundle or file still registers
	 * the key. The registry must already exist, which initializeImageRegistry ensures by assigning
	 * it before declareImages runs.
	 */
	private static final void declareRegistryImage(String key, String path) {
		ImageDescriptor desc = ImageDescriptor.getMissingImageDescriptor();
		Bundle bundle = Platform.getBundle("com.ti.ccstudio.ui");
		URL url = null;
		if (bundle != null) {
			url = FileLocator.find(bundle, new Path(path), null);
			if (url != null) {
				desc = ImageDescriptor.createFromURL(url);
			}
		}
		// ImageRegistry rejects a key that is already registered, so each key is declared once and
		// declareImages runs only while the registry is being created.
		imageRegistry.put(key, desc);
	}

	/**
	 * Synchronized like initializeImageRegistry, so no thread sees the registry before it is filled.
	 */
	private static synchronized ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			initializeImageRegistry();
		}
		return imageRegistry;
	}

	/**
	 * The null check under the class lock makes repeated or concurrent calls create and fill the
	 * registry only once, and every caller gets the same shared registry.
	 */
	public static synchronized ImageRegistry initializeImageRegistry() {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry(CCStudioUIPlugin
					.getStandardDisplay());
			declareImages();
		}
		return imageRegistry;
	}

	/**
	 * ImageRegistry builds the Image on first request and keeps it; an undeclared key returns
	 * null.
	 */
	public static Image getImage(String key) {
		return getImageRegistry().get(key);
	}

	public static ImageDescriptor getImageDescriptor(String key) {
		return getImageRegistry().getDescriptor(key);
	}
}
