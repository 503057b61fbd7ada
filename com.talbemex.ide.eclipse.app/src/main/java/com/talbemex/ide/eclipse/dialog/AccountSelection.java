/*
 * Decides which account and role a project works with, opens an account dialog only when one is
 * needed, and records the choice in the project configuration. select first tries the account
 * already linked to the project, then a lone account with a lone role. It opens
 * AccountFileCabinetFolderDialog or AccountDialog, depending on showFileCabinetFolder, when no
 * account was found or a folder choice is due. A cancelled dialog makes select return null and
 * write nothing; otherwise the account, and any changed file cabinet folder, are linked to the
 * project.
 */
package com.talbemex.ide.eclipse.dialog;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Account selection dialog
 * 
 */
public class AccountSelection
{
    protected IProject project;
    protected Shell shell;
    protected String title;
    /**
     * When false, select skips the project's linked account and goes straight to the
     * single-account fallback or a dialog.
     */
    protected boolean useDefault = true;
    protected boolean showFileCabinetFolder;

    /**
     * Constructor
     * @param shell
     * @param project
     * @param title
     * @param showFileCabinetFolder
     */
    public AccountSelection(Shell shell, IProject project, String title, boolean showFileCabinetFolder)
    {
        this.shell = shell;
        this.project = project;
        this.title = title;
        this.showFileCabinetFolder = showFileCabinetFolder;
    }

    /**
     * Appropriate account details selection dialog for the nature of a NetSuite project
     */
    public AccountDetails select() throws Exception
    {
        String uuid = ProjectConfigurationUtil.getAccountUUIDFromProject( project );
        Long roleId = ProjectConfigurationUtil.getAccountRoleFromProject( project );
        String fileCabinetFolder = ProjectConfigurationUtil.getFileCabinetFolderFromProject( project, uuid, true );
        // The project's stored account is used only when defaults are on, the manager reports an
        // authenticated session, and the project already has a linked UUID.
        boolean hasDefault = useDefault && AccountManager.getInstance().isAuthenticated() && uuid != null;

        AccountDetails account = null;
        String fcPath = null;

        if( hasDefault )
        {
            account = AccountManager.getInstance().getAccountDetailsByUUID( uuid, roleId );
        }

        // If still null, and ONLY ONE account in the accounts list and this account has ONLY ONE role, use it
        if( account == null )
        {
            List<AccountDetails> accounts = AccountManager.getInstance().getAccountDetails();

            // Fallback example: a single account with roles [A] is used, with A as its primary
            // role. A single account with roles [A, B], or two accounts, leaves account null and
            // forces a dialog.
            if( accounts.size() == 1 )
            {
                if( accounts.get( 0 ).getRoles().size() == 1 )
                {
                    account = accounts.get( 0 );
                    account.setPrimaryRole( account.getRoles().get( 0 ).getName() );
                }
            }
        }

        // Check show property dialog flag
        boolean showDialogFlag = account != null && ProjectConfigurationUtil.isShowPropertyDialog( project ) && showFileCabinetFolder;
        boolean cancelled = false;
        ProjectType pt = ProjectType.fromProject( project );

        // SSP application projects with no configured folder also get the dialog in file cabinet
        // mode, because the folder is read back from that dialog.
        if( account == null || showDialogFlag || ( pt == ProjectType.SSP_APPLICATION && showFileCabinetFolder && fileCabinetFolder == null ) )
        {
            if( showFileCabinetFolder )
            {
                AccountFileCabinetFolderDialog dialog = new AccountFileCabinetFolderDialog( shell, title );
                dialog.setTitle( title );
                dialog.setProjectValues( project );

                if( dialog.open() == Window.OK )
                {
                    account = dialog.getSelectedAccountDetails();
                    fcPath = dialog.getFileCabinetFolder();
                    // Clearing the flag means the next select for this project will not reopen the
                    // dialog just because of the property flag.
                    ProjectConfigurationUtil.setShowPropertyDialog( project, false );
                }
                else
                {
                    account = null;
                    cancelled = true;
                }
            }
            else
            {
                AccountDialog dialog = new AccountDialog( shell, title );
                dialog.setProject( project );
                dialog.setup( uuid, roleId );

                if( dialog.open() == Window.OK )
                {
                    account = dialog.getSelectedAccountDetails();
                }
                else
                {
                    account = null;
                    cancelled = true;
                }
            }
        }

        // After a cancel the project configuration is left untouched.
        if( !cancelled )
        {
            // If there is an account, link account uuid
            if( account != null )
            {
                // Links both the UUID and the primary role ID, which later select calls read back
                // through getAccountUUIDFromProject and getAccountRoleFromProject.
                ProjectConfigurationUtil.linkAccountToProject( project, account.getUUID(), account.getPrimaryRole().getId() );
            }

            // If account is selected, and here is a fcPath and the fcPath has changed, link the file cabinet root folder to the project config.
            if( showFileCabinetFolder && fcPath != null && ! fcPath.equals( fileCabinetFolder ) )
            {
                // Only the file cabinet dialog sets fcPath, and it is written only when it differs
                // from the folder read at the start, keyed by the chosen account's UUID.
                ProjectConfigurationUtil.setFileCabinetFolderToProject( project, account.getUUID(), fcPath );
            }
        }

        return account;
    }

    /**
     * @return
     */
    public boolean isUseDefault()
    {
        return useDefault;
    }

    /**
     * @param useDefault
     */
    public void setUseDefault( boolean useDefault )
    {
        this.useDefault = useDefault;
    }
}
