/*
 * Describes one indexed object as three XML attributes: its script id, its record type and the
 * relative path of the file that holds it. The script id alone decides equality, hashing and
 * ordering, so entries that differ only in type or file count as the same object.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.Objects;

public class ScriptId implements Comparable<ScriptId> {
	
	@XStreamAsAttribute
	@XStreamAlias("id")
	private String scriptId;
	
	@XStreamAsAttribute
	@XStreamAlias("type")
	private String recordType;
	
	@XStreamAsAttribute
	@XStreamAlias("file")
	private String containingFileRelativePath;
	
	
	public ScriptId(String scriptId) {
		this.scriptId = scriptId;
	}
	
	public ScriptId(String recordType, String scriptId, String containingFileRelativePath) {
		this.recordType = recordType;
		this.scriptId = scriptId;
		this.containingFileRelativePath = containingFileRelativePath;
	}
	
	
	@Override
	public int compareTo(ScriptId scriptIdObject) {
		// Orders by plain string comparison of the ids, which SdfIndex.save relies on when it
		// sorts the list; a null id on either side throws NullPointerException.
		return scriptId.compareTo(scriptIdObject.getScriptId());
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj != null && (obj instanceof ScriptId)) {
			ScriptId scriptId = (ScriptId) obj;
			// Objects.equals treats two null ids as equal, and the probes built from an id alone
			// in SdfIndex.scriptIdExists match stored entries whatever their type or file.
			return Objects.equals(getScriptId(), scriptId.getScriptId());
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return getScriptId().hashCode();
	}
	
	
	public String getRecordType() {
		return recordType;
	}
	
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	
	public String getScriptId() {
		return scriptId;
	}
	
	public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}
	
	public String getContainingFileRelativePath() {
		return containingFileRelativePath;
	}

}
