/*
 * A launch delegate that, in debug mode, checks credentials and resolves the target before
 * launching, then gives InstanceManager the chosen account and resource to create the debug
 * target. preLaunchCheck calls canProceed, which stores account and resource in fields that launch
 * reads later, so launch relies on the same instance having passed that check. Dialogs run on the
 * display thread through syncExec. Their results come back through the proceed and error fields or
 * an exception list, and are acted on after syncExec returns.
 */
package com.talbemex.ide.eclipse.launcher;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.webservice.CommonFileWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.debugger.model.InstanceManager;
import com.talbemex.ide.eclipse.dialog.AccountSelection;
import com.talbemex.ide.eclipse.dialog.MasterPasswordDialog;
import com.talbemex.ide.eclipse.dialog.PasswordVerifier;
import com.talbemex.ide.eclipse.launcher.data.DebugConfig1;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Class that starts the debug mode. Based on the debug configuration, this class run the launch method
 */
public class DebuggerLaunchDelegate extends LaunchConfigurationDelegate {

	/**
	 * Holds a message captured inside a UI runnable so it can be rethrown on the calling thread.
	 */
	protected String error;
	protected AccountDetails account;
	protected String title = DebuggerMessages.lbl_debug_script;
	protected IResource resource;
	/**
	 * Written by canProceed and its UI runnables; the local of the same name in preLaunchCheck is
	 * separate.
	 */
	protected boolean proceed;

	@Override
	public boolean preLaunchCheck(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor)
			throws CoreException {
		boolean proceed = super.preLaunchCheck(configuration, mode, monitor);
		if (proceed) {
			proceed = canProceed(configuration, mode);
		}
		return proceed;
	}

	/**
	 * Modes other than debug return true at once without checks, leaving account and resource from
	 * any earlier run. In debug mode the steps are ordered. A master password must exist, and it
	 * is unlocked via a dialog if not yet authenticated. The resource is then resolved, an account
	 * is taken from the project or chosen by the user, and the password is verified. Any exception
	 * is shown to the user and yields false.
	 */
	protected boolean canProceed(ILaunchConfiguration configuration, String mode) {
		proceed = true;
		error = null;

		if (mode.equals(ILaunchManager.DEBUG_MODE)) {
			try {
				if (!AccountManager.getInstance().isMasterPasswordCreated()) {
					throw new Exception(DebuggerMessages.msg_setup_master_password_accounts_first);
				}
				if (!AccountManager.getInstance().isAuthenticated()) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							MasterPasswordDialog dialog = new MasterPasswordDialog(Display
									.getDefault().getActiveShell(), title , 2);
							dialog.create();
							dialog.open();
							proceed = dialog.getReturnCode() == Window.OK;
						}
					});
				}

				if (proceed) {
					final IProject project;
					DebugConfig1 config = (DebugConfig1) DebugConfigManager.getConfiguration(configuration);
					String configMode = config.getMode();
					// "adhoc" resolves a file path and uses its owning project; any other mode
					// treats the stored path as a project.
					if("adhoc".equals(configMode)) {
						resource = getResource(config.getFilename(), DebuggerMessages.lbl_suitescript_file );
						project = resource.getProject();
					} else {
						resource = getResource(config.getProject(), DebuggerMessages.lbl_suitescript_project );
						project = (IProject)resource;
					}

					account = ProjectConfigurationUtil.getAccountDetailsFromProject(resource.getProject());
					if (account == null) {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								// no account configured for the project, ask the user to select one
								AccountSelection accountSelection = new AccountSelection(Display
										.getDefault().getActiveShell(), project, title, false);

								try {
									account = accountSelection.select();
								} catch (Exception e) {
									error = e.getMessage();
									account = null;
								}

								// Cancelling the selection leaves account null, which stops the
								// launch without raising an error.
								proceed = account != null;
							}
						});

						// Checked only after syncExec returns, so a selection failure surfaces
						// through the outer catch.
						if (error != null) {
							throw new Exception(error);
						}
					}

					if (proceed) {
						verifyPassword(account);
					}
				}
			} catch (Exception e) {
				ReportStatus.showError(title, e);
				proceed = false;
			}
		}
		return proceed;
	}

	/**
	 * Locks the web service context around the UI verification, and the finally block unlocks it
	 * even when verification throws. An exception cannot be thrown out of syncExec, so failures
	 * are collected in the list and the first one is rethrown.
	 */
	protected void verifyPassword(final AccountDetails account) throws Exception {
		final List<Exception> exceptions = new ArrayList<Exception>(1);
		CommonFileWebService webService = new CommonFileWebService(new WebServiceContext(account));
		webService.getContext().lock();
		try {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					try {
						PasswordVerifier verifier = new PasswordVerifier(Display.getDefault().getActiveShell(),
								webService, true);
						verifier.verify(account);
					} catch (Exception e) {
						exceptions.add(e);
					}

				}
			});

			if(exceptions.size() > 0) {
				throw exceptions.get(0);
			}
		} finally {
			webService.getContext().unlock();
		}
	}

	/**
	 * A null value gives a "mandatory" error. A path that findMember cannot resolve, such as a
	 * missing file or one in a closed project, gives a "does not exist" error naming the value.
	 */
	protected IResource getResource(String value, String label) throws Exception {
		if (value == null) {
			throw new Exception(DebuggerMessages.bind(Messages.msg_generic_mandatory , label));
		}

		IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(value));
		if (resource == null) {
			throw new Exception(DebuggerMessages.bind(Messages.msg_does_not_exists_or_project_is_closed, value));
		}
		return resource;
	}

	/**
	 * Returning false tells the launch framework that no build is needed before launching.
	 */
	public boolean buildForLaunch(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor) throws CoreException {
		return false;
	}

	/**
	 * Uses the account and resource stored by canProceed. Any failure is wrapped in a
	 * CoreException with ERROR severity.
	 */
	public void launch(ILaunchConfiguration configuration, String mode,
			 ILaunch launch, IProgressMonitor monitor) throws CoreException {
		try {
			 InstanceManager.getInstance().createDebugTarget(launch, account, resource);
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.talbemex.ide.eclipse.debugger", 0, e.getMessage(), e));
		}
	}

}
