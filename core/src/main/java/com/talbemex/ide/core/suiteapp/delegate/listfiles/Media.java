/*
 * Root media element of the file listing; its folder children, with no wrapper, become the
 * top-level folders of the tree.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("media")
public class Media {
	
	@XStreamImplicit(itemFieldName="folder")
	private List<Folder> folders;
	
	public List<Folder> getFolders() {
		return folders;
	}
	
}
