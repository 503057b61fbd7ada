/*
 * A SuiteScript project type identified by the SuiteApp nature id and named from the SuiteApp
 * message label; both constructors defer to the parent, one passing a SuiteScript version.
 */
package com.talbemex.ide.eclipse.suiteapp.nature;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.jsdt.nature.SuiteScriptProject;

public class SuiteAppProject extends SuiteScriptProject {

    public SuiteAppProject() {
        super();
    }

    public SuiteAppProject(SuiteScriptVersion suiteScriptVersion) {
        super(suiteScriptVersion);
    }

    @Override
    public String getNatureId() {
        return "com.talbemex.ide.eclipse.app.suiteAppNature";
    }

    @Override
    public String getName() {
        return Messages.lbl_suiteapp;
    }

}
