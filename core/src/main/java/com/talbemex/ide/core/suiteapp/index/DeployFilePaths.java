package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * The path entries of one section of a deploy file, as written there (for example ~/Objects/*).
 */
public class DeployFilePaths {

	@XStreamImplicit(itemFieldName = "path")
	private List<String> paths = new ArrayList<>();

	/**
	 * Recreates the list if deserialization left it null, so callers can add to it without a
	 * check.
	 */
	public List<String> getPaths() {
		if (paths == null) {
			paths = new ArrayList<>();
		}
		return paths;
	}
}
