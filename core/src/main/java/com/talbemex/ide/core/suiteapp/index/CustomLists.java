package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@XStreamAlias("customlists")
public class CustomLists {

	@XStreamImplicit(itemFieldName = "customlist")
	private List<CustomList> customLists = new ArrayList<>();

	public List<CustomList> getCustomLists() {
		return customLists;
	}

	public void setCustomLists(List<CustomList> customLists) {
		this.customLists = customLists;
	}

	/**
	 * Removes the custom lists defined in the file with the given project-relative path.
	 */
	public void removeCustomList(String file) {
		// XStream deserialization runs no field initializers, so the list can be null.
		if (customLists == null) {
			return;
		}
		// The iterator removes every matching entry in one pass. An entry with a null path never
		// matches, and file must not be null.
		ListIterator<CustomList> i = customLists.listIterator();
		while (i.hasNext()) {
			if (file.equals(i.next().getContainingFileRelativePath())) {
				i.remove();
			}
		}
	}
}
