package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * The deploy files of the project (deploy.xml) with the paths each one lists.
 */
@XStreamAlias("deployfiles")
public class DeployFiles {

	@XStreamImplicit(itemFieldName = "deployfile")
	private List<DeployFile> deployFiles = new ArrayList<>();

	/**
	 * Recreates the list if deserialization left it null.
	 */
	public List<DeployFile> getDeployFiles() {
		if (deployFiles == null) {
			deployFiles = new ArrayList<>();
		}
		return deployFiles;
	}

	/**
	 * Removes the entries of the deploy file with the given project-relative path.
	 */
	public void removeDeployFile(String path) {
		// Removes every entry with this path, duplicates included. The path must not be null, and
		// an entry with a null path never matches.
		ListIterator<DeployFile> i = getDeployFiles().listIterator();
		while (i.hasNext()) {
			if (path.equals(i.next().getPath())) {
				i.remove();
			}
		}
	}
}
