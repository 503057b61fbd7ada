/*
 * Creates one SuiteScript file inside a project's FileCabinet folder from a code template, after
 * checking the request. createSuiteScriptFile first resolves the template from the type. It then
 * validates the modules, the type, the project folder, the path and the absence of the target
 * file, in that order, and fails on the first problem. Only after all checks pass does it store
 * the chosen modules on the shared template service and write the generated content. Type and
 * module matching ignore case, an empty type falls back to the CustomModule template, and the
 * allowed locations depend on whether ProjectService reports an account customization project.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.codetemplate.Ss2_xCodeTemplateService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suitescript.SuiteScriptModuleModel;
import com.talbemex.ide.core.suitescript.SuiteScriptUtil;
import com.talbemex.ide.core.template.data.CodeTemplate;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 *
 * Delegate class for creating new SuiteScript2 Files
 *
 */
public class CreateSuiteScriptFileDelegate {

    private static final String CUSTOM_MODULE_CODE_TEMPLATE_ID = "CustomModule";
    /**
     * These are folder segments below the project root that an allowed file must sit under. The
     * SuiteApps list gets the application id appended at validation time.
     */
    private static final String[] PARENT_FOLDER_SEGMENTS_SUITE_SCRIPTS = new String[] { "FileCabinet", "SuiteScripts" };
    private static final String[] PARENT_FOLDER_SEGMENTS_SUITE_APPS = new String[] { "FileCabinet", "SuiteApps" };
    private static final String[] PARENT_FOLDER_SEGMENTS_WEB_SITE_HOSTING_FILES = new String[] { "FileCabinet", "Web Site Hosting Files" };
    private static final String FILENAME_SAMPLE = "file.js";
    /**
     * Sample paths quoted in the invalid-path message; they are relative to FileCabinet and begin
     * with a slash.
     */
    private static final String ACP_PATH_SAMPLE = "/SuiteScripts/" + FILENAME_SAMPLE;
    private static final String LIVE_HOSTING_FILES_SAMPLE = "/Web Site Hosting Files/Live Hosting Files/" + FILENAME_SAMPLE;
    /**
     * A path equal to one of these names the folder itself rather than a file inside it, and it is
     * rejected.
     */
    private static final String SUITESCRIPTS_PATH = "/SuiteScripts";
    private static final String WEB_SITE_HOSTING_FILES_PATH = "/Web Site Hosting Files";

    private Ss2_xCodeTemplateService ss2_xCodeTemplateService;
    private ProjectService projectService;

    public CreateSuiteScriptFileDelegate(Ss2_xCodeTemplateService ss2_xCodeTemplateService, ProjectService projectService) {
        this.ss2_xCodeTemplateService = ss2_xCodeTemplateService;
        this.projectService = projectService;
    }

    /**
     *
     * Creates a SuiteScript file corresponding to the provided type in the provided path inside the provided project folder
     *
     * @param projectFolder     the target project folder
     * @param type              the code template ID
     * @param modules           list of SuiteScript modules
     * @param path              path inside the project folder
     * @return                  created SuiteScript file
     * @throws Exception
     */
    public OperationResult<File> createSuiteScriptFile(File projectFolder, String type, List<String> modules, String path) throws Exception {
        // The template is looked up before validation because validateType needs the result of the
        // lookup. A null result with a non-empty type means that the id is unknown.
        CodeTemplate selectedCodeTemplate = getSelectedCodeTemplate(type);

        // validate input
        if (modules != null) {
            validateSelectedSuiteScriptModules(modules);
        }
        // An empty type is not checked here, because the lookup already fell back to the
        // CustomModule template.
        if (! StringUtils.isEmpty(type)) {
            validateType(selectedCodeTemplate);
        }
        validateProjectFolder(projectFolder);
        validatePath(projectFolder, path);
        validateFileToGenerateDoesNotExist(projectFolder, path);

        if (modules != null) {
            // The modules are handed to the template service only after every check has passed, so
            // this method leaves the service's selection untouched when it rejects a request.
            ss2_xCodeTemplateService.setSelectedSuiteScriptModuleList(convertModulesToSuiteScriptModuleObjects(modules));
        }

        return OperationResult.success(generateTemplate(selectedCodeTemplate, path, projectFolder));
    }

