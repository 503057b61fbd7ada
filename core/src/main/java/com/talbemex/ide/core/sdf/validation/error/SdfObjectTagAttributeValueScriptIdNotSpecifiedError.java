/*
 * Reports code SDF0110 with a fixed message when a tag's script id attribute value is missing; the
 * int constructor also ties it to a line.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class SdfObjectTagAttributeValueScriptIdNotSpecifiedError extends BaseSdfObjectError {

	public SdfObjectTagAttributeValueScriptIdNotSpecifiedError() {
		super(SdfObjectErrorCode.SDF0110, Messages.msg_sdf_object_tag_attribute_value_script_id_not_specified);
	}
	
	public SdfObjectTagAttributeValueScriptIdNotSpecifiedError(int lineNo) {
		super(lineNo, SdfObjectErrorCode.SDF0110, Messages.msg_sdf_object_tag_attribute_value_script_id_not_specified);
	}

}
