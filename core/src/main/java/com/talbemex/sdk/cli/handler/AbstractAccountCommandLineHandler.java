/*
 * Adds a mandatory auth ID option to the common handler base, so every handler built on it carries
 * the alias of an account-role combination, which can be set through the public field or its
 * setter.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

/**
 * Abstract class used for all CLI handlers that require to deal with an auth ID.
 *
 */
public abstract class AbstractAccountCommandLineHandler<T extends OperationResult<?>>
		extends AbstractCommandLineHandler<T> {

	/**
	 * The annotation marks this option mandatory and not available in integration mode; the field
	 * stays null until it or the setter is assigned.
	 */
	@CliOption(opt = "authid", type = CliOption.Type.SINGLE, mandatory = true, description = "References the custom alias you give to a specific "
			+ "account-role combination. Referred to as authentication ID and auth ID in the documentation.",
			availableInIntegrationMode = false)
	public String authId;

	public AbstractAccountCommandLineHandler(SuiteCloudService suiteCloudService,
			SuiteCloudServiceLogger suiteCloudServiceLogger) {
		super(suiteCloudService, suiteCloudServiceLogger);
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

}
