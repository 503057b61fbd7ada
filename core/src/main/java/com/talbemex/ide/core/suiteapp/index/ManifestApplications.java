/*
 * XStream binds an applications element to this class; each application child element becomes one
 * list entry, with no wrapper element.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("applications")
public class ManifestApplications {

	@XStreamImplicit(itemFieldName = "application")
	private List<ManifestApplication> manifestApplications;
}
