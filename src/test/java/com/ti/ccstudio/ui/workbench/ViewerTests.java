/*
 * Opens Markdown files in MarkdownViewer and checks the HTML it produces: one from the test
 * project, one external file, and one empty file. It then checks that every static String key in
 * CCStudioUIImages resolves to both a descriptor and an image.
 */
package com.ti.ccstudio.ui.workbench;

import static com.ti.ccstudio.ui.workbench.TestUtil.*;
import static org.junit.Assert.*;

import com.ti.ccstudio.ui.CCStudioUIImages;
import com.ti.ccstudio.ui.internal.editors.MarkdownViewer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.Test;

/**
 * The Markdown viewer and the UI images.
 */
public class ViewerTests
{
	/**
	 * Holds a heading, two list items and bold text, whose h1, li and strong tags the tests look
	 * for.
	 */
	static final String MD = "# Title\n\n- one\n- two\n\nsome **bold** text\n";

	/**
	 * Asserts that the editor is a MarkdownViewer, then polls getSource through waitFor, for up to
	 * ten seconds, until it is non-null, and returns that HTML.
	 */
	static String render(IEditorPart editor) throws Exception
	{
		assertTrue(editor instanceof MarkdownViewer);
		assertTrue(waitFor(() -> ((MarkdownViewer) editor).getSource() != null));
		return ((MarkdownViewer) editor).getSource();
	}

	@Test public void workspaceMarkdownFileOpensRendered() throws Exception
	{
		IFile file = FirstLaunchTests.project().getFile("README.md");
		file.create(new ByteArrayInputStream(MD.getBytes("UTF-8")), true, null);
		IEditorPart editor = sync(() -> IDE.openEditor(page(), file));
		assertTrue(editor.getEditorInput() instanceof FileEditorInput);
		String html = render(editor);
		// Rendered output starts with a style block for the body before the converted Markdown.
		assertTrue(html, html.startsWith("<style>body{") && html.contains("<h1") && html.contains("<li>one</li>")
			&& html.contains("<li>two</li>") && html.contains("<strong>bold</strong>"));
		sync(() -> page().closeAllEditors(false));
	}

	@Test public void externalAndEmptyMarkdownFilesOpen() throws Exception
	{
		File external = File.createTempFile("external", ".md");
		// Both temporary files are removed when the JVM exits.
		external.deleteOnExit();
		Files.write(external.toPath(), MD.getBytes("UTF-8"));
		IEditorPart editor = sync(() -> IDE.openEditorOnFileStore(page(), EFS.getLocalFileSystem().getStore(external.toURI())));
		assertTrue(editor.getEditorInput() instanceof FileStoreEditorInput);
		assertTrue(render(editor).contains("<strong>bold</strong>"));
		File empty = File.createTempFile("empty", ".md");
		empty.deleteOnExit();
		// An empty file renders to the style block alone, so its HTML ends with </style>.
		assertTrue(render(sync(() -> IDE.openEditorOnFileStore(page(), EFS.getLocalFileSystem().getStore(empty.toURI())))).endsWith("</style>"));
		sync(() -> page().closeAllEditors(false));
	}

	@Test public void everyDeclaredImageIsFoundAndUndeclaredIsNull() throws Exception
	{
		int count = 0;
		for (Field field : CCStudioUIImages.class.getFields()) {
			// Only static String fields count as image keys. Adding or removing one means updating
			// the count of 18 below.
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				String key = (String) field.get(null);
				// getImageDescriptor must not fall back to the shared missing-image descriptor for
				// a declared key.
				assertNotSame(key, ImageDescriptor.getMissingImageDescriptor(), CCStudioUIImages.getImageDescriptor(key));
				assertNotNull(key, sync(() -> CCStudioUIImages.getImage(key)));
				count++;
			}
		}
		assertEquals(18, count);
		// A key that is not declared gives a null image instead of a placeholder.
		assertNull(sync(() -> CCStudioUIImages.getImage("IMG_BYPASS")));
	}
}
