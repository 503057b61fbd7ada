/*
 * Reports code SDF0106 with a fixed message when a tag's appid and bundleid attribute values hold
 * the same reference; the second constructor also records the line number.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class SdfObjectTagAttributeValueAppIdBundleIdSameReferenceError extends BaseSdfObjectError {

	public SdfObjectTagAttributeValueAppIdBundleIdSameReferenceError() {
		super(SdfObjectErrorCode.SDF0106, Messages.msg_sdf_object_tag_attribute_value_appid_bundleid_same_reference);
	}
	
	public SdfObjectTagAttributeValueAppIdBundleIdSameReferenceError(int lineNo) {
		super(lineNo, SdfObjectErrorCode.SDF0106, Messages.msg_sdf_object_tag_attribute_value_appid_bundleid_same_reference);
	}

}
