/*
 * XStream binds a paths element here; each path child element becomes one Path in the list that
 * the getter returns.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("paths")
public class Paths {

	@XStreamImplicit(itemFieldName = "path")
	private List<Path> pathList;

	public List<Path> getPathList() {
		return pathList;
	}
}
