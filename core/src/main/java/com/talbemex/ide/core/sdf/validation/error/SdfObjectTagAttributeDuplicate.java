/*
 * Reports code SDF0107 for a tag attribute given more than once, binding the attribute name into
 * the message; one constructor also records the line.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class SdfObjectTagAttributeDuplicate extends BaseSdfObjectError {

	public SdfObjectTagAttributeDuplicate(String name) {
		super(SdfObjectErrorCode.SDF0107, Messages.bind(Messages.msg_sdf_object_tag_attribute_duplicated, name));
	}
	
	public SdfObjectTagAttributeDuplicate(int lineNo, String name) {
		super(lineNo, SdfObjectErrorCode.SDF0107, Messages.bind(Messages.msg_sdf_object_tag_attribute_duplicated, name));
	}

}
