/*
 * Wizard page that creates SuiteApp XML files from templates. finish derives a template name from
 * the selected code template and reads that XML from the plugin directory. It then creates the new
 * file, rewrites the scriptid and path prefixes, writes the text, refreshes the project and opens
 * the file in an editor. validatePage checks the location first: in SDF projects the target must
 * sit under the Objects folder. It then checks the filename prefix, and only after both passes
 * does it defer to the base page's checks.
 */
package com.talbemex.ide.eclipse.suiteapp.wizards;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.core.template.CodeTemplateFactory;
import com.talbemex.ide.core.template.data.CodeTemplate;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.jsdt.template.CodeTemplateLinkedModeUI;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.eclipse.wizards.AbstractFileCreationPage;
import com.talbemex.ide.eclipse.wizards.CodeTemplateAdapter;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Provide a page for NetSuite SuiteApp file creation with
 * {@linkplain com.talbemex.ide.core.suiteapp.SuiteAppConstants SuiteApp} template generation
 * hooks.
 */
public class SuiteAppFileCreationPage extends AbstractFileCreationPage {

  /**
   * Create and return a new {@link SuiteAppFileCreationPage}.
   */
  public SuiteAppFileCreationPage(IWorkbench workbench, IStructuredSelection currentSelection,
      String pageName) {
    super(workbench, currentSelection, pageName, false);
    setTitle(Messages.lbl_create_suiteapp_file);
    setDescription(Messages.lbl_create_suiteapp_file_desc);

    try {
      // If building the template factory throws, the error is only reported and the page is still
      // constructed without a factory.
      super.setFactory(new CodeTemplateFactory(new CodeTemplateAdapter(), "suiteapp_templates.xml"));
    } catch (Exception e) {
      ReportStatus.error(e);
    }
  }

  @Override
  protected String getFileTypeLabel() {
    return Messages.lbl_suiteapp_file_type;
  }

  @Override
  protected String getNewFileLabel() {
    return Messages.label(Messages.lbl_filename);
  }

  @Override
  protected void setCmbTypeTemplate() {
    super.setCmbTypeTemplate();

    // The removal runs only when a container path is known; otherwise the combo keeps whatever
    // entries the base class put in.
    if (getContainerFullPath() != null) {
      // Plain files and folders can't be created from this page
      getCmbTypes().remove("File");
      getCmbTypes().remove("Folder");
    }
  }

  @Override
  public void setupControl(Composite composite) {
    super.setupControl(composite);

    getContainerFullPath();
  }

  @Override
  public boolean finish() {
    try {
      // Only the first type of the selected template decides which XML template is used.
      String bodyFilename = getTemplate().getTypes().get(0).getBodyFilename();
      // Cuts the "suiteapp_" prefix and the last four characters, so a body name such as
      // suiteapp_patch.xml gives "patch", which is then mapped to "patches". A body name shorter
      // than the prefix plus four characters throws, and finish returns false.
      String rootElementName = bodyFilename.substring("suiteapp_".length(), bodyFilename.length() - 4);
      if ("patch".equals(rootElementName)) {
        rootElementName = "patches";
      }

      // The template is read before the new file is created, so a missing suiteapp_<name>.xml
      // aborts finish without leaving an empty file behind.
      String templateStr = FileUtils.readFileToString(new File(Activator.getDefault().getDirectory() + "suiteapp/templates/suiteapp_" + rootElementName + ".xml"));

      IFile templateFile = createNewFile();

      IProject project = templateFile.getProject();

      // Overwrite the template's scriptid with the new file's base name.
      if (Arrays.binarySearch(SuiteAppConstants.SPECIAL_TYPES, rootElementName) < 0) {
        // Names found in SPECIAL_TYPES keep the template's own scriptid, and binarySearch relies
        // on that array being sorted. replaceFirst changes only the first scriptid attribute; for
        // example, a new file customrecord_x.xml gives scriptid="customrecord_x".
        templateStr = templateStr.replaceFirst("scriptid=\".*\"", "scriptid=\"" + FilenameUtils.getBaseName(templateFile.getName()) + "\"");
      }
      // Account customization projects keep the template's absolute paths; other projects get them
      // rewritten below.
      boolean isCustomizationProject = SuiteAppUtil.isCustomizationProject(project.getLocation().toFile());

      if (!isCustomizationProject) {
        // Paths that start right after a tag or a space gain a tilde, so
        // <path>/SuiteScripts/a.js</path> becomes <path>~/SuiteScripts/a.js</path>.
        templateStr = templateStr.replaceAll(">/", ">~/");
        templateStr = templateStr.replaceAll(" /", " ~/");
      }

      // The following method will use the platform default encoding
      FileUtils.writeStringToFile(new File(templateFile.getLocationURI()), templateStr);

      // The content was written through java.io rather than the resource API, so the refresh is
      // needed for the workspace to see it in sync.
      project.refreshLocal(IResource.DEPTH_INFINITE, null);

      IWorkbenchWindow window = getWorkbench().getActiveWorkbenchWindow();
      IWorkbenchPage page = window.getActivePage();
      // With no active workbench page the file is still written but not opened, and finish still
      // returns true.
      if (page != null) {
        IEditorPart part = EditorUtil.openFileInEditor(templateFile);
        // Only templates marked for renaming start linked mode on the opened editor part.
        if (getTemplate().isRename()) {
          CodeTemplateLinkedModeUI ui = new CodeTemplateLinkedModeUI(part);
          ui.create();
        }
      }

      return true;
    } catch (Exception e) {
      // Any failure is logged, and false keeps the wizard open.
      Log.error(e);
      return false;
    }
  }

