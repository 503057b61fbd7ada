/*
 * Customization-project settings that add an account-specific-values string to the default auth
 * id; ProjectConfigurationService fills this from project.json with Gson.
 */
package com.talbemex.ide.core.sdf.services.project;

public class AcpProjectConfiguration extends ProjectConfiguration {

	private String accountSpecificValues;

	public AcpProjectConfiguration(String defaultAuthId, String accountSpecificValues) {
		super(defaultAuthId);
		this.accountSpecificValues = accountSpecificValues;
	}

	public String getAccountSpecificValues() {
		return accountSpecificValues;
	}

	public void setAccountSpecificValues(String accountSpecificValues) {
		this.accountSpecificValues = accountSpecificValues;
	}
}
