/*
 * Checks an emailtemplate object for agreement between its usesmedia flag, its mediaitem tag and
 * the template file stored with the object file, adding errors and warnings to the shared error
 * list held by the base class. validate() first confirms from the tag name tree that the object is
 * an email template, then runs the mediaitem check and the usesmedia check in that order. Both
 * checks read the same parsed root tag and only append findings. The workspace folder and
 * framework version select the template file name, and the project folder is used only to print
 * that file's path.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Performs additional validation of emailtemplate object file.
 *
 */
public class EmailTemplateValidationExtension extends SdfValidationExtension {
  /**
   * Passed with the framework version to SdfCustomObjectUtil to work out the template file name
   * for the scriptid.
   */
  private String workspaceFolder;
  private float frameworkVersion;
  /**
   * Root for the project-relative path shown in the ignored-template warning.
   */
  private File project;

  public EmailTemplateValidationExtension(String workspaceFolder, float frameworkVersion, File project,
                                          SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
    super(objectParser, objectErrors);
    this.workspaceFolder = workspaceFolder;
    this.frameworkVersion = frameworkVersion;
    this.project = project;
  }

  @Override
  public boolean validate() {
    SdfObjectParser objParser = getObjectParser();
    if (!SdfCustomObjectUtil.isEmailTemplate(objParser.getTagInfo().getTagNameTree())) {
      // Objects that are not email templates are skipped with true; for email templates the method
      // returns false after both checks, whether or not any finding was added.
      return true;
    }
    BaseTagInfo emailTemplateTagInfo = objParser.getTagInfo();
    validateMediaItem(emailTemplateTagInfo);
    validateUsesMedia(emailTemplateTagInfo);
    return false;
  }

  private void validateMediaItem(BaseTagInfo emailTemplateTagInfo) {
    BaseTagInfo mediaItemTagInfo = emailTemplateTagInfo.getChildTagInfo("mediaitem");
    //if no mediaitem tag - return
    if (mediaItemTagInfo == null) {
      return;
    }
    BaseTagInfo usesMediaTagInfo = emailTemplateTagInfo.getChildTagInfo("usesmedia");
    //if no usesmedia or usesmedia is not "F" - return
    if (usesMediaTagInfo == null || !"F".equals(usesMediaTagInfo.getTagValue())) {
      return;
    }
    //if usesmedia is "F" and mediaitem tag exists add warning
    SdfObjectError error = new SdfObjectError(mediaItemTagInfo.getLineNo(), SdfObjectErrorCode.SDF0054,
        Messages.bind(Messages.msg_selection_is_ignored, new String[] {mediaItemTagInfo.getTagName()}));
    // Reported as a warning at the mediaitem line, because with usesmedia "F" the mediaitem
    // selection is ignored.
    error.setWarning(true);
    this.getObjectErrors().add(error);
  }

  private void validateUsesMedia(BaseTagInfo emailTemplateTagInfo) {
    BaseTagInfo usesMediaTagInfo = emailTemplateTagInfo.getChildTagInfo("usesmedia");
    //if no usesmedia - return
    if (usesMediaTagInfo == null) {
      return;
    }
    // Both template file lookups below are keyed by this scriptid attribute of the root tag.
    String scriptIdAttributeValue = emailTemplateTagInfo.getAttributeValue("scriptid");
    //if usesmedia is "F" template file should exist and not be empty
    if ("F".equals(usesMediaTagInfo.getTagValue())) {
      // A missing file and an empty file both yield the same SDF0046 error, placed at the
      // usesmedia line.
      boolean fileExists = SdfCustomObjectUtil.templateFileExists(workspaceFolder, frameworkVersion, "emailtemplate",
          scriptIdAttributeValue, this.getObjectParser().getSdfObjectFile());
      if (!fileExists) {
        getObjectErrors().add(new SdfObjectError(usesMediaTagInfo.getLineNo(), SdfObjectErrorCode.SDF0046,
            Messages.msg_provide_non_empty_template_file));
      } else {
        // Resolved in the folder of the object file, using the file name computed from the
        // scriptid.
        File templateFile =
            new File(this.getObjectParser().getSdfObjectFile().getParentFile(),
                SdfCustomObjectUtil.getTemplateFilename(this.workspaceFolder, frameworkVersion, "emailtemplate",
                    scriptIdAttributeValue));
        try {
          // Whitespace-only content counts as non-empty, since StringUtils.isEmpty checks only for
          // null or zero length.
          if (StringUtils.isEmpty(FileUtils.readFileToString(templateFile))) {
            getObjectErrors().add(new SdfObjectError(usesMediaTagInfo.getLineNo(), SdfObjectErrorCode.SDF0046,
                Messages.msg_provide_non_empty_template_file));
          }
        } catch (IOException e) {
          // A read failure is only logged at debug level, so no error is added for an unreadable
          // template.
          Log.debug(e);
        }
      }
      /*
       * if usesmedia is T the template file is ignored
       */
    } else if ("T".equals(usesMediaTagInfo.getTagValue())) {
      // Values of usesmedia other than "F" and "T" reach neither branch, so no file check runs for
      // them.
      boolean fileExists = SdfCustomObjectUtil.templateFileExists(workspaceFolder, frameworkVersion, "emailtemplate",
          scriptIdAttributeValue, this.getObjectParser().getSdfObjectFile());
      //if template file exists - warning
      if (fileExists) {
        File templateFile =
            new File(this.getObjectParser().getSdfObjectFile().getParentFile(),
                SdfCustomObjectUtil.getTemplateFilename(this.workspaceFolder, frameworkVersion, "emailtemplate",
                    scriptIdAttributeValue));
        // Shown as "~/" plus the path relative to the project, with separators forced to forward
        // slashes so the message reads the same on every platform.
        String templateFileRelativePath =
            FileUtil.forceForwardSlash("~/"
                + FileUtil.getRelativePath(this.project, templateFile));
        SdfObjectError error = new SdfObjectError(usesMediaTagInfo.getLineNo(), SdfObjectErrorCode.SDF0055,
            Messages.bind(Messages.msg_template_file_is_ignored, new String[] {templateFileRelativePath}));
        error.setWarning(true);
        getObjectErrors().add(error);
      }
    }
  }
}
