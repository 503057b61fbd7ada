/*
 * Wraps the list of AttributeFile entries that XStream reads and writes as repeated
 * "attributefile" elements, and can drop the entries that belong to a given parent file.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@XStreamAlias("attributefile")
public class AttributeFilesObject {
    @XStreamImplicit(itemFieldName = "attributefile")
    private List<AttributeFile> attributeFiles;
    
	/**
	 * Creates the list on first use, since a deserialized object with no entries may have no list
	 * at all.
	 */
	public List<AttributeFile> getAttributeFiles() {
		if (attributeFiles == null) {
			attributeFiles = new ArrayList<AttributeFile>();
		}
        return this.attributeFiles;
    }
	
	/**
	 * Walks backward from the end and removes every entry whose parentFile equals the argument,
	 * through the iterator so removal is safe during the walk. The argument must not be null.
	 */
	public void removeEntries(final String parentFile) {
        // Called only for its side effect of making sure the list exists before it is iterated.
        getAttributeFiles();
        final ListIterator<AttributeFile> i = this.attributeFiles.listIterator(this.attributeFiles.size());
        while (i.hasPrevious()) {
            final AttributeFile id = i.previous();
			if (parentFile.equals(id.getParentFile())) {
				i.remove();
			}
        }
	}
}
