package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * One installation preference file: its type (such as HIDING), the default action and the apply
 * elements that take another action for the paths they list.
 */
@XStreamAlias("preference")
public class DeploymentPreference {

	/**
	 * Both values are attributes of the preference element and are null when absent.
	 */
	@XStreamAsAttribute
	@XStreamAlias("type")
	private String preferenceType;

	@XStreamAsAttribute
	@XStreamAlias("defaultAction")
	private String defaultAction;

	/**
	 * One entry per apply element. The list is null when the preference has none, so check it
	 * before iterating.
	 */
	@XStreamImplicit(itemFieldName = "apply")
	private List<Apply> applyList;

	public String getPreferenceType() {
		return preferenceType;
	}

	public String getDefaultAction() {
		return defaultAction;
	}

	public List<Apply> getApplyList() {
		return applyList;
	}
}
