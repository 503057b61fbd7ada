/*
 * Checks saved CSV import objects, recognised from the parsed tag-name tree rather than from the
 * root tag alone. It warns when a "customrecord" tag appears while the record type is not
 * CUSTOMRECORD, and then validates the file mappings. A single mapping must carry neither key.
 * With several mappings, file values must be unique and each mapping's keys must match its file
 * value. A value without a colon needs a primary key and no foreign key; a value with a colon
 * needs a foreign key and no primary key. Missing keys are errors and unwanted tags are warnings,
 * all appended to the shared error list.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SavedCsvImportValidationExtension extends SdfValidationExtension {

  public SavedCsvImportValidationExtension(SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
    super(objectParser, objectErrors);
  }

  @Override
  public boolean validate() {

    SdfObjectParser objParser = getObjectParser();
    // Objects that are not saved CSV imports pass without any checks.
    if (!SdfCustomObjectUtil.isSavedCsvImport(objParser.getTagInfo().getTagNameTree())) {
      return Boolean.TRUE;
    }

    BaseTagInfo savedCsvImportTagInfo = objParser.getTagInfo();
    // The two checks are independent of each other; each one only appends to the error list.
    validateCustomRecordField(savedCsvImportTagInfo);
    validateFileMappings(savedCsvImportTagInfo);
    return Boolean.FALSE;
  }

  private void validateCustomRecordField(BaseTagInfo savedCsvImportTagInfo) {
    String recordType;
    BaseTagInfo recordTypeTagInfo = savedCsvImportTagInfo.getChildTagInfo("recordtype");
    if (recordTypeTagInfo != null) {
      recordType = recordTypeTagInfo.getTagValue();
      BaseTagInfo customRecordTagInfo = savedCsvImportTagInfo.getChildTagInfo("customrecord");

      // Without a recordtype tag this check is skipped, so a customrecord tag is then allowed.
      // Otherwise, any value other than exactly "CUSTOMRECORD" (compared case-sensitively) turns
      // the tag into a warning.
      if (!"CUSTOMRECORD".equals(recordType) && customRecordTagInfo != null) {
        SdfObjectError error = new SdfObjectError(customRecordTagInfo.getLineNo(), SdfObjectErrorCode.SDF0056,
            Messages.bind(Messages.msg_sdf_object_child_tag_invalid, new String[] { "customrecord" }));
        error.setWarning(true);
        getObjectErrors().add(error);
      }
    }
  }

  private void validateFileMappings(BaseTagInfo savedCsvImportTagInfo) {
    BaseTagInfo fileMappingsTagInfo = savedCsvImportTagInfo.getChildTagInfo("filemappings");

    if (fileMappingsTagInfo != null) {
      // Every child of filemappings counts as a mapping, whatever its tag name.
      List<BaseTagInfo> listOfFileMappingTagInfo = fileMappingsTagInfo.getChildTagsInfo();

      // No children means no mapping checks at all.
      if (listOfFileMappingTagInfo.size() == 1) {
        validateOneFileMapping(listOfFileMappingTagInfo.get(0));
      } else if (listOfFileMappingTagInfo.size() > 1) {
        validateMultipleFileMapping(listOfFileMappingTagInfo);
      }
    }
  }

  private void validateMultipleFileMapping(List<BaseTagInfo> listOfFileMappingTagInfo) {

    validateDuplicateFileMapping(listOfFileMappingTagInfo);

    for (BaseTagInfo fileMapping : listOfFileMappingTagInfo) {
      validatePrimaryKey(fileMapping);
      validateForeignKey(fileMapping);
    }
  }

  private void validateDuplicateFileMapping(List<BaseTagInfo> listOfFileMappingTagInfo) {
    List<String> listOfFileValues = new ArrayList<>();
    BaseTagInfo fileTagInfo;

    for (BaseTagInfo fileMappingTagInfo : listOfFileMappingTagInfo) {
      fileTagInfo = fileMappingTagInfo.getChildTagInfo("file");

      // In effect this needs a file tag with a non-empty value. Empty values are left out, so they
      // are never reported as duplicates.
      if (fileTagInfo != null && (fileTagInfo == null || !StringUtils.isEmpty(fileTagInfo.getTagValue()))) {
        listOfFileValues.add(fileTagInfo.getTagValue());
      }
    }

    for (BaseTagInfo fileMappingTagInfo : listOfFileMappingTagInfo) {
      fileTagInfo = fileMappingTagInfo.getChildTagInfo("file");

      // Checking stops at the first mapping that has no file tag, so the mappings after it get no
      // duplicate errors.
      if (fileTagInfo == null) {
        return;
      }

      String fileTagValue = fileTagInfo.getTagValue();
      // Example: files "a", "a", "b" give frequency 2 for both "a" mappings, and each is reported
      // at its own file tag's line.
      if (!StringUtils.isEmpty(fileTagValue) && Collections.frequency(listOfFileValues, fileTagValue) > 1) {
        getObjectErrors().add(new SdfObjectError(fileTagInfo.getLineNo(), SdfObjectErrorCode.SDF0050,
            Messages.bind(Messages.msg_file_mapping_duplicated, new String[] { fileTagValue })));
      }
    }
  }

  private void validatePrimaryKey(BaseTagInfo fileMappingTagInfo) {
    BaseTagInfo fileTagInfo;
    BaseTagInfo primaryKeyTagInfo;
    BaseTagInfo foreignKeyTagInfo;

    fileTagInfo = fileMappingTagInfo.getChildTagInfo("file");

    if (fileTagInfo == null) {
      return;
    }

    String fileTagValue = fileTagInfo.getTagValue();

    // A non-empty file value without a colon is judged here; values with a colon are judged only
    // by validateForeignKey. Each non-empty value is therefore checked by exactly one of the two
    // methods.
    if (!StringUtils.isEmpty(fileTagValue) && !fileTagValue.contains(":")) {
      primaryKeyTagInfo = fileMappingTagInfo.getChildTagInfo("primarykey");
      if (primaryKeyTagInfo == null) {
        // The error for a missing key points at the mapping tag, since there is no key tag to
        // point at.
        getObjectErrors().add(new SdfObjectError(fileMappingTagInfo.getLineNo(), SdfObjectErrorCode.SDF0049,
            Messages.bind(Messages.msg_provide_primary_key, fileTagValue)));
      }
      foreignKeyTagInfo = fileMappingTagInfo.getChildTagInfo("foreignkey");
      if (foreignKeyTagInfo != null) {
        SdfObjectError error = new SdfObjectError(foreignKeyTagInfo.getLineNo(), SdfObjectErrorCode.SDF0052,
            Messages.bind(Messages.msg_file_mapping_must_not_contain_foreign_key, fileTagValue));
        error.setWarning(true);
        getObjectErrors().add(error);
      }
    }
  }

  private void validateForeignKey(BaseTagInfo fileMappingTagInfo) {
    BaseTagInfo fileTagInfo;
    BaseTagInfo primaryKeyTagInfo;
    BaseTagInfo foreignKeyTagInfo;

    fileTagInfo = fileMappingTagInfo.getChildTagInfo("file");

    if (fileTagInfo == null) {
      return;
    }

    String fileTagValue = fileTagInfo.getTagValue();

    // Example: a file value "x:y" contains a colon. A primarykey tag then draws an SDF0051 warning
    // on its own line, and a missing foreignkey draws an SDF0048 error on the mapping line.
    if (!StringUtils.isEmpty(fileTagValue) && fileTagValue.contains(":")) {
      primaryKeyTagInfo = fileMappingTagInfo.getChildTagInfo("primarykey");
      if (primaryKeyTagInfo != null) {
        SdfObjectError error = new SdfObjectError(primaryKeyTagInfo.getLineNo(), SdfObjectErrorCode.SDF0051,
            Messages.bind(Messages.msg_file_mapping_must_not_contain_primary_key, fileTagValue));
        error.setWarning(true);
        getObjectErrors().add(error);
      }

      foreignKeyTagInfo = fileMappingTagInfo.getChildTagInfo("foreignkey");
      if (foreignKeyTagInfo == null) {
        getObjectErrors().add(new SdfObjectError(fileMappingTagInfo.getLineNo(), SdfObjectErrorCode.SDF0048,
            Messages.bind(Messages.msg_provide_foreign_key, fileTagValue)));
      }
    }
  }

  private void validateOneFileMapping(BaseTagInfo fileMappingTagInfo) {
    BaseTagInfo primaryKeyTagInfo = fileMappingTagInfo.getChildTagInfo("primarykey");
    BaseTagInfo foreignKeyTagInfo = fileMappingTagInfo.getChildTagInfo("foreignkey");

    // With a single mapping no key is expected, so either key alone draws the SDF0047 warning on
    // the mapping line.
    if (primaryKeyTagInfo != null || foreignKeyTagInfo != null) {
      SdfObjectError error = new SdfObjectError(fileMappingTagInfo.getLineNo(), SdfObjectErrorCode.SDF0047,
          Messages.msg_file_mapping_cannot_contain_primary_key_or_foreign_key);
      error.setWarning(true);
      getObjectErrors().add(error);
    }
  }
}
