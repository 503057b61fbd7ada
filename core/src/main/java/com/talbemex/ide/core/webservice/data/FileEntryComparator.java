/*
 * Orders file entries by cabinet filename ignoring case, so SuiteScripts/a.js sorts before
 * SuiteScripts/B.js.
 */
package com.talbemex.ide.core.webservice.data;

import java.util.Comparator;

public class FileEntryComparator implements Comparator<FileEntry> {

	@Override
	public int compare(final FileEntry a, final FileEntry b) {
		return a.getFilename().compareToIgnoreCase(b.getFilename());
	}

}
