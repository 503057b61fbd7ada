/*
 * Reports code SDF0108 with a fixed message about bundle id digits; the two constructors differ
 * only in whether a line number is recorded.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class BundleIdNotNumericError extends BaseSdfObjectError {

	public BundleIdNotNumericError() {
		super(SdfObjectErrorCode.SDF0108, Messages.msg_sdf_object_tag_bundle_id_digits);
	}
	
	public BundleIdNotNumericError(int lineNo) {
		super(lineNo, SdfObjectErrorCode.SDF0108, Messages.msg_sdf_object_tag_bundle_id_digits);
	}

}
