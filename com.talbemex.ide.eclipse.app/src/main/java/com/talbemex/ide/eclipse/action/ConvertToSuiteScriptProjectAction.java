/*
 * Runs as a progress task. It removes the file cabinet folder setting only for an SSP_APPLICATION
 * project, then recreates the project through the SuiteScript ProjectType that matches the
 * project's version.
 */
package com.talbemex.ide.eclipse.action;

import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

/**
 * Converts the project to a SuiteScript Project, removing its file cabinet
 * folder setting first if it is an SSP Application Project.
 */
public class ConvertToSuiteScriptProjectAction extends AbstractStackableAction<String>
{
    public ConvertToSuiteScriptProjectAction()
    {
        setShowProgress(true);
    }

    @Override
    public String run() throws Exception
    {
        monitor.beginTask(label, 100);
        try {
            ProjectType pt = ProjectType.fromProject(project);
            // Any other type, SSP_APPLICATION_2_0 included, keeps its folder setting.
            if (pt == ProjectType.SSP_APPLICATION) {
                ProjectConfigurationUtil.removeFileCabinetFolder(project);
            }
            SuiteScriptVersion projSuiteScriptVersion = ProjectConfigurationUtil.getSuiteScriptVersion(project);
            // SS_1_0 maps to SUITESCRIPT and SS_2_0 to SUITESCRIPT_2_0; any other value, including
            // null, falls back to SUITESCRIPT. Because equals is called on the constant, a null
            // version does not throw here.
            if (SuiteScriptVersion.SS_1_0.equals(projSuiteScriptVersion)) {
                ProjectType.SUITESCRIPT.projectInstance.create(project.getName(), project.getLocation(), monitor);
            }
            else if (SuiteScriptVersion.SS_2_0.equals(projSuiteScriptVersion)) {
                ProjectType.SUITESCRIPT_2_0.projectInstance.create(project.getName(), project.getLocation(), monitor);
            }
            else {
                ProjectType.SUITESCRIPT.projectInstance.create(project.getName(), project.getLocation(), monitor);
            }
        }
        finally {
            monitor.done();
        }
        return null;
    }
}
