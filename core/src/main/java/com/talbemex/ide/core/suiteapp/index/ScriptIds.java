/*
 * Holds the flat list of script id entries of an index, written as repeated scriptid elements with
 * no wrapping list element. It offers lookups from an id to its file and from a file to its first
 * entry, plus removal of every entry that came from one file.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@XStreamAlias("scriptids")
public class ScriptIds {

	@XStreamImplicit(itemFieldName = "scriptid")
	private List<ScriptId> scriptIds = new ArrayList<>();

	
	public List<ScriptId> getScriptIds() {
		return scriptIds;
	}

	public void setScriptIds(List<ScriptId> scriptIds) {
		this.scriptIds = scriptIds == null ? new ArrayList<>() : scriptIds;
	}

	// Deserialization runs no field initializer, so an index without entries would leave the list null.
	private Object readResolve() {
		if (scriptIds == null) {
			scriptIds = new ArrayList<>();
		}
		return this;
	}

	public void addScriptId(ScriptId scriptId) { 
		scriptIds.add(scriptId);
	}
		
	public void removeFileEntries(String file) {
		// Walks from the last entry back to the first and removes through the iterator, so the
		// list can shrink during the loop without a ConcurrentModificationException.
		ListIterator<ScriptId> i = scriptIds.listIterator(scriptIds.size());
		while (i.hasPrevious()) {
			ScriptId id = i.previous();
			if (file.equals(id.getContainingFileRelativePath())) {
				i.remove();
			}
		}
	}

	/**
	 * Returns the file of the first entry with this id, or null when none matches; a null argument
	 * throws.
	 */
	public String getFilename(String scriptId) {
		for (ScriptId id : scriptIds) {
			if (scriptId.equals(id.getScriptId())) {
				return id.getContainingFileRelativePath();
			}
		}
		return null;
	}
	
	public ScriptId getScriptId(String filename) {
		if (scriptIds != null) {
			for (ScriptId scriptId : scriptIds) {
				if (filename.equals(scriptId.getContainingFileRelativePath())) {
					return scriptId;
				}
			}
		}
		return null;
	}
	
}
