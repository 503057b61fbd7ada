/*
 * Holds a text field's value with an optional maximum length and an optional regular expression.
 * The shorter constructors pass null for the limits they omit, so an unset limit is always null.
 */
package com.talbemex.ide.core.ui.model;

import java.util.regex.Pattern;

/**
 * UI text field model
 * 
 */
public class TextField extends Field {
	private String value;
	private Integer maxLength;
	private Pattern pattern;
	
	public TextField(String name, FieldType type, boolean mandatory, String value) {
		this(name, type, mandatory, value, null);
	}

	public TextField(String name, FieldType type, boolean mandatory, String value, Integer maxLength) {
		this(name, type, mandatory, value, maxLength, null);
	}
	
	public TextField(String name, FieldType type, boolean mandatory, String value, Integer maxLength, String pattern) {
		super(name, type, mandatory);
		this.value = value;
		this.maxLength = maxLength;
		// The pattern is compiled once here. A null string leaves no pattern, and invalid syntax
		// makes Pattern.compile throw PatternSyntaxException from the constructor.
		if (pattern != null) {
			this.pattern = Pattern.compile(pattern);
		}
	}

	public String getValue() {
		return value;
	}
	
	public Integer getMaxLength() {
		return maxLength;
	}
	
	public Pattern getPattern() {
		return pattern;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}
	
	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}
	
}
