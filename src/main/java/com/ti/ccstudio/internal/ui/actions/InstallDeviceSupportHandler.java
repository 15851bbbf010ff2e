/*
 * Runs the device-support installer once the workbench has shut down. The constructor locates the
 * installer in an install_info folder beside the install location. The file name is built from the
 * CCS version and an OS-specific extension, and the constructor registers this handler as a
 * workbench listener. execute asks for confirmation and sets callInstaller around the workbench
 * close, and postShutdown starts the installer only if that flag is still set.
 */
package com.ti.ccstudio.internal.ui.actions;

import com.ti.ccstudio.ui.CCStudioUIPlugin;
import com.ti.common.core.BaseTIPlugin;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class InstallDeviceSupportHandler extends AbstractHandler implements
        IWorkbenchListener {
	
	private final File installerFile;
	private final IPath installDir;
	
	private boolean callInstaller = false;

	public InstallDeviceSupportHandler() {
		Location loc = Platform.getInstallLocation();
		
		// The name is ccs_setup_ plus the version plus the extension, so on Linux it is
		// ccs_setup_<version>.run.
		installerFile = new Path(loc.getURL().getPath()).append("../install_info").append("ccs_setup_"+BaseTIPlugin.getCCSVersion().toString()+getExtension()).toFile();
		installDir = BaseTIPlugin.getInstallDir();
		
		PlatformUI.getWorkbench().addWorkbenchListener(this);
	}

	private String getExtension() {
		switch(Platform.getOS()) {
		case "win32":
			return ".exe";
		case "linux":
			return ".run";
		case "macosx":
			return ".app";			
		}
		
		// On an unrecognized OS the name ends right after the version.
		return "";
	}

	private String[] getCommand() {
		String[] format;
		
		// One argument per element, so a path with spaces stays a single argument.
		switch(Platform.getOS()) {
		case "win32":
		case "linux":
			format=new String[] {"%1$s", "--prefix", "%2$s"};
			break;
		case "macosx":
			// On macOS the bundle is launched through open, and --args passes the prefix on to the
			// app.
			format=new String[] {"open", "%1$s", "--args", "--prefix", "%2$s"};
			break;
		default:
			format=null;
		}
			
		if(format!=null) {
			// %1$s becomes the installer path and %2$s the install directory, so Linux yields
			// {installerPath, "--prefix", installDir}.
			for(int i=0;i<format.length;i++)
				format[i]=String.format(format[i],installerFile.getAbsolutePath(),installDir.toOSString());
			return format;
		}
		
		return null;						
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		MessageDialog dlg = new MessageDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
				"Install Device Support", 
				null, 
				"This operation requried to shutdown CCS, do you want to continue?", 
				MessageDialog.QUESTION_WITH_CANCEL, 
				new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 
				0);
				
		
		// Cancel or dismissing the dialog leaves callInstaller false, so no installer runs.
		if(dlg.open() == MessageDialog.OK) {
			callInstaller=true;
			PlatformUI.getWorkbench().close();
			// The flag is cleared so that a shutdown not started from here does not launch the
			// installer.
			callInstaller=false;
		}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#isEnabled()
	 */
	@Override
	public boolean isEnabled() {		
		// Enablement follows whether the installer file exists each time it is queried.
		return installerFile.exists();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchListener#postShutdown(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void postShutdown(IWorkbench workbench) {
		if(callInstaller)
			try {
				Runtime.getRuntime().exec(getCommand());
			} catch (IOException e) {
				// A launch failure is only logged.
				CCStudioUIPlugin.log(e);
			}

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchListener#preShutdown(org.eclipse.ui.IWorkbench, boolean)
	 */
	@Override
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		// Shutdown is never vetoed.
		return true;
	}


}
