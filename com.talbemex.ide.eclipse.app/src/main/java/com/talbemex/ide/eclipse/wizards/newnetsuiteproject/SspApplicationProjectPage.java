/*
 * Settings page for SSP application projects: it reuses the SuiteScript page and only swaps the
 * label used in its title and description and the project type it reports.
 */
package com.talbemex.ide.eclipse.wizards.newnetsuiteproject;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.nature.ProjectType;

public class SspApplicationProjectPage extends SuiteScriptProjectPage {

    public SspApplicationProjectPage(String pageName) {
	super(pageName);
	setTitle(Messages.bind(Messages.lbl_create_an_netsuite_project, new String[] { getProjectTypeLabel() } ));
	setDescription(Messages.bind(Messages.msg_create_an_netsuite_project, new String[]{ getProjectTypeLabel()}));
    }
    
    @Override
    protected String getProjectTypeLabel() {
	return Messages.lbl_ssp_application;
    }
    
    @Override
    protected ProjectType getProjectType() {
       // For versions other than 1.0 the wizard maps this to SSP_APPLICATION_2_0.
       return ProjectType.SSP_APPLICATION;
    }
    
}
