package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * The project files known to the index, each by its project-relative path.
 */
@XStreamAlias("files")
public class Files {

	@XStreamImplicit(itemFieldName = "file")
	private List<File> files = new ArrayList<>();

	public List<File> getFiles() {
		if (files == null) {
			files = new ArrayList<>();
		}
		return files;
	}

	public void setFiles(List<File> files) {
		// Null becomes an empty list, so getFiles never returns null; a given list is kept as it
		// is, not copied.
		this.files = files == null ? new ArrayList<>() : files;
	}
}
