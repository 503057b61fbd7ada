/*
 * Checks savedcsvimport objects: a customrecord child fits only the CUSTOMRECORD record type, and
 * the file mappings must agree on primary and foreign keys. validate() confirms the object type
 * from the tag name tree, then runs the custom record check and the file mapping checks, each
 * appending errors or warnings to the shared list. How mappings are checked depends on their
 * count. A lone mapping may carry no key tags at all. With several mappings, file values must be
 * unique, and each file value decides its mapping's role: a value without a colon marks a primary
 * file, and one with a colon marks a foreign file.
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

import org.apache.commons.lang.StringUtils;

public class SavedCsvImportValidationExtension extends SdfValidationExtension {

  public SavedCsvImportValidationExtension(String workspaceFolder, float frameworkVersion, SdfObjectParser objectParser,
      List<BaseSdfObjectError> objectErrors) {
    super(objectParser, objectErrors);
  }

  @Override
  public boolean validate() {
    SdfObjectParser objParser = getObjectParser();
    if (!SdfCustomObjectUtil.isSavedCsvImport(objParser.getTagInfo().getTagNameTree())) {
      return true;
    }

    BaseTagInfo savedCsvImportTagInfo = objParser.getTagInfo();
    validateCustomRecordField(savedCsvImportTagInfo);
    validateFileMappings(savedCsvImportTagInfo);
    // Objects that are not CSV imports return true; otherwise false is returned after both checks,
    // whatever they found.
    return false;
  }

  private void validateCustomRecordField(BaseTagInfo savedCsvImportTagInfo) {
    BaseTagInfo recordTypeTagInfo = savedCsvImportTagInfo.getChildTagInfo("recordtype");
    if (recordTypeTagInfo != null) {
      String recordType = recordTypeTagInfo.getTagValue();
      BaseTagInfo customRecordTagInfo = savedCsvImportTagInfo.getChildTagInfo("customrecord");
      // The record type match is case-sensitive, and with no recordtype child the customrecord tag
      // is not checked at all.
      if (!"CUSTOMRECORD".equals(recordType) && customRecordTagInfo != null) {

        SdfObjectError error =
            new SdfObjectError(customRecordTagInfo.getLineNo(), SdfObjectErrorCode.SDF0056,
                Messages.bind(Messages.msg_sdf_object_child_tag_invalid, new String[] {"customrecord"}));
        error.setWarning(true);
        this.getObjectErrors().add(error);
      }
    }
  }

  private void validateFileMappings(BaseTagInfo savedCsvImportTagInfo) {
    BaseTagInfo fileMappingsTagInfo = savedCsvImportTagInfo.getChildTagInfo("filemappings");

    if (fileMappingsTagInfo != null) {
      // Takes every child of filemappings whatever its tag name, so any child counts toward the
      // mapping total.
      List<BaseTagInfo> listOfFileMappingTagInfo = fileMappingsTagInfo.getChildTagsInfo();
      //If 1 file mapping, warn about primary key and foreign key tags
      if (listOfFileMappingTagInfo.size() == 1) {
        validateOneFileMapping(listOfFileMappingTagInfo.get(0));
      } else if (listOfFileMappingTagInfo.size() > 1) {
        // With two or more mappings the duplicate check runs once over all of them, then each
        // mapping gets both key checks; with zero mappings nothing is checked.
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
    // The first pass gathers the non-empty file values; the second flags each mapping whose value
    // appears more than once.
    List<String> listOfFileValues = new ArrayList<>();
    for (BaseTagInfo fileMappingTagInfo : listOfFileMappingTagInfo) {
      BaseTagInfo fileTagInfo = fileMappingTagInfo.getChildTagInfo("file");
      if (fileTagInfo != null) {
        if (fileTagInfo != null && !StringUtils.isEmpty(fileTagInfo.getTagValue())) {
          listOfFileValues.add(fileTagInfo.getTagValue());
        }
      }
    }
    // Checking for duplicates
    for (BaseTagInfo fileMappingTagInfo : listOfFileMappingTagInfo) {
      BaseTagInfo fileTagInfo = fileMappingTagInfo.getChildTagInfo("file");
      if (fileTagInfo == null) {
        continue;
      }
      String fileTagValue = fileTagInfo.getTagValue();
      if (!StringUtils.isEmpty(fileTagValue)) {
        // Every occurrence is reported, so files a.csv, a.csv and b.csv give two SDF0050 errors,
        // one at each a.csv line. Empty values are never counted or flagged.
        if (Collections.frequency(listOfFileValues, fileTagValue) > 1) {
          this.getObjectErrors().add(new SdfObjectError(fileTagInfo.getLineNo(), SdfObjectErrorCode.SDF0050,
              Messages.bind(Messages.msg_file_mapping_duplicated, new String[] {fileTagValue})));
        }
      }

    }
  }

  private void validatePrimaryKey(BaseTagInfo fileMappingTagInfo) {
    BaseTagInfo fileTagInfo = fileMappingTagInfo.getChildTagInfo("file");
    if (fileTagInfo == null) {
      return;
    }
    String fileTagValue = fileTagInfo.getTagValue();
    // A non-empty file value without a colon marks a primary file; empty values get neither key
    // check, because validateForeignKey also requires a non-empty value.
    if (!StringUtils.isEmpty(fileTagValue) && !fileTagValue.contains(":")) {
      BaseTagInfo primaryKeyTagInfo = fileMappingTagInfo.getChildTagInfo("primarykey");
      // if primary key does not exist
      if (primaryKeyTagInfo == null) {
        // A missing primarykey is an error placed on the filemapping line, since there is no key
        // tag to point at.
        this
            .getObjectErrors()
            .add(
                new SdfObjectError(fileMappingTagInfo.getLineNo(), SdfObjectErrorCode.SDF0049, Messages.bind(
                    Messages.msg_provide_primary_key, fileTagValue)));
      }
      // must not contain foreign key subtag in case of primary key
      // (warning)
      BaseTagInfo foreignKeyTagInfo = fileMappingTagInfo.getChildTagInfo("foreignkey");
      if (foreignKeyTagInfo != null) {
        SdfObjectError error =
            new SdfObjectError(foreignKeyTagInfo.getLineNo(), SdfObjectErrorCode.SDF0052,
                Messages.bind(Messages.msg_file_mapping_must_not_contain_foreign_key, fileTagValue));
        error.setWarning(true);
        this.getObjectErrors().add(error);
      }
    }
  }

  private void validateForeignKey(BaseTagInfo fileMappingTagInfo) {
    BaseTagInfo fileTagInfo = fileMappingTagInfo.getChildTagInfo("file");
    if (fileTagInfo == null) {
      return;
    }
    String fileTagValue = fileTagInfo.getTagValue();
    // This colon test is the exact complement of the one in validatePrimaryKey, so each non-empty
    // file value gets exactly one of the two checks.
    if (!StringUtils.isEmpty(fileTagValue) && fileTagValue.contains(":")) {
      // must not contain primary key subtag in case of foreign key
      // (warning)
      BaseTagInfo primaryKeyTagInfo = fileMappingTagInfo.getChildTagInfo("primarykey");
      if (primaryKeyTagInfo != null) {
        SdfObjectError error =
            new SdfObjectError(primaryKeyTagInfo.getLineNo(), SdfObjectErrorCode.SDF0051,
                Messages.bind(Messages.msg_file_mapping_must_not_contain_primary_key, fileTagValue));
        error.setWarning(true);
        this.getObjectErrors().add(error);
      }
      // if foreign key does not exist
      BaseTagInfo foreignKeyTagInfo = fileMappingTagInfo.getChildTagInfo("foreignkey");
      if (foreignKeyTagInfo == null) {
        // A missing foreignkey is an error at the filemapping line, while a stray primarykey above
        // is only a warning.
        this
            .getObjectErrors()
            .add(
                new SdfObjectError(fileMappingTagInfo.getLineNo(), SdfObjectErrorCode.SDF0048, Messages.bind(
                    Messages.msg_provide_foreign_key, fileTagValue)));
      }
    }
  }

  private void validateOneFileMapping(BaseTagInfo fileMappingTagInfo) {
    BaseTagInfo primaryKeyTagInfo = fileMappingTagInfo.getChildTagInfo("primarykey");
    BaseTagInfo foreignKeyTagInfo = fileMappingTagInfo.getChildTagInfo("foreignkey");
    // With a single mapping any key tag raises a warning whatever the file value, and only one
    // SDF0047 warning is added even when both tags are present.
    if (primaryKeyTagInfo != null || foreignKeyTagInfo != null) {
      SdfObjectError error =
          new SdfObjectError(fileMappingTagInfo.getLineNo(), SdfObjectErrorCode.SDF0047,
              Messages.msg_file_mapping_cannot_contain_primary_key_or_foreign_key);
      error.setWarning(true);
      this.getObjectErrors().add(error);
    }
  }
}
