package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * The installation preferences of a SuiteApp project (hiding, locking, overwriting).
 */
@XStreamAlias("deploymentpreferences")
public class DeploymentPreferences {

	/**
	 * One entry per preference element; with none, deserialization leaves the list null despite
	 * the initializer.
	 */
	@XStreamImplicit(itemFieldName = "preference")
	private List<DeploymentPreference> deploymentPreferencesList = new ArrayList<>();

	public List<DeploymentPreference> getDeploymentPreferencesList() {
		return deploymentPreferencesList;
	}
}
