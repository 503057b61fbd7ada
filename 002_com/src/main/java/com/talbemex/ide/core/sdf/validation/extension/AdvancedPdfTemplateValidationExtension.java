package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.Attribute;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.InvalidStandardAttributeValue;
import com.talbemex.ide.core.sdf.validation.error.MissingFileError;
import com.talbemex.ide.core.sdf.validation.error.MissingRequiredValue;
import com.talbemex.ide.core.sdf.validation.error.OnlySpecifySavedSearchOrRecordType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Validates advanced PDF template objects: recordtype and savedsearch exclusivity, the custom
 * transaction standard attribute, and that the template file exists.
 */
public class AdvancedPdfTemplateValidationExtension extends SdfValidationExtension {

  private static final String CUSTOM_TRANSACTION_STANDARD_ATTRIB_PREFIX = "STDTMPLTC";

  /**
   * Default constructor.
   * 
   * @param objectParser sdf object parser
   * @param objectErrors list of errors to be added to
   */
  public AdvancedPdfTemplateValidationExtension(final SdfObjectParser objectParser,
      final List<BaseSdfObjectError> objectErrors) {
    super(objectParser, objectErrors);
  }

  @Override
  public boolean validate() {
    final SdfObjectParser objParser = getObjectParser();
    final String objRootTag = objParser.getTagInfo().getTagNameTree();

    // Other object types pass untouched, so this extension can run on every parsed object.
    if (!SdfCustomObjectUtil.isAdvancedPdfTemplate(objRootTag)) {
      return true;
    }

    final SdfObjectParser.BaseTagInfo advancedPdfTemplateTagInfo = objParser.getTagInfo();

    // saved search.record type
    if (validateRecordTypeSavedSearch(advancedPdfTemplateTagInfo)) {
      // A template without a standard attribute is treated as a saved search template.
      if (pdfForSavedSearch(advancedPdfTemplateTagInfo)) {
        validateSavedSearchField(advancedPdfTemplateTagInfo);
      } else {
        // record type starts with customtransaction
        // advanced pdf template has standard attrib starting with "STDTMPLTC" and ends with
        // the record type's script id suffix (ends with)
        validateCustomTransactionPdfTemplate(advancedPdfTemplateTagInfo);
      }
    }

    // template file
    validateTemplateFile(advancedPdfTemplateTagInfo);

    // Errors added by other extensions sharing this list also make this return false.
    return getObjectErrors().size() == 0;
  }

  /**
   * Checks if advanced pdf template tag has either recordtype or savedsearch tag. It cannot have
   * both.
   * 
   * @param advancedPdfTemplateTagInfo advanced pdf template tag info
   * @return <code>true</code> if it passed validation; <code>false</code> otherwise.
   */
  private boolean validateRecordTypeSavedSearch(
      final BaseTagInfo advancedPdfTemplateTagInfo) {
    final BaseTagInfo recordTypeTagInfo =
        advancedPdfTemplateTagInfo.getChildTagInfo("recordtype");
    final BaseTagInfo savedSearchTagInfo =
        advancedPdfTemplateTagInfo.getChildTagInfo("savedsearch");

    // Having both children is an error; having neither passes here.
    if (recordTypeTagInfo != null && savedSearchTagInfo != null) {
      getObjectErrors().add(
          new OnlySpecifySavedSearchOrRecordType(advancedPdfTemplateTagInfo.getLineNo()));
      return false;
    }

    return true;
  }

