// Stand-in for the product's Rhino scripting plug-in (not available here), on org.mozilla:rhino:
// runs a SafeRunnable with a Rhino context entered on the calling thread and one shared scope
// that defines load(path) to evaluate a script file. Failures are logged.
package com.ti.ccstudio.rhino;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class RhinoPlugin
{
	private static ScriptableObject scope;
	
	public static synchronized void execute(SafeRunnable runnable)
	{
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			getScriptableScope();
			runnable.safeRun();
		} catch (Exception e) {
			ILog.of(RhinoPlugin.class).log(new Status(IStatus.ERROR, "com.ti.ccstudio.rhino", String.valueOf(e.getMessage()), e)); //$NON-NLS-1$
		} finally {
			Context.exit();
		}
	}
	
	public static Context getScriptingContext()
	{
		return Context.getCurrentContext();
	}
	
	public static synchronized ScriptableObject getScriptableScope()
	{
		if (scope == null) {
			scope = Context.getCurrentContext().initStandardObjects();
			scope.put("load", scope, new BaseFunction() { //$NON-NLS-1$
				@Override public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args)
				{
					String path = Context.toString(args[0]);
					try {
						String script = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
						return cx.evaluateString(scope, script, path, 1, null);
					} catch (java.io.IOException e) {
						throw Context.reportRuntimeError("load: cannot read " + path + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			});
		}
		return scope;
	}
}
