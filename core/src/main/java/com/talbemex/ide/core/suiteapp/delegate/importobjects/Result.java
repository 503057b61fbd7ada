/*
 * Holds the code and message of a result element read from XML.
 */
package com.talbemex.ide.core.suiteapp.delegate.importobjects;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("result")
public class Result {

	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
