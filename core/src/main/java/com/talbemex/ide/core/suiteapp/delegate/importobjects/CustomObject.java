/*
 * Holds one customobject element read from XML: id and type come from attributes, the app id from
 * the attribute named package, and a nested result element gives its outcome.
 */
package com.talbemex.ide.core.suiteapp.delegate.importobjects;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("customobject")
public class CustomObject {

	@XStreamAsAttribute
	private String id;

	@XStreamAsAttribute
	private String type;
	
	@XStreamAsAttribute
	@XStreamAlias("package")
	private String appId;
	
	private Result result;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}
	
	public String getAppId(){
		return appId;
	}
	
	public Result getResult() {
		return result;
	}
	
}
