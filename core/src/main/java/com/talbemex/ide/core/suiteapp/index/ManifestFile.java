package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * What the index keeps of the project's manifest file: its dependencies.
 */
@XStreamAlias("manifestfile")
public class ManifestFile {

	/**
	 * Null when the stored manifest has no dependencies element.
	 */
	@XStreamAlias("dependencies")
	private ManifestDependencies manifestDependencies;
}
