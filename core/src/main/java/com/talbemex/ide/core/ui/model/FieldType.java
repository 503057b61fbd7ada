package com.talbemex.ide.core.ui.model;

/**
 * Kinds of dialog fields; getFieldValue and validateModel branch on these.
 */
public enum FieldType {
	CHECKBOX, COMBO, PASSWORD, TEXT, TEXT_AREA, STATIC_TEXT;
}
