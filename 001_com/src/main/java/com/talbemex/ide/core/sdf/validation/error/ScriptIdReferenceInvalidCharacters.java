package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class ScriptIdReferenceInvalidCharacters.
 */
public class ScriptIdReferenceInvalidCharacters extends BaseSdfObjectError {

	/** The script id reference. */
	private String scriptIdReference;

	/**
	 * Instantiates a new script id reference invalid characters.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param scriptIdReference
	 *            the script id reference
	 */
	public ScriptIdReferenceInvalidCharacters(int lineNo, String scriptIdReference) {
		setLineNo(lineNo);
		// The reference is kept exactly as found so the user sees the text with the invalid
		// characters.
		this.scriptIdReference = scriptIdReference;
	}

	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_script_id_reference_invalid_characters, new String[] { scriptIdReference });
	}

}
