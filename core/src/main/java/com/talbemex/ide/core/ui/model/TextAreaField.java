package com.talbemex.ide.core.ui.model;

/**
 * A multi-line text field whose type is always TEXT_AREA.
 */
public class TextAreaField extends Field {

	public TextAreaField(String name, boolean mandatory, String value) {
		super(name, FieldType.TEXT_AREA, mandatory);
	}
}
