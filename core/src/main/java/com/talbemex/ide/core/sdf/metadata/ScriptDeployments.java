/*
 * Maps a scriptdeployments element, adding its repeated allowedtype children to the name,
 * attributes, features and fields from BaseType.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

import lombok.Getter;

@XStreamAlias("scriptdeployments")
public class ScriptDeployments extends BaseType {

	@XStreamImplicit(itemFieldName = "allowedtype")
	@Getter
	private List<AllowedType> allowedTypes;

}