    /**
     * The path is resolved against FileCabinet exactly as in generateTemplate, so this checks the
     * very file that would be written. The error message names that file's parent folder.
     */
    private void validateFileToGenerateDoesNotExist(File projectFolder, String path) throws Exception {
        File fileToGenerate = new File(new File(projectFolder, "FileCabinet"), path);

        if (fileToGenerate.exists()) {
            throw new Exception(Messages.bind(Messages.msg_suitescript_file_exists, new String[] { fileToGenerate.getParentFile().getAbsolutePath() }));
        }
    }

    //region validation

    private void validatePath(File projectFolder, String path) throws Exception {
        // relativePath puts FileCabinet in front of the path, so the path is expected to begin
        // with a slash: "/SuiteScripts/a.js" becomes "FileCabinet/SuiteScripts/a.js".
        String forwardSlashPath = FileUtil.forceForwardSlash(path);
        String relativePath = "FileCabinet" + FileUtil.forceForwardSlash(forwardSlashPath);

        // A path ending in a slash, or naming a bare root folder, is rejected before the folder
        // test. For example, "/SuiteScripts" fails. "/Web Site Hosting Files/Live Hosting
        // Files/a.js" passes through the hosting regex, but "/Web Site Hosting Files/a.js" fails.
        if (projectService.isCustomizationProject(projectFolder)) {
            /* for an account customization project valid folders are SuiteScripts and the subfolders of Web Site Hosting Files
             * same has to be true for the path parameter
             */
            if ( forwardSlashPath.endsWith("/") ||
                    SUITESCRIPTS_PATH.equals(forwardSlashPath) ||
                    WEB_SITE_HOSTING_FILES_PATH.equals(forwardSlashPath) ||
                    ! fileIsUnderCorrectFolder(PARENT_FOLDER_SEGMENTS_SUITE_SCRIPTS, relativePath)
            ){
                String message = Messages.bind(
                        Messages.msg_file_cabinet_path_invalid,
                        new String[] {
                                path,
                                SUITESCRIPTS_PATH,
                                ACP_PATH_SAMPLE,
                                LIVE_HOSTING_FILES_SAMPLE,
                        });
                throw new SuiteCloudServiceException(message);
            }
        } else {
            /* for a SuiteApp project valid folders are /FileCabinet/SuiteApps/<app_id> and the subfolders of Web Site Hosting Files
             * same has to be true for the path parameter
             */
            List<String> suiteAppParentFolderSegments = new ArrayList<>(Arrays.asList(PARENT_FOLDER_SEGMENTS_SUITE_APPS));
            // subList(1, ...) drops FileCabinet, so the bare folder reads in the same form as the
            // user's path; an application id "p1.tool" gives "/SuiteApps/p1.tool".
            suiteAppParentFolderSegments.add(SuiteCloudUtil.getApplicationId(projectFolder));
            String suiteAppsPlusAppIdFolder = "/" + StringUtils.join(suiteAppParentFolderSegments.subList(1, suiteAppParentFolderSegments.size()), "/");

            if ( forwardSlashPath.endsWith("/") ||
                    suiteAppsPlusAppIdFolder.equals(forwardSlashPath) ||
                    WEB_SITE_HOSTING_FILES_PATH.equals(forwardSlashPath) ||
                    ! fileIsUnderCorrectFolder(suiteAppParentFolderSegments.toArray(new String[0]), relativePath)
            ) {

                // The message arguments are the given path, the allowed folder, a sample file
                // inside that folder, and the hosting-files sample.
                String message = Messages.bind(
                        Messages.msg_file_cabinet_path_invalid,
                        new String[] {
                                path,
                                suiteAppsPlusAppIdFolder,
                                suiteAppsPlusAppIdFolder + "/" + FILENAME_SAMPLE,
                                LIVE_HOSTING_FILES_SAMPLE,
                        });
                throw new SuiteCloudServiceException(message);
            }
        }
    }

    private boolean fileIsUnderCorrectFolder(String[] parentFoldersSegments, String fileRelativePath) {
        // The regex needs two more non-empty segments after Web Site Hosting Files. Because
        // matches() tests the whole string, "FileCabinet/Web Site Hosting Files/a.js" fails while
        // a file in a subfolder such as Live Hosting Files passes.
        String webHostingFilesSubfolderRegex = "FileCabinet/Web Site Hosting Files/.+/.+";

        return FileUtil.fileIsUnderFolder(parentFoldersSegments, fileRelativePath) || fileRelativePath.matches(webHostingFilesSubfolderRegex);
    }

