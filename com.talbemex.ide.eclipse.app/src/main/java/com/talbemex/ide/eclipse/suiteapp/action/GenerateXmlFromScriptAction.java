/*
 * Generates an object XML file from a selected script. prompt() reads the script type tag from the
 * first JSDoc comment of a 2.0 script and opens a dialog seeded with it. run() loads the template
 * chosen in the dialog from the plugin directory by root element name, fills in its scriptid,
 * script file reference and name element, and writes the result next to the selected file. It then
 * refreshes the project and opens the file asynchronously in an editor. The dialog field set in
 * prompt() is read by run() and by the editor runnable, so prompt() must run first, and failures
 * in run() are logged and returned as false.
 */
package com.talbemex.ide.eclipse.suiteapp.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.dialog.DialogHelper;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.jsdoc.SearchJsDocTag;
import com.talbemex.ide.eclipse.jsdt.template.CodeTemplateLinkedModeUI;
import com.talbemex.ide.eclipse.suiteapp.dialog.GenerateXmlFromScriptDialog;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTParser;
import org.eclipse.wst.jsdt.core.dom.JSdoc;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;

public class GenerateXmlFromScriptAction extends AbstractStackableAction<Boolean> {
    private GenerateXmlFromScriptDialog dialog;

    public GenerateXmlFromScriptAction() {
        super.setShowProgress(true);
    }

    @Override
    public boolean prompt() throws Exception {
        final String nScriptType = getNScriptType();

        dialog = new GenerateXmlFromScriptDialog(shell, Messages.lbl_generate_xml_from_script,
                files.get(0).getProjectRelativePath().toString(), nScriptType);
        return DialogHelper.isDialogResultOk(dialog);
    }

    @Override
    public Boolean run() throws Exception {
        try {
            // The root element name selects both the template file and whether the scriptid is
            // filled in.
            String rootElementName = setRootElementName();
            String templateStr = FileUtils.readFileToString(new File(Activator.getDefault().getDirectory()
                    + "suiteapp/templates/suiteapp_" + rootElementName + ".xml"));
            String filename = dialog.getFileName();

            // determine the target file and its project relative path, based
            // on current folder / selection
            String pathStr = "";
            IFile templateFile;
            // A file directly under the project leaves pathStr empty. Otherwise pathStr is the
            // parent folder's project-relative path with a trailing slash, for example "src/lib/"
            // for a file in that folder.
            if (files.get(0).getParent().equals(project)) {
                templateFile = project.getFile(filename);
            } else {
                IFolder parentFolder = (IFolder) files.get(0).getParent();
                templateFile = parentFolder.getFile(filename);
                pathStr = parentFolder.getProjectRelativePath().toString() + "/";
            }

            templateStr = autofillScriptId(templateStr, filename, rootElementName);
            templateStr = autofillScriptFilePath(templateStr, pathStr);

            // The script name is inserted right after every opening name tag, and any text already
            // there is kept; for example "<name></name>" with the name X becomes "<name>X</name>".
            templateStr = templateStr.replaceAll("\\<name\\>", "<name>" + dialog.getScriptName());

            // save the generated file
            FileUtils.writeStringToFile(new File(templateFile.getLocationURI()), templateStr);

            // refresh project to pick up the new file
            project.refreshLocal(IResource.DEPTH_INFINITE, null);

            displayFile(templateFile);

        } catch (Exception e) {
            Log.error(e);
            // Any failure, including a missing template file, yields false with the error logged
            // instead of an exception.
            return false;
        }
        return true;
    }

