/*
 * Reports code SDF0111 for a badly formatted object reference, binding the reference into the
 * message when built; the second constructor also records the line.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class SdfObjectTagFormatError extends BaseSdfObjectError {

	public SdfObjectTagFormatError(String objectReference) {
		super(SdfObjectErrorCode.SDF0111, Messages.bind(Messages.msg_sdf_object_tag_reference_format, objectReference));
	}
	
	public SdfObjectTagFormatError(String objectReference, int lineNo) {
		super(lineNo, SdfObjectErrorCode.SDF0111, Messages.bind(Messages.msg_sdf_object_tag_reference_format, objectReference));
	}

}
