package com.ti.ccstudio.internal.ui.support;

import com.ti.ccstudio.internal.ui.support.dialog.DebugServerPropertiesDialog;
import com.ti.ccstudio.ui.CCStudioUIMessages;
import com.ti.ccstudio.ui.CCStudioUIPlugin;
import com.ti.ccstudio.ui.support.AbstractSupportActivity;
import com.ti.logger.impl.DSLogger;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Implementation of an <code>ISupportActivity</code> instance that logs
 * messages coming from the debug server.
 */
public class DebugServerSupportActivity extends AbstractSupportActivity {

	/**
	 * @see com.ti.ccstudio.ui.support.ISupportActivity#getName()
	 */
	public String getName() {
		return CCStudioUIMessages.Support_activity_label_debug_server;
	}

	/**
	 * @see com.ti.ccstudio.ui.support.ISupportActivity#getLogLocation()
	 */
	public String getLogLocation() {
		// Never returns null. A logger with no file yields "", which every caller below tests by
		// length.
		File file = DSLogger.getLoggerConfiguration().getLogFile();
		 if (file != null){
			 return file.toString();
		 }
		 return "";
	}

	/**
	 * @see com.ti.ccstudio.ui.support.ISupportActivity#isEnabled()
	 */
	public boolean isEnabled() {
		return DSLogger.getLogger().isEnabled();
	}

	/**
	 * @see com.ti.ccstudio.ui.support.ISupportActivity#canEmailLog()
	 */
	public boolean canEmailLog() {
		return getLogLocation() != null && getLogLocation().length() > 0;
	}

	/**
	 * @see com.ti.ccstudio.ui.support.ISupportActivity#getEmailAttachments()
	 */
	public File[] getEmailAttachments() {
		// Returns an empty array, not null, when no log file is configured.
		String log = getLogLocation();
		File[] files;
		// for server there should be only one file to email
		if (log.length() > 0){
			files = new File[]{new File(log)};
		}else {
			files = new File[]{};
		}
		return files; 
	}

	/**
	 * @see com.ti.ccstudio.ui.support.ISupportActivity#canViewLog()
	 */
	public boolean canViewLog() {
		String log = getLogLocation();
		if (log != null && log.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * @see com.ti.ccstudio.ui.support.ISupportActivity#canClearLog()
	 */
	public boolean canClearLog() {
		// Unlike canViewLog, a location made only of whitespace counts as no log here.
		String log = getLogLocation();
		if (log != null && log.trim().length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * @see com.ti.ccstudio.ui.support.ISupportActivity#clearLog()
	 */
	public void clearLog() {
		String filename = getLogLocation();

		if (filename != null && filename.trim().length() > 0) {
			try {
				// Save off the current log file, then switch the logger to
				// a temporary file while the log is cleared. Restore the
				// original log file afterwards.
				File configFile = DSLogger.getLoggerConfiguration().getLogFile();
				File tempFile = null;
				// With no configured file, tempFile stays null and the logger is left as it is
				// while the file is cleared.
				if (configFile != null && configFile.getPath().length() > 0){
					tempFile = new Path (getTempDir()).append("ds.log").toFile(); //$NON-NLS-1$
				}

				if (tempFile != null){
					DSLogger.getLoggerConfiguration().setLogFile(tempFile);
				}
				
				try {
					clearFile(new File(filename));
				} finally {
					// Also when clearing fails, the logger is pointed back at the original file,
					// and only then is the temp file deleted.
					DSLogger.getLoggerConfiguration().setLogFile(configFile);
					if (tempFile != null){
						tempFile.delete();
					}
				}
			} catch (IOException e) {
				CCStudioUIPlugin.log("Failed to clear log file.", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * @see com.ti.ccstudio.ui.support.ISupportActivity#hasProperties()
	 */
	public boolean hasProperties() {
		return true;
	}

	/**
	 * @see com.ti.ccstudio.ui.support.ISupportActivity#onProperties(org.eclipse.swt.widgets.Shell)
	 */
	public void onProperties(Shell parent) {
		DebugServerPropertiesDialog dlg = new DebugServerPropertiesDialog(
				parent, isEnabled(), getLogLocation());
		if (dlg.open()==Window.OK){
			try{
				String location = dlg.getLocation();
				boolean enabled = dlg.getEnabled();
				
				// Set new log file location if it has changed
				if (!getLogLocation().equals(location)){
					DSLogger.getLoggerConfiguration().setLogFile(new File(location));
				}
				
				// Set whether enabled/disabled if it has changed.
				if (isEnabled() != enabled){
					DSLogger.getLoggerConfiguration().enable(enabled);
				}
				
			} catch (IOException e){
				MessageDialog.openError(parent,
						CCStudioUIMessages.Support_dialog_error_dialog_title,
						e.getMessage());
			}
		}
	}
}
