/*
 * Opens the setup wizard on each startup until a master password exists. It is skipped when the
 * workbench is not running or test mode is on.
 */
package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.core.Settings;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.eclipse.wizards.CustomWizardDialog;
import com.talbemex.ide.eclipse.wizards.SetupWizard;

import org.eclipse.ui.PlatformUI;

/**
 * Prompt IDE Setup Wizard if this is first time setup. 
 */
public class InitializeSetupWizard implements IStartupModule {

	@Override
	public int getType() {
		return IStartupModule.EVERYTIME;
	}

	@Override
	public void execute() throws Exception {
		if (PlatformUI.isWorkbenchRunning()
				&& !AccountManager.getInstance().isMasterPasswordCreated()
				&& !Settings.isTestMode()) {
			final SetupWizard wizard = new SetupWizard();
			// The dialog is parented to the display's active shell, which SWT returns as null when
			// no shell is active.
			final CustomWizardDialog dialog = new CustomWizardDialog(PlatformUI
					.getWorkbench().getDisplay().getActiveShell(), wizard);
			dialog.create();
			dialog.open();
		}
	}

}