    private void validateProjectFolder(File projectFolder) throws SuiteCloudServiceException {
        // Only existence is checked, not whether the path is a directory.
        if (! projectFolder.exists()) {
            throw new SuiteCloudServiceException(Messages.bind(Messages.msg_project_does_not_exist, new String[] { projectFolder.getAbsolutePath() }));
        }
    }

    private void validateType(CodeTemplate selectedCodeTemplate) throws Exception {
        // The error lists every available template id, joined by commas, so that the caller can
        // choose a valid type.
        if (selectedCodeTemplate == null) {
            List<CodeTemplate> codeTemplateList = ss2_xCodeTemplateService.listTemplates();
            List<String> codeTemplateIds = codeTemplateList.stream().map(CodeTemplate::getId).collect(Collectors.toList());
            String allowedTypes = String.join(", ", codeTemplateIds);

            throw new Exception(Messages.bind(Messages.msg_type_does_not_exist, allowedTypes));
        }
    }

    //endregion

    private CodeTemplate getSelectedCodeTemplate(String type) {
        List<CodeTemplate> codeTemplateList = ss2_xCodeTemplateService.listTemplates();
        CodeTemplate selectedCodeTemplate = null;

        // The first match wins. With an empty type, only the exact id CustomModule is accepted.
        // Otherwise the match ignores case, so "custommodule" also selects it. Null is returned
        // when nothing matches.
        for (CodeTemplate codeTemplate : codeTemplateList) {
            // get the selected code template - CustomModule is the default
            if (StringUtils.isEmpty(type) && codeTemplate.getId().equals(CUSTOM_MODULE_CODE_TEMPLATE_ID)) {
                selectedCodeTemplate = codeTemplate;
                break;
            }
            if (codeTemplate.getId().equalsIgnoreCase(type)) {
                selectedCodeTemplate = codeTemplate;
                break;
            }
        }
        return selectedCodeTemplate;
    }

    private List<SuiteScriptModuleModel> convertModulesToSuiteScriptModuleObjects(List<String> selectedModules) {
        List<String> suiteScriptModules = SuiteScriptUtil.getSuiteScriptModules();
        List<SuiteScriptModuleModel> suiteScriptModuleModels = new ArrayList<SuiteScriptModuleModel>();

        // Each selected name is replaced by its canonical spelling from SuiteScriptUtil. Input
        // order is kept, and a name given twice yields two models.
        for (String selectedModule : selectedModules) {
            suiteScriptModules.stream().filter(suiteScriptModule -> suiteScriptModule.equalsIgnoreCase(selectedModule)).map(SuiteScriptModuleModel::new).forEach(suiteScriptModuleModels::add);
        }

        return suiteScriptModuleModels;
    }

    private void validateSelectedSuiteScriptModules(List<String> selectedSuiteScriptModules) throws Exception {
        List<String> suiteScriptModules = SuiteScriptUtil.getSuiteScriptModules();
        // list of invalid items that were passed in
        List<String> invalidSuiteScriptModules = new ArrayList<String>();

        for (String selectedModule : selectedSuiteScriptModules) {
            // save the invalid item
            if (suiteScriptModules.stream().noneMatch(selectedModule::equalsIgnoreCase)) {
                invalidSuiteScriptModules.add(selectedModule);
            }
        }
        if (! invalidSuiteScriptModules.isEmpty()) {
            throw new Exception(
                    Messages.bind(
                            Messages.msg_invalid_suitescript_module_specified,
                            invalidSuiteScriptModules.stream().map(s -> String.format("\"%s\"", s)).collect(Collectors.joining(", "))
                    )
            );
        }
    }

    private File generateTemplate(CodeTemplate selectedCodeTemplate, String outputFilename, File parentFolder) throws Exception {
        final File fileCabinetFoder = new File(parentFolder, "FileCabinet");
        final File templateFile = new File(fileCabinetFoder, outputFilename);

        // commons-io creates any missing subfolders named in outputFilename, so
        // "/SuiteScripts/lib/a.js" also creates the lib folder. The content is written as UTF-8.
        FileUtils.writeStringToFile(templateFile, ss2_xCodeTemplateService.generateTemplateContent(selectedCodeTemplate), "UTF-8");

        return templateFile;
    }
}