  @Override
  protected boolean validatePage() {
    if (getContainerFullPath() == null) {
      return false;
    }

    // The first segment of the container path is the project name.
    IProject proj = EclipseUtil.getProject(getContainerFullPath().segment(0));

    if (ProjectType.isSdfProject(proj)) {
      boolean isCustomizationProject = false;
      // isCustomizationProject stays false when no project matches that name.
      if (proj != null) {
        isCustomizationProject =
            SuiteAppUtil.isCustomizationProject(proj.getLocation().toFile());
      }
      IPath path = getContainerFullPath();

      // In a customization project, a container that is the project root itself (one segment) is
      // rejected. The message depends on the selected type.
      if (isCustomizationProject && path.segmentCount() == 1) {
        if ("Script id changes file".equals(getCmbTypes().getText())) {
          setErrorMessage(Messages.bind(Messages.msg_esp_file_not_allowed, "scriptidchanges.xml"));
        } else if ("Patch file".equals(getCmbTypes().getText())) {
          setErrorMessage(Messages.bind(Messages.msg_esp_file_not_allowed, "patch.xml"));
        } else {
          setErrorMessage(Messages.msg_custom_objects_must_be_under_objects_folder);
        }
        return false;
      }

      // Drops the project segment, so /proj/Objects/sub becomes Objects/sub.
      String relativeFolderPath =
          StringUtils.join(Arrays.copyOfRange(path.segments(), 1, path.segments().length), "/");

      // The Objects folder itself passes, as does any location FileUtil accepts under Objects.
      if (!"Objects".equals(relativeFolderPath)
          && !FileUtil.isCorrectResourceLocation(new String[] {"Objects"},
              relativeFolderPath)) {
        setErrorMessage(Messages.msg_custom_objects_must_be_under_objects_folder);
        return false;
      }
    }

    CodeTemplate codeTemplate = getTemplate();
    // deploy.xml and patch.xml are exempt from the prefix rule.
    if (codeTemplate != null && !"deploy.xml".equals(codeTemplate.getDefaultFilename())
        && !"patch.xml".equals(codeTemplate.getDefaultFilename())) {
      String correctPrefix = FilenameUtils.getBaseName(codeTemplate.getDefaultFilename());
      // The required prefix is the default base name minus its last character; for example,
      // customrecord1.xml gives base customrecord1 and prefix customrecord.
      correctPrefix = correctPrefix.substring(0, correctPrefix.length() - 1);
      if (!getFileName().startsWith(correctPrefix)) {
        setErrorMessage(Messages.bind(
            Messages.msg_script_filename_incorrect_prefix, correctPrefix));
        return false;
      }
    }

    // The base page's checks run only after every SuiteApp-specific check has passed.
    return super.validatePage();
  }
}
