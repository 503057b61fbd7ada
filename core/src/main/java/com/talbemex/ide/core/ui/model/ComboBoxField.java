package com.talbemex.ide.core.ui.model;

import java.util.List;

/**
 * Holds a combo box's list of options and its current choice.
 */
public class ComboBoxField extends Field {
	
	private List<String> valueList;
	/**
	 * Stays null until a choice is made, which the base mandatory check treats as empty.
	 */
	private String selectedValue;

	public ComboBoxField(String name, FieldType type, boolean mandatory, List<String> valueList) {
		super(name, type, mandatory);
		// addComboBoxField passes an empty immutable list, so options are supplied by replacing
		// the list with setValueList.
		this.valueList = valueList;
	}

	public List<String> getValueList() {
		return valueList;
	}
	
	public void setValueList(List<String> valueList) {
		this.valueList = valueList;
	}

	public String getSelectedValue() {
		return selectedValue;
	}
	
	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}
}
