/*
 * XStream binds a dependencies element here, holding its one applications child element.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("dependencies")
public class ManifestDependencies {

	@XStreamAlias("applications")
	private ManifestApplications manifestApplications;
}
