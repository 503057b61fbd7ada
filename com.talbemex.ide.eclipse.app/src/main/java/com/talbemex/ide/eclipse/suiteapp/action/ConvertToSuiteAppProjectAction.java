/*
 * Converts an existing project in place. It removes the current file cabinet folder and re-creates
 * the project through the project type that matches its script version. It then writes the deploy,
 * manifest and scratch files and builds the folder layout. The manifest text comes from a bundled
 * template, with the publisher id taken from the stored preference and the framework version set
 * to 1.0.
 */
package com.talbemex.ide.eclipse.suiteapp.action;

import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.eclipse.suiteapp.util.SuiteAppEclipseUtil;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFolder;

public class ConvertToSuiteAppProjectAction extends AbstractStackableAction<String> {

    public ConvertToSuiteAppProjectAction() {
        super.setShowProgress(true);
    }

    @Override
    public String run() throws Exception {
        // The seven units match the seven worked(1) calls below. The final Objects folder is
        // created without a tick, and done() in the finally completes the task even on failure.
        monitor.beginTask(label, 7);
        try {
            ProjectConfigurationUtil.removeFileCabinetFolder(project);

            final SuiteScriptVersion projSuiteScriptVersion = ProjectConfigurationUtil
                    .getSuiteScriptVersion(project);
            // Only an explicit 1.0 version picks the older project type; any other value,
            // including null, selects the 2.0 type.
            if (SuiteScriptVersion.SS_1_0.equals(projSuiteScriptVersion)) {
                ProjectType.SUITEAPP.projectInstance.create(project.getName(), project.getLocation(), monitor);
            } else {
                ProjectType.SUITEAPP_2_0.projectInstance.create(project.getName(), project.getLocation(),
                        monitor);
            }
            monitor.worked(1);

            SuiteAppEclipseUtil.createDeployFile(monitor, project);
            monitor.worked(1);

            SuiteAppEclipseUtil.createManifestFile(monitor, project, getManifestFileDefaultContents());
            monitor.worked(1);

            SuiteAppEclipseUtil.createScratchFile(monitor, project);
            monitor.worked(1);

            IFolder fileCabinetFolder = SuiteAppEclipseUtil.createFolder(project,
                    "FileCabinet", monitor);
            monitor.worked(1);

            IFolder fileCabinetSuiteAppsFolder = SuiteAppEclipseUtil.createFolder(fileCabinetFolder,
                    "SuiteApps", monitor);
            monitor.worked(1);

            // Together with the two calls above, this builds FileCabinet/SuiteApps/<project name>,
            // with each folder nested in the one returned by the previous call.
            SuiteAppEclipseUtil.createFolder(fileCabinetSuiteAppsFolder, project.getName(), monitor);
            monitor.worked(1);

            SuiteAppEclipseUtil.createFolder(project, "Objects", monitor);
        } finally {
            monitor.done();
        }

        // The String result type is not used, and callers always get null.
        return null;
    }

    private String getManifestFileDefaultContents() throws Exception {
        InputStream is = null;
        try {
            is = EclipseUtil.getInternalFile("com.talbemex.ide.core",
                    "templates/suiteapp_manifest_suiteapp.xml");

            // IOUtils.toString without a charset reads the template in the platform default
            // encoding.
            String manifestFileContents = IOUtils.toString(is);
            // Only an empty publisherid element is filled; a template that already holds a value
            // there is left unchanged.
            manifestFileContents = manifestFileContents.replaceAll(
                    "<publisherid></publisherid>",
                    "<" + "publisherid" + ">"
                            + Preferences.getString(Preferences.Entry.SUITEAPP_LAST_PUBLISHER_ID, false) + "</"
                            + "publisherid" + ">");
            manifestFileContents = manifestFileContents.replaceAll(
                    "<frameworkversion></frameworkversion>", "<frameworkversion>1.0</frameworkversion>");
            return manifestFileContents;
        } finally {
            // closeQuietly accepts a null stream, so a failure before the stream is assigned still
            // surfaces its own exception.
            IOUtils.closeQuietly(is);
        }
    }
}
