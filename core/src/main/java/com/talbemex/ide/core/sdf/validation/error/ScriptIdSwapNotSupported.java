package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class ScriptIdSwapNotSupported.
 */
public class ScriptIdSwapNotSupported extends BaseSdfObjectError {

	/** The first script id. */
	private String firstScriptId;

	/** The second script id. */
	private String secondScriptId;

	/**
	 * Instantiates a new script id swap not supported.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param firstScriptId
	 *            the first script id
	 * @param secondScriptId
	 *            the second script id
	 */
	public ScriptIdSwapNotSupported(int lineNo, String firstScriptId, String secondScriptId) {
		// The two script ids are kept in the order they were given.
		setLineNo(lineNo);
		this.firstScriptId = firstScriptId;
		this.secondScriptId = secondScriptId;
	}

	@Override
	public String getErrorMessage() {
		// The first script id fills the first placeholder and the second fills the second.
		return Messages.bind(Messages.msg_script_id_swapping_not_suppoerted, new String[] { firstScriptId,
				secondScriptId });
	}

}
