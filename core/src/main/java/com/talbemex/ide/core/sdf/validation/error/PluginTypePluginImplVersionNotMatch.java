package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class PluginTypePluginImplVersionNotMatch.
 */
public class PluginTypePluginImplVersionNotMatch extends BaseSdfObjectError {

	/**
	 * Instantiates a new plugin type plugin impl version not match.
	 * 
	 * @param lineNo
	 *            the line no
	 */
	public PluginTypePluginImplVersionNotMatch(int lineNo) {
		// Only the line number is recorded; the message names neither version.
		super(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_plugin_type_plugin_impl_version_not_match;
	}

}
