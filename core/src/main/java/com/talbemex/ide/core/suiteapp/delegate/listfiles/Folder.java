/*
 * Maps a folder element whose nested folder and file elements sit directly inside it, forming a
 * tree; code reading either list checks it for null.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("folder")
public class Folder extends AbstractResource{

	@XStreamImplicit(itemFieldName="folder")
	private List<Folder> folders;
	
	@XStreamImplicit(itemFieldName="file")
	private List<File> files;
	
	public List<Folder> getFolders() {
		return folders;
	}
	public List<File> getFiles() {
		return files;
	}
	
}
