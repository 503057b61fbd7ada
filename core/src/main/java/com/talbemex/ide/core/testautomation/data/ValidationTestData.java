/*
 * Holds one expected validation outcome for test automation: severity, message, the word involved,
 * and its start offset and length. It is built either from a ValidationError or from explicit
 * values, and a shared XStream serialises it to JSON. Equality and hashing use only the start
 * offset, which ValidationTestDataSet relies on to replace entries.
 */
package com.talbemex.ide.core.testautomation.data;

import com.talbemex.ide.core.validate.ValidationError;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.json.JsonHierarchicalStreamDriver;

@XStreamAlias("data")
public class ValidationTestData {
	
	private static XStream xstream;
	
	private Type severity;
	private String message;
	private String word;
	private int start;
	private int length;
	
	public static enum Type {
		ERROR,
		NO_ERROR,
		WARNING
	}
	
	public ValidationTestData(ValidationError validationError){
		// Any severity other than ERROR is recorded as WARNING; NO_ERROR arises only from the
		// boolean constructor.
		this.severity = (ValidationError.Type.ERROR == validationError.getSeverity()) ? Type.ERROR : Type.WARNING;
		this.message = validationError.getMessage();
		this.word = validationError.getWord();
		this.start = validationError.getStart();
		this.length = validationError.getLength();
	}
	
	public ValidationTestData(boolean error, String message, String word, int start, int length){
		// Passing false gives NO_ERROR, not WARNING.
		this.severity = (error) ? Type.ERROR : Type.NO_ERROR;
		this.message = message;
		this.word = word;
		this.start = start;
		this.length = length;
	}
	
	public static String toJson(ValidationTestData object){
		if(xstream == null){
			xstream = new XStream(new JsonHierarchicalStreamDriver());
			xstream.processAnnotations(ValidationTestData.class);
		}
		return xstream.toXML(object);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ValidationTestData))
			return false;
		ValidationTestData testData = (ValidationTestData) obj;
		// Two entries with start 5 are equal even if their messages, words or lengths differ.
		if(this.getStart() == testData.getStart()){
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals by hashing the start offset alone.
		return getStart();
	}
	
	public Type getSeverity() {
		return severity;
	}
	
	public void setSeverity(Type severity) {
		this.severity = severity;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getWord() {
		return word;
	}
	
	public void setWord(String word) {
		this.word = word;
	}
	
	public int getStart() {
		return start;
	}
	
	public void setStart(int start) {
		this.start = start;
	}
	
	public int getLength() {
		return length;
	}
	
	public void setLength(int length) {
		this.length = length;
	}
}