    /**
     * Returns the script type value from the JSDoc tag ('@NScriptType TAG'). If the project is not SuiteScript 2.0 or
     * the tag is not found, an empty string is returned.
     */
    private String getNScriptType() throws Exception {
        // For any version other than 2.0 the tag is not read and the dialog gets an empty type.
        if (ProjectConfigurationUtil.getSuiteScriptVersion(project) == SuiteScriptVersion.SS_2_0) {
            ASTNode fileNode = ContentAssistHelper.createAST(files.get(0), ASTParser.K_COMPILATION_UNIT);

            @SuppressWarnings("unchecked")
            List<JSdoc> jsDoc = ((JavaScriptUnit) fileNode).getCommentList();
            // Only the first comment in the file is searched. If the tag has several values, the
            // first one yielded by the set's iterator is returned.
            if (jsDoc.size() > 0) {
                Set<String> nScriptTypeSet = SearchJsDocTag.getNScriptTypeTag(jsDoc.get(0));
                if (!nScriptTypeSet.isEmpty()) {
                    return nScriptTypeSet.iterator().next();
                }
            }
        }
        return "";
    }

    private String autofillScriptId(String templateStr, String filename, String rootElementName) {
        // binarySearch requires SPECIAL_TYPES to be sorted. A negative result means the name is
        // not special, so the scriptid is set.
        if (Arrays.binarySearch(SuiteAppConstants.SPECIAL_TYPES, rootElementName) < 0) {
            // For the filename customscript_a.xml the attribute becomes scriptid="customscript_a".
            // The greedy ".*" matches up to the last quote on that line.
            return templateStr.replaceFirst("scriptid=\".*\"", "scriptid=\""
                    + filename.replace(".xml", "") + "\"");
        } else {
            return templateStr;
        }
    }

    private String autofillScriptFilePath(String templateStr, String pathStr) throws IOException {
        // The manifest is read again for the second branch.
        if (SuiteAppUtil.getManifestModel(this.project.getLocation().toFile()).getProjectType()
                .equals("SUITEAPP")) {
            // For a file a.js in src/, the reference becomes "<scriptfile>[~/src/a.js" followed by
            // the rest of the template text.
            return templateStr.replaceAll("<scriptfile>\\[", "<scriptfile>\\[~/" + pathStr
                    + files.get(0).getName());
        } else if (SuiteAppUtil.getManifestModel(this.project.getLocation().toFile()).getProjectType()
                .equals("ACCOUNTCUSTOMIZATION")) {
            // An account customization reference starts at the file cabinet: "/SuiteScripts/x.js".
            return templateStr.replaceAll("<scriptfile>\\[", "<scriptfile>\\[/"
                    + pathStr.replaceFirst("^FileCabinet/", "") + files.get(0).getName());
        }
        // Any other project type leaves the template unchanged.
        return templateStr;
    }

    private String setRootElementName() {
        String bodyFilename = dialog.getTemplate().getTypes().get(0).getBodyFilename();
        // The body file name is expected to start with "suiteapp_" and end in a four-character
        // extension; for example "suiteapp_clientscript.xml" gives "clientscript".
        String rootElementName = bodyFilename.substring("suiteapp_".length(),
                bodyFilename.length() - 4);
        // The patch template maps to the plural name patches, and that name is also used to build
        // the template path in run().
        if ("patch".equals(rootElementName)) {
            rootElementName = "patches";
        }
        return rootElementName;
    }

    private void displayFile(final IFile templateFile) {
        // asyncExec returns at once, so run() reports true before the editor opens, and errors
        // raised here are only logged.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // display the generated xml
                IWorkbenchWindow dwindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                IWorkbenchPage page = dwindow.getActivePage();

                if (page != null) {
                    IEditorPart part = null;
                    try {
                        part = EditorUtil.openFileInEditor(templateFile);
                    } catch (Exception e) {
                        Log.error(e);
                    }
                    // Linked mode is set up only when the chosen template asks for a rename.
                    if (dialog.getTemplate().isRename()) {
                        // put the newly opened file in linked mode
                        CodeTemplateLinkedModeUI ui = new CodeTemplateLinkedModeUI(part);
                        ui.create();
                    }
                }
            }
        });
    }
}
