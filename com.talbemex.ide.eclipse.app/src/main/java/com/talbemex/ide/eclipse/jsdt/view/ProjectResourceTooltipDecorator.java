/*
 * Adds an account summary to the tooltip of a project, then passes control down the chain. The
 * account is looked up from the UUID and role stored in the project's configuration. The display
 * name of the project type decides whether anything is written: a project with no known type gets
 * nothing. Otherwise one of three message templates is filled: full account details for the
 * suite-script and SSP application natures, a shorter form naming suite app or account
 * customization for other natures, or a message for a project without an account.
 */
package com.talbemex.ide.eclipse.jsdt.view;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class ProjectResourceTooltipDecorator extends AbstractResourceTooltipDecorator {

    public ProjectResourceTooltipDecorator() {
    }

    public ProjectResourceTooltipDecorator(final IResourceTooltipDecorator nextDecorator) {
        super(nextDecorator);
    }

    @Override
    public void decorate(final IResource resource, final StringBuilder text) throws Exception {

        if (resource instanceof IProject) {
            addNewLineIfNotEmpty(text);

            IProject project = (IProject) resource;
            // A null account returned here selects the no-account message below.
            String uuid = ProjectConfigurationUtil.getAccountUUIDFromProject(project);
            AccountDetails account = AccountManager.getInstance().getAccountDetailsByUUID(uuid,
                ProjectConfigurationUtil.getAccountRoleFromProject(project));

            ProjectType pt = ProjectType.fromProject(project);
            // A null project type leaves nature null, and then nothing is written for this
            // resource.
            String nature = pt == null ? null : pt.projectInstance.getName();
            if (nature != null) {

            	// The version is read before the account check because all three templates include
            	// it.
            	String suiteScriptVersion = ProjectConfigurationUtil.getSuiteScriptVersion(project).getVersion();
                if (account != null) {
                    String fcPath = ProjectConfigurationUtil.getFileCabinetFolderFromProject(
                    	project, uuid, true);
                    // A missing file cabinet folder shows as an empty string in the message.
                    if (fcPath == null)
                        fcPath = "";

                    // Checks the primary database connection for custom records of this account
                    // and turns the result into the localized yes or no.
                    String hasCustomTypes = DataManager
                            .getInstance()
                            .hasCustomRecord(
                                DatabaseManager.getInstance().getPrimaryJdbcConnection(),
                                account.getUUID()) ? Messages.lbl_yes : Messages.lbl_no;

                    if ("com.talbemex.ide.eclipse.app.suiteScriptNature".equals(pt.projectInstance.getNatureId())
                            || "com.talbemex.ide.eclipse.app.sspApplicationNature".equals(pt.projectInstance.getNatureId())) {
                        text.append(Messages.bind(Messages.msg_tooltip_account_info,
                            new String[] { nature, account.getAccountId(),
                                account.getCompanyName(), account.getEmail(),
                                account.getMoleculeDescription(), fcPath, hasCustomTypes, suiteScriptVersion }));
                    } else {
                        String projType = Messages.lbl_suiteapp;
                        // Customization projects are recognized from the project's location on
                        // disk; any other project under these natures is labeled a suite app.
                        if (SuiteAppUtil.isCustomizationProject(project.getLocation().toFile())) {
                        	projType = Messages.lbl_account_customization;
                        }

	                    text.append(Messages.bind(Messages.msg_tooltip_account_info_suiteapp,
	                        new String[] { projType, account.getAccountId(),
	                            account.getCompanyName(), account.getEmail(),
	                            account.getMoleculeDescription(), suiteScriptVersion }));
                    }
                } else {
                    text.append(Messages.bind(Messages.msg_tooltip_account_none, new String[] {
                            nature, suiteScriptVersion }));
                }
            }
        }
        super.decorate(resource, text);
    }

}
