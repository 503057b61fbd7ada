/*
 * Validates cmscontenttype objects: the name must contain no uppercase letter A to Z, and
 * iconimagepath must start with "/" and end with "svg". validateFields runs the name check and
 * then the path check, and each failed rule appends its own SdfObjectError; other root tags pass
 * without checks.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CmsContentTypeValidationExtension extends SdfValidationExtension {

    public CmsContentTypeValidationExtension(final File project, final SdfIndex sdfIndex, final SdfObjectParser objectParser,
            final List<BaseSdfObjectError> objectErrors) {
        super(objectParser, objectErrors, project, sdfIndex);
    }

    @Override
    public boolean validate() {
        final SdfObjectParser objParser = getObjectParser();

        if (!StringUtils.isEmpty(objParser.getRootTag())
                && "cmscontenttype".equals(objParser.getRootTag())) {
            validateFields(objParser.getTagInfo());
            // The result covers the whole list passed in, so errors added before this extension
            // ran also make it false.
            return getObjectErrors() == null || getObjectErrors().size() == 0;
        } else {
            return true;
        }
    }

    private void validateFields(final BaseTagInfo tagInfo) {
        validateName(tagInfo);
        validateIconImagePath(tagInfo);
    }

    /**
     * The two path rules are checked separately, so a path like icons/a.png gets both SDF0104 and
     * SDF0105; a missing tag or a null value is not reported.
     */
    private void validateIconImagePath(final BaseTagInfo cmsContentTypeTagInfo) {
        final BaseTagInfo iconImagePathTagInfo = cmsContentTypeTagInfo.getChildTagInfo("iconimagepath");

        if (iconImagePathTagInfo != null) {
            final String iconImagePathValue = iconImagePathTagInfo.getTagValue();

            if (iconImagePathValue != null) {
                if (!iconImagePathValue.endsWith("svg")) {
                    getObjectErrors().add(
                            new SdfObjectError(iconImagePathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0104,
                                    Messages.msg_cms_content_type_image_path_must_end_with_svg, false));
                }

                if (!iconImagePathValue.startsWith("/")) {
                    getObjectErrors().add(
                            new SdfObjectError(iconImagePathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0105,
                                    Messages.msg_cms_content_type_image_path_must_start_with_slash, false));
                }
            }
        }
    }

    private void validateName(final BaseTagInfo cmsContentTypeTagInfo) {
        final BaseTagInfo nameTagInfo = cmsContentTypeTagInfo.getChildTagInfo("name");

        if (nameTagInfo != null) {
            final String nameValue = nameTagInfo.getTagValue();

            // matches must cover the whole string, so the leading and trailing .* let an uppercase
            // letter appear anywhere; e.g. myType gets SDF0103 while my_type passes.
            if (nameValue != null && nameValue.matches(".*[A-Z]+.*")) {
                getObjectErrors().add(
                        new SdfObjectError(nameTagInfo.getLineNo(), SdfObjectErrorCode.SDF0103,
                                Messages.msg_cms_content_type_name_must_be_lower_case, false));
            }
        }
    }
}
