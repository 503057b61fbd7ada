/*
 * SuiteApp-project settings that add whether installation preferences are applied; when Gson
 * builds this from JSON without that key, the boolean stays false.
 */
package com.talbemex.ide.core.sdf.services.project;

public class SuiteAppProjectConfiguration extends ProjectConfiguration {

	private boolean applyInstallationPreferences;

	public SuiteAppProjectConfiguration(String defaultAuthId, boolean applyInstallationPreferences) {
		super(defaultAuthId);
		this.applyInstallationPreferences = applyInstallationPreferences;
	}

	public boolean isApplyInstallationPreferences() {
		return applyInstallationPreferences;
	}

	public void setApplyInstallationPreferences(boolean applyInstallationPreferences) {
		this.applyInstallationPreferences = applyInstallationPreferences;
	}
}
