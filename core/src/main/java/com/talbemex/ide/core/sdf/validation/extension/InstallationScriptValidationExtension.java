/*
 * Checks installation-script objects whose root tag is "sdfinstallationscript". It strips the
 * brackets from the "scriptfile" reference and, if that file exists in the project, requires it to
 * be SuiteScript 2.0. Otherwise it appends an SDF0095 error to the shared error list. A missing
 * scriptfile tag, or a reference to a file not found in the project, adds nothing here.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.ide.core.suitescript.SuiteScriptUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class InstallationScriptValidationExtension extends SdfValidationExtension {

  public InstallationScriptValidationExtension(File project, SdfIndex sdfIndex, SdfObjectParser objectParser,
      List<BaseSdfObjectError> objectErrors) {
    // The project and index go to the base class, which hands the project back through getProject.
    super(objectParser, objectErrors, project, sdfIndex);
  }

  @Override
  public boolean validate() {
    SdfObjectParser objParser = getObjectParser();
    if (StringUtils.isEmpty(objParser.getRootTag()) || !"sdfinstallationscript".equals(objParser.getRootTag())) {
      return Boolean.TRUE;
    }
    validateScriptFile(objParser.getTagInfo());
    // Returns true only when the shared error list is empty, so errors added by other
    // extensions sharing that list also count.
    return getObjectErrors().isEmpty();
  }

  private void validateScriptFile(BaseTagInfo tagInfo) {
    BaseTagInfo scriptFileTagInfo = tagInfo.getChildTagInfo("scriptfile");
    if (scriptFileTagInfo == null) {
      return;
    }

    boolean referencedFileIsSs2_0 = false;
    
    // The tag holds a bracketed reference. The existence check, the version check and the message
    // all use the bracket-free form.
    String fileReferenceWithoutBrackets = SuiteCloudUtil.getReferenceWithoutBrackets(scriptFileTagInfo.getTagValue());
    if (SuiteCloudUtil.fileReferenceExists(getProject(), fileReferenceWithoutBrackets)) {
      try {
        // If reading the file fails, the exception is only logged at debug level and the flag
        // stays false, so an unreadable file is reported as not being version 2.0.
        referencedFileIsSs2_0 = SuiteScriptUtil.referencedFileIsSs2_0(fileReferenceWithoutBrackets, getProject());
      } catch (IOException e) {
        Log.debug(ExceptionUtils.getStackTrace(e));
      }
      if (!referencedFileIsSs2_0) {
        // The message gets two arguments: the bracket-free file reference and the required version
        // annotation text.
        getObjectErrors().add(new SdfObjectError(scriptFileTagInfo.getLineNo(),
            SdfObjectErrorCode.SDF0095,
            Messages.bind(Messages.msg_installation_script_invalid_script_version,
                new String[] { fileReferenceWithoutBrackets, "@NApiVersion 2.0" }),
            Boolean.FALSE));
      }
    }
  }
}
