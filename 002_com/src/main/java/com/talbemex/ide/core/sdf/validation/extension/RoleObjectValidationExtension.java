/*
 * Checks role objects. When the parsed root tag is "role", it runs the shared permission checks
 * and then rejects repeated segment values among the record restrictions. Both steps append to the
 * error list handed in by the caller, and the permission validator receives that same list.
 * validate then reports success only when the list is empty, so errors added earlier by other
 * validators sharing the list also make it return false. Objects with any other root tag pass
 * without checks.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.extension.helper.SdfObjectPermissionValidator;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RoleObjectValidationExtension extends SdfValidationExtension {

  /**
   * Kept here, not in the base class, and used only as an argument to the permission validator,
   * together with the index.
   */
  private File project;
  private SdfIndex sdfIndex;

  /**
   * @param sdfIndex The SDF index. It will be used to validate the permission tags
   */
  public RoleObjectValidationExtension(File project, SdfIndex sdfIndex, SdfObjectParser objectParser,
                                             List<BaseSdfObjectError> objectErrors) {

    super(objectParser, objectErrors);

    this.sdfIndex = sdfIndex;
    this.project = project;
  }

  @Override
  public boolean validate() {
    SdfObjectParser objParser = getObjectParser();
    // A missing or non-role root tag means this extension does not apply, so it reports success
    // without adding errors.
    if (StringUtils.isEmpty(objParser.getRootTag()) || !"role".equals(objParser.getRootTag())) {
      return Boolean.TRUE;
    }

    BaseTagInfo roleTagInfo = objParser.getTagInfo();

    SdfObjectPermissionValidator permissionValidator = new SdfObjectPermissionValidator(roleTagInfo, project, sdfIndex,
        objParser, getObjectErrors());
    // The permission checks run before the restriction check. Both write into the same error list,
    // so this order only sets the order of the reported errors.
    permissionValidator.validate();

    validateRecordRestrictions(roleTagInfo);

    return (getObjectErrors() == null || getObjectErrors().size() == 0);
  }

  private void validateRecordRestrictions(BaseTagInfo roleTagInfo) {
    BaseTagInfo recordRestrictionsTagInfo = roleTagInfo.getChildTagInfo("recordrestrictions");
    if (recordRestrictionsTagInfo == null) {
      return;
    }

    List<BaseTagInfo> recordRestrictionTagsInfo = recordRestrictionsTagInfo.getChildTagsInfo("recordrestriction");
    if (recordRestrictionTagsInfo == null) {
      return;
    }

    // The values are gathered first so that each restriction is compared against all of them, not
    // only against the ones before it.
    List<String> segmentValues = getSegmentValues(recordRestrictionTagsInfo);
    for (BaseTagInfo recordRestrictionTagInfo : recordRestrictionTagsInfo) {
      BaseTagInfo segmentTagInfo = recordRestrictionTagInfo.getChildTagInfo("segment");
      String segment = (segmentTagInfo != null) ? segmentTagInfo.getTagValue() : null;
      // A restriction without a segment tag yields null, which never matches because null values
      // are not collected. Every repeat is reported: two restrictions with segment "A" give
      // frequency 2 and one error on each of their lines.
      if (Collections.frequency(segmentValues, segment) > 1) {
        SdfObjectError error = new SdfObjectError(segmentTagInfo.getLineNo(), SdfObjectErrorCode.SDF0102,
                                                  Messages.bind(Messages.msg_role_duplicate_segment_values, segment));

        getObjectErrors().add(error);
      }
    }
  }

  private List<String> getSegmentValues(List<BaseTagInfo> recordRestrictionTagsInfo) {
    List<String> segmentValues = new ArrayList<>();

    BaseTagInfo segmentTagInfo;
    String segment;
    for (BaseTagInfo recordRestrictionTagInfo : recordRestrictionTagsInfo) {
      segmentTagInfo = recordRestrictionTagInfo.getChildTagInfo("segment");
      segment = (segmentTagInfo != null) ? segmentTagInfo.getTagValue() : null;
      // Empty segment values are skipped, so blank segments are never flagged as duplicates.
      if (segmentTagInfo != null && !StringUtils.isEmpty(segment)) {
        segmentValues.add(segment);
      }
    }

    return segmentValues;
  }
}
