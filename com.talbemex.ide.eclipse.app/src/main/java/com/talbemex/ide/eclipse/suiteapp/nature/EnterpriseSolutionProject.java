/*
 * A SuiteScript project type tied to the enterprise solution nature id, named from the account
 * customization message and carrying a default deploy descriptor.
 */
package com.talbemex.ide.eclipse.suiteapp.nature;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.jsdt.nature.SuiteScriptProject;

public class EnterpriseSolutionProject extends SuiteScriptProject {

    public EnterpriseSolutionProject() {
        super();
    }

    public EnterpriseSolutionProject(SuiteScriptVersion suiteScriptVersion) {
        super(suiteScriptVersion);
    }

    @Override
    public String getNatureId() {
        return "com.talbemex.ide.eclipse.app.enterpriseSolutionNature";
    }

    @Override
    public String getName() {
        return Messages.lbl_account_customization;
    }
    
    /**
     * Deploy descriptor template covering everything under FileCabinet/SuiteScripts and Objects,
     * written from the "~/" root; both paths end in "*", so the link detector here treats neither
     * as a file link.
     */
    public static final String DEPLOY_FILE_CONTENTS = "<deploy>\n" + "    <files>\n"
            + "        <path>~/FileCabinet/SuiteScripts/*</path>\n" + "    </files>\n" + "    <objects>\n"
            + "        <path>~/Objects/*</path>\n" + "    </objects>\n" + "</deploy>";
}
