/*
 * A preference element that holds projecttype and apply children in addition to BaseType's
 * content.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("preference")
public class Preference extends BaseType {

	@XStreamImplicit(itemFieldName = "projecttype")
	private List<ProjectType> projectType;

	@XStreamImplicit(itemFieldName = "apply")
	private List<Apply> apply;

	/**
	 * Always returns the constant "preference" and ignores any name parsed into BaseType.
	 */
	@Override
	public String getName() {
		return "preference";
	}

	public List<ProjectType> getProjectType() {
		return projectType;
	}

	public List<Apply> getApply() {
		return apply;
	}
}
