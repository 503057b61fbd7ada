/*
 * Maps a preference element of the SDF metadata, adding lists of projecttype, apply and
 * scriptdeployments children to what BaseType reads. Each implicit list gathers repeated sibling
 * elements in document order.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

import lombok.Getter;

@XStreamAlias("preference")
public class Preference extends BaseType {

	@XStreamImplicit(itemFieldName = "projecttype")
	@Getter
	private List<ProjectType> projectType;
	@XStreamImplicit(itemFieldName = "apply")
	@Getter
	private List<Apply> apply;
	@XStreamImplicit(itemFieldName = "scriptdeployments")
	@Getter
	private List<ScriptDeployments> scriptDeployments;

	/**
	 * Returns the fixed text "preference" instead of the name attribute that BaseType reads, so
	 * any name given in the XML is not reported here.
	 */
	@Override
	public String getName() {
		return "preference";
	}

}
