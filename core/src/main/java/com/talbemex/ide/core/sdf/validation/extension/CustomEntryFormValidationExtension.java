package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueInvalidError;

import java.util.Arrays;
import java.util.List;

/**
 * Validates that a custom record entry form's standard attribute matches its record type.
 */
public class CustomEntryFormValidationExtension extends SdfValidationExtension {

  /**
   * Default constructor.
   * 
   * @param objectParser sdf object parser
   * @param objectErrors list of errors to be added to
   */
  public CustomEntryFormValidationExtension(final SdfObjectParser objectParser,
      final List<BaseSdfObjectError> objectErrors) {
    super(objectParser, objectErrors);
  }

  @Override
  public boolean validate() {
    final SdfObjectParser objParser = getObjectParser();

    if (!SdfCustomObjectUtil.isCustomRecordCustomEntryForm(objParser.getTagInfo())) {
      return true;
    }

    final BaseTagInfo rootTag = objParser.getTagInfo();

    // entry form should have recordType tag filled or have a placeholder
    final BaseTagInfo entryFormRecordTypeTag = getEntryFormRecordTypeTag(rootTag);

    // Forms without a recordType tag are not checked.
    if (entryFormRecordTypeTag == null) { // no recordType tag
      return true;
    }

    // Only custom-reference-format values are compared; other values skip the check.
    if (SuiteCloudUtil.referenceIsCustomReferenceFormat(entryFormRecordTypeTag.getTagValue())) {
      final String recordTypeRefVal = SuiteCloudUtil.getReferenceValue(entryFormRecordTypeTag.getTagValue());
      final String standardAttribVal = rootTag.getAttributeValue("standard");

      final String expectedStandardAttribVal = getExpectedStandardAttributeValue(recordTypeRefVal);

      // Comparing in this order tolerates a missing standard attribute, which is then reported as
      // invalid.
      if (!expectedStandardAttribVal.equals(standardAttribVal)) {
        getObjectErrors()
            .add(
                new SdfObjectTagAttributeValueInvalidError(rootTag.getLineNo(),
                    "standard", Arrays.asList(expectedStandardAttribVal)));
        return false;
      }
    }

    // Any form that reaches this point passed validation.
    return true;
  }

  /**
   * Constructs the expected standard attribute value from the script id of the record type.
   * <p/>
   * E.g. if record type script id is customrecord_test, then the expected standard attrib value
   * shall be STANDARDCUSTOMRECORD_TESTFORM.
   * 
   * @param recordTypeScriptId script id of the associated record type of this entry form
   * @return the expected standard attribute value
   */
  private String getExpectedStandardAttributeValue(final String recordTypeScriptId) {
    return "STANDARD" + recordTypeScriptId.toUpperCase() + "FORM";
  }

  /**
   * Gets the first recordType tag if it is found.
   * 
   * @param rootTag root tag element
   * @return the associated recordType tag or null if none is found
   */
  private BaseTagInfo getEntryFormRecordTypeTag(final BaseTagInfo rootTag) {
    // The lookup uses "recordType" with a capital T, unlike the lowercase tag names used
    // elsewhere.
    final BaseTagInfo entryFormRecordTypeTag =
        rootTag.getChildTagInfo("recordType");

    if (entryFormRecordTypeTag != null) {
      return entryFormRecordTypeTag;
    } else {
      return null;
    }
  }
}
