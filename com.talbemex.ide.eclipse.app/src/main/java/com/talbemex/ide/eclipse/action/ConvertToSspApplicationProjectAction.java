/*
 * Runs as a progress task. It resolves the project type and SuiteScript version through
 * ProjectConfigurationUtil, then hands the name, location and monitor to the chosen ProjectType's
 * create.
 */
package com.talbemex.ide.eclipse.action;

import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

/**
 * Converts the project to an SSP Application Project, removing its file cabinet
 * folder setting first unless it already is one.
 */
public class ConvertToSspApplicationProjectAction extends AbstractStackableAction<String>
{
    public ConvertToSspApplicationProjectAction()
    {
        setShowProgress(true);
    }

    @Override
    public String run() throws Exception
    {
        // The monitor must be set before run; done is called in finally even if create throws.
        monitor.beginTask(label, 100);
        try {
            ProjectType pt = ProjectType.fromProject(project);
            if (pt != ProjectType.SSP_APPLICATION) {
                ProjectConfigurationUtil.removeFileCabinetFolder(project);
            }
            SuiteScriptVersion projSuiteScriptVersion = ProjectConfigurationUtil.getSuiteScriptVersion(project);
            // Only SS_1_0 selects SSP_APPLICATION; any other version, including null, selects
            // SSP_APPLICATION_2_0.
            if (SuiteScriptVersion.SS_1_0.equals(projSuiteScriptVersion)) {
                ProjectType.SSP_APPLICATION.projectInstance.create(project.getName(), project.getLocation(), monitor);
            }
            else {
                ProjectType.SSP_APPLICATION_2_0.projectInstance.create(project.getName(), project.getLocation(), monitor);
            }
        }
        finally {
            monitor.done();
        }
        // Returns null whatever the outcome; failures come out as exceptions.
        return null;
    }
}
