/*
 * Reports code SDF0111 for a script id reference with invalid characters, binding the offending
 * reference into the message when the error is built.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Generates error message that states script id reference contains invalid
 * characters.
 * 
 */
public class ScriptIdReferenceInvalidCharacters extends BaseSdfObjectError {

	public ScriptIdReferenceInvalidCharacters(String scriptIdReference) {
		super(SdfObjectErrorCode.SDF0111,
				Messages.bind(Messages.msg_script_id_reference_invalid_characters, new String[] { scriptIdReference }));
	}

	/**
	 * Same code and message as the other constructor, plus the line number where the reference
	 * appears.
	 */
	public ScriptIdReferenceInvalidCharacters(int lineNo, String scriptIdReference) {
		super(lineNo, SdfObjectErrorCode.SDF0111,
				Messages.bind(Messages.msg_script_id_reference_invalid_characters, new String[] { scriptIdReference }));
	}

}
