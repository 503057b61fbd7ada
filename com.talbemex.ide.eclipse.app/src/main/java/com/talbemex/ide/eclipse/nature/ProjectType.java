/*
 * Maps each NetSuite project kind to one shared project instance and a flag for whether the new
 * project wizard lists it. The static lookups scan the constants in declaration order and return
 * the first whose instance matches a nature id, a display name or a nature on an Eclipse project,
 * or null when none does. isSdfProject builds on fromProject, and isValidFolder checks a path
 * against the instance's file cabinet folders.
 */
package com.talbemex.ide.eclipse.nature;

import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.eclipse.jsdt.nature.SspApplicationProject;
import com.talbemex.ide.eclipse.jsdt.nature.SuiteScriptProject;
import com.talbemex.ide.eclipse.suiteapp.nature.EnterpriseSolutionProject;
import com.talbemex.ide.eclipse.suiteapp.nature.SuiteAppProject;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The kinds of NetSuite projects, each backed by a project instance
 */
public enum ProjectType {

    /**
     * The plain kinds have the wizard flag true; each variant built with SS_2_0 has it false.
     */
    ENTERPRISE_SOLUTION(
        new EnterpriseSolutionProject(),
        true
    ),
    
    ENTERPRISE_SOLUTION_2_0(
        new EnterpriseSolutionProject(SuiteScriptVersion.SS_2_0),
        false
    ),

    SUITEAPP(
        new SuiteAppProject(),
        true
    ),
    
    SUITEAPP_2_0(
        new SuiteAppProject(SuiteScriptVersion.SS_2_0),
        false
    ),
    
    SUITESCRIPT(
        new SuiteScriptProject(),
        true
    ),
    
    SUITESCRIPT_2_0(
        new SuiteScriptProject(SuiteScriptVersion.SS_2_0),
        false
    ),
    
    SSP_APPLICATION(
        new SspApplicationProject(),
        true
    ),

    SSP_APPLICATION_2_0(
        new SspApplicationProject(SuiteScriptVersion.SS_2_0),
        false
    );
    
    /**
     * One instance per constant, created once when the enum is initialized and shared by every
     * caller.
     */
    public final INetSuiteProject projectInstance;
    
    public final boolean showInNetSuiteProjectWizard;

    private ProjectType(INetSuiteProject newProjectWizard, boolean showInNetSuiteProjectWizard) {
        this.projectInstance = newProjectWizard;
        this.showInNetSuiteProjectWizard = showInNetSuiteProjectWizard;
    }
    
    public static ProjectType fromNatureId(String natureId) {
        for (ProjectType pt : values()) {
            if (pt.projectInstance.getNatureId().equals(natureId)) {
                return pt;
            }
        }
        return null;
    }
    
    public static ProjectType fromName(String name) {
        for (ProjectType pt : values()) {
            if (pt.projectInstance.getName().equals(name)) {
                return pt;
            }
        }
        return null;
    }
    
    /**
     * hasNature throws CoreException when the project is closed or missing, and that exception
     * passes straight to the caller.
     */
    public static ProjectType fromProject(IProject project) throws CoreException {
        for (ProjectType pt : values()) {
            if (project.hasNature(pt.projectInstance.getNatureId())) {
                return pt;
            }
        }
        return null;
    }
    
    /**
     * Any exception, or a project that matches no kind, gives false; only the two enterprise
     * solution kinds and the two SuiteApp kinds count.
     */
    public static boolean isSdfProject(IProject project) {
        try {
            ProjectType projType = ProjectType.fromProject(project);
            if (ENTERPRISE_SOLUTION.equals(projType) || ENTERPRISE_SOLUTION_2_0.equals(projType)
                || SUITEAPP.equals(projType) || SUITEAPP_2_0.equals(projType)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Empty paths and paths ending in a slash are rejected; otherwise split keeps the leading
     * empty part, so "/SuiteScripts/x" yields 3 parts and passes only if some folder's name is a
     * prefix of it and that folder's projectNameOffset is 3.
     */
    public boolean isValidFolder(String folderPath) {
        boolean eligible = false;
        if (StringUtils.isEmpty(folderPath) || folderPath.endsWith("/")) {
            return eligible;
        }
        
        int pathLen = folderPath.split("/").length;
        for (FileCabinet fc : projectInstance.getFileCabinetFolders()) {
            if (folderPath.startsWith(fc.name) && pathLen == fc.projectNameOffset) {
                eligible = true;
            }
        }
        return eligible;
    }
}
