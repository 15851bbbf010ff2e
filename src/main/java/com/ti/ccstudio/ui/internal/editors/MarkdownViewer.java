/*
 * Shows a Markdown file as rendered, read-only HTML in an embedded browser. createPartControl
 * reads the input file as UTF-8 and then, inside RhinoPlugin.execute, loads a bundled JavaScript
 * converter into the shared Rhino scope and calls its marked function on the text. It then posts
 * to the display thread, which creates the Browser, prepends the bundled CSS in a style tag and
 * sets the page. Saving does nothing and the part never reports itself dirty.
 */
package com.ti.ccstudio.ui.internal.editors;

import com.ti.ccstudio.rhino.RhinoPlugin;
import com.ti.ccstudio.rhino.SafeRunnable;
import com.ti.ccstudio.ui.CCStudioUIPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Scanner;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;
import org.osgi.framework.Bundle;

public class MarkdownViewer extends EditorPart {
    /**
     * Written in the display-thread callback and read by getSource from any thread; null until
     * that callback finishes.
     */
    private volatile String source;
    /**
     * Stays null until the posted callback creates it, so setFocus must check it.
     */
    private Browser browser;

    /**
     * Bundle-relative entry names, resolved against this plugin's bundle when the part is created.
     */
    private String markdownCSS = "markdown.min.css";
    private String markdownJS = "marked.min.js";

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public void init(IEditorSite site, IEditorInput input)
            throws PartInitException {
        setSite(site);
        setInput(input);
        setPartName(input.getName());
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public void createPartControl(final Composite parent) {
        IEditorInput input = getEditorInput();
        String path;
		if (input instanceof FileEditorInput) {
			path = ((FileEditorInput) input).getPath().toString();
		} else {
			path = ((FileStoreEditorInput) input).getURI().getPath();
		}
        
        String mdPath = null;
        String mdText = null;
        
		try {
	        Bundle bundle = CCStudioUIPlugin.getDefault().getBundle();
			URL url = bundle.getEntry(markdownJS);
	        // toFileURL yields a plain file path for the bundle entry, which the Rhino load call
	        // below reads.
	        mdPath = FileLocator.toFileURL(url).getPath();	
	        
	        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
	        StringBuilder builder = new StringBuilder();
        	String str;

        	// readLine strips line endings, so each line gets "\n" back; CRLF input becomes LF and
        	// the text always ends with a newline.
        	while ((str = in.readLine()) != null ) {
        		builder.append(str + "\n");
        	}
        	
        	mdText = builder.toString();
        	in.close();
	        
		} catch (Exception e) {
			// Without the file or the library there is nothing to convert.
			CCStudioUIPlugin.log("Failed to read " + path, e);
			return;
		}
		
        // The path is placed inside a single-quoted JavaScript string literal.
        final String command = "load('" + mdPath + "')";
        final String markdownText = mdText;
		RhinoPlugin.execute(new SafeRunnable() {
		   protected void safeRun() throws Exception {
			   Context scriptingContext = RhinoPlugin.getScriptingContext();
				ScriptableObject scriptableScope = RhinoPlugin.getScriptableScope();
				scriptingContext.evaluateString(scriptableScope, command, "MarkdownViewer", 0, null);
				// load defines marked as a global in the shared scope; it is called with that
				// scope as this and the whole Markdown text, and its result's toString is the
				// HTML.
				Function fct = (Function)scriptableScope.get("marked", scriptableScope);
				Object result = fct.call(scriptingContext, scriptableScope, scriptableScope, new Object[] {markdownText});
				final String htmlText = result.toString();
				
				Display display = PlatformUI.getWorkbench().getDisplay();
				
				// Without a live display there is nowhere to render, so nothing is shown.
				if (display == null || display.isDisposed()) {
					return;
				}
				
				// Widgets must be built on the display thread, so createPartControl returns before
				// the browser exists.
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
					        Bundle bundle = CCStudioUIPlugin.getDefault().getBundle();
							URL url = bundle.getEntry(markdownCSS);
					        String cssPath = FileLocator.toFileURL(url).getPath();
							
					        
					        browser = new Browser(parent, SWT.NONE);
					        // Scripts inside the rendered HTML will not run.
					        browser.setJavascriptEnabled(false);
					        
					        Scanner scan = new Scanner(new File(cssPath));
					        // With the end-of-input delimiter, next() returns the whole CSS file
					        // as one token.
					        scan.useDelimiter("\\Z");
					        String mdCSS = "<style>" + scan.next() + "</style>";
					        source = mdCSS + htmlText;
					        browser.setText(source);
					        scan.close();
					        // The browser joins parent after the first layout, so parent is laid
					        // out again.
					        parent.layout();
					        browser.setFocus();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
    }

    @Override
    public void setFocus() {
       if (browser != null) {
    	   browser.setFocus();
       }
    }
    
    public String getSource() {
    	return source;
    }
}
