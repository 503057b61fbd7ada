/*
 * Identifies a script object by script id, optionally qualified by an app id, and bases ordering,
 * equality and hashing on one joined key, so sorting, equals and hash-based collections agree.
 */
package com.talbemex.ide.core.suiteapp.delegate.listobjects;

public class ObjectReference implements Comparable<ObjectReference>{
	private String scriptId;
	private String appId;
	public ObjectReference(String scriptId){
		this.scriptId = scriptId;
	}
	public ObjectReference(String appId, String scriptId){
		this(scriptId);
		this.appId = appId;
	}
	public String getAppId() {
		return appId;
	}
	public String getScriptId() {
		return scriptId;
	}
	@Override
	public int compareTo(ObjectReference objectReference) {
		String thisFullyQualifiedScriptId = getFullyQualifiedScriptId(appId, scriptId);
		String otherFullyQualifiedScriptId = getFullyQualifiedScriptId(objectReference.getAppId(), objectReference.getScriptId());
		return thisFullyQualifiedScriptId.compareTo(otherFullyQualifiedScriptId);
	}
	
	@Override
	public boolean equals(Object object) {
		if(this == object){
			return true;
		}
		
		// True only for a non-null ObjectReference, since the double negation reduces to an
		// instanceof test.
		if(!(object == null || !(object instanceof ObjectReference))){
			ObjectReference objectReference =  (ObjectReference)object;
			return getFullyQualifiedScriptId(appId, scriptId).equals(getFullyQualifiedScriptId(objectReference.getAppId(), objectReference.getScriptId()));
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		return getFullyQualifiedScriptId(appId, scriptId).hashCode();
	}
	
	/**
	 * Builds the key as appId.scriptId, or just scriptId when appId is null; "a" with "s" gives
	 * "a.s", so app "x" with script "y" matches a bare script id "x.y".
	 */
	private String getFullyQualifiedScriptId(String appId, String scriptId){
		StringBuilder fullyQualifiedScriptId = new StringBuilder();
		
		if(appId != null){
			fullyQualifiedScriptId.append(appId).append(".");
		}
		
		fullyQualifiedScriptId.append(scriptId);	
		
		return fullyQualifiedScriptId.toString();
	}
}