  /**
   * Validates the advanced pdf template tag that can be associated with custom transactions.
   * 
   * @param advancedPdfTemplateTagInfo advanced pdf template tag info
   * @return true if pdf template for custom transactions is valid; false if otherwise
   */
  private boolean validateCustomTransactionPdfTemplate(
      final BaseTagInfo advancedPdfTemplateTagInfo) {
    // Only standard values starting with STDTMPLTC are checked; any other standard value passes.
    if (isCustomTransactionTemplate(advancedPdfTemplateTagInfo)) {
      final BaseTagInfo recordTypeTagInfo =
          advancedPdfTemplateTagInfo.getChildTagInfo("recordtype");

      if (recordTypeTagInfo != null) {
        final String recordTypeRefVal = SuiteCloudUtil.getReferenceValue(recordTypeTagInfo.getTagValue());

        // Record types that are not custom transactions are left alone.
        if (!recordTypeRefVal.startsWith("customtransaction")) {
          return true;
        }

        // For example, customtransaction_foo gives the suffix _foo.
        final String scriptIdSuffix = recordTypeRefVal.substring("customtransaction".length());

        final String standardAttributeValue =
            advancedPdfTemplateTagInfo.getAttributeValue("standard");

        // With an empty suffix the standard value must be exactly STDTMPLTC; otherwise it must end
        // with the uppercased suffix. For example, _foo expects STDTMPLTC_FOO.
        if ((StringUtils.isEmpty(scriptIdSuffix)
            && standardAttributeValue.length() != CUSTOM_TRANSACTION_STANDARD_ATTRIB_PREFIX.length())
            || !standardAttributeValue.endsWith(scriptIdSuffix.toUpperCase())) {

          final String expectedStandardAttributeValue =
              CUSTOM_TRANSACTION_STANDARD_ATTRIB_PREFIX + scriptIdSuffix.toUpperCase();

          getObjectErrors().add(
              new InvalidStandardAttributeValue(advancedPdfTemplateTagInfo.getLineNo(),
                  standardAttributeValue, expectedStandardAttributeValue));

          return false;
        }
      }
    }

    return true;
  }

  /**
   * Checks if advanced pdf template XML attribute is for a custom transaction pdf template
   * 
   * @param advancedPdfTemplate advanced pdf template tag info
   * @return true if advanced pdf template has a standard attribute starting with string
   *         CUSTOM_TRANSACTION_STANDARD_ATTRIB_PREFIX
   */
  private boolean isCustomTransactionTemplate(final BaseTagInfo advancedPdfTemplate) {
    final String standardAttributeValue =
        advancedPdfTemplate.getAttributeValue("standard");

    return standardAttributeValue != null
        && standardAttributeValue.startsWith(CUSTOM_TRANSACTION_STANDARD_ATTRIB_PREFIX);
  }

  /**
   * Checks if the associated advanced pdf template file exists for this advanced pdf template.
   * 
   * @param advancedPdfTemplateTagInfo advanced pdf template tag info
   * @return true if the tmpl source file is found; false otherwise.
   */
  private boolean validateTemplateFile(final BaseTagInfo advancedPdfTemplateTagInfo) {
    // Without a script id there is no template file name to look for, so the file check is
    // skipped.
    final String scriptId = SdfCustomObjectUtil.getScriptId(advancedPdfTemplateTagInfo);

    if (!StringUtils.isEmpty(scriptId)) {
      if (!SdfCustomObjectUtil.templateFileExists(advancedPdfTemplateTagInfo.getTagName(), scriptId,
          getObjectParser().getSdfObjectFile())) {

        final String templateFilename =
            SdfCustomObjectUtil.getTemplateFilename(advancedPdfTemplateTagInfo.getTagName(), scriptId);

        getObjectErrors().add(
            new MissingFileError(advancedPdfTemplateTagInfo.getLineNo(), templateFilename));

        return false;
      }
    }

    return true;
  }

  /**
   * Checks if the saved search field is filled in properly.
   * 
   * @param advancedPdfTemplateTagInfo advanced pdf template tag info
   * @return true if saved.search field is found and filled; false otherwise.
   */
  private boolean validateSavedSearchField(final BaseTagInfo advancedPdfTemplateTagInfo) {
    // The tag must be present and its value must not be empty; each failure reports its own line.
    if (!SdfCustomObjectUtil.fieldExists(advancedPdfTemplateTagInfo,
        "savedsearch")) {

      getObjectErrors().add(
          new MissingRequiredValue(advancedPdfTemplateTagInfo.getLineNo(),
              "savedsearch"));

      return false;
    }

    final BaseTagInfo savedSearchTagInfo =
        advancedPdfTemplateTagInfo.getChildTagInfo("savedsearch");

    if (StringUtils.isEmpty(savedSearchTagInfo.getTagValue())) {
      getObjectErrors().add(
          new MissingRequiredValue(savedSearchTagInfo.getLineNo(),
              "savedsearch"));

      return false;
    }

    return true;
  }

  /**
   * Checks if the advanced pdf template is for a saved search, i.e. has no standard attribute.
   * 
   * @param advancedPdfTemplateTagInfo advanced pdf template tag info
   * @return true if standard attribute is absent; false otherwise.
   */
  private boolean pdfForSavedSearch(final BaseTagInfo advancedPdfTemplateTagInfo) {
    final Attribute standardAttribute =
        advancedPdfTemplateTagInfo.getAttribute("standard");

    return standardAttribute == null;
  }
}
