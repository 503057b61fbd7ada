/*
 * Base for dialog models. Subclasses add fields and tables in their constructors, and callers then
 * read values by field name and call validateModel. Fields are kept in the order added and matched
 * by exact name, which is a Messages label. validateModel rebuilds the result list on each call,
 * applying a mandatory check and a text length limit. Subclasses override it, call super first and
 * append their own results. The latest results stay readable through getValidationResultList.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.ui.model.CheckboxField;
import com.talbemex.ide.core.ui.model.ComboBoxField;
import com.talbemex.ide.core.ui.model.Field;
import com.talbemex.ide.core.ui.model.FieldType;
import com.talbemex.ide.core.ui.model.StaticTextField;
import com.talbemex.ide.core.ui.model.Table;
import com.talbemex.ide.core.ui.model.TableRow;
import com.talbemex.ide.core.ui.model.TextAreaField;
import com.talbemex.ide.core.ui.model.TextField;
import com.talbemex.ide.core.ui.model.ValidationResult;
import com.talbemex.ide.core.ui.model.ValidationResultType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.axis.utils.StringUtils;

public abstract class AbstractDialogModel {
	
	/**
	 * Insertion order is the order fields were added, which is also the order validation visits
	 * them.
	 */
	private final List<Field> fieldList = new ArrayList<Field>();
	private final List<Table> tableList = new ArrayList<Table>();
	/**
	 * Null until validateModel first runs.
	 */
	private List<ValidationResult> validationResultList;
	
	public abstract String getTitle();
	
	public Table addTable(String tableName, String[] columnHeaderArray, List<TableRow> tableRowList) {
		Table table = new Table(tableName, columnHeaderArray, tableRowList);
		tableList.add(table);
		return table;
	}
	
	/**
	 * Each add method stores the new field and returns it typed, so callers can set values or
	 * options later.
	 */
	public TextField addTextField(String name, boolean mandatory, String value) {
		Field field = new TextField(name, FieldType.TEXT, mandatory, value);
		fieldList.add(field);
		return (TextField) field;
	}

	public TextField addTextField(String name, boolean mandatory, String value, Integer maxLength) {
		Field field = new TextField(name, FieldType.TEXT, mandatory, value, maxLength);
		fieldList.add(field);
		return (TextField) field;
	}

	public TextField addTextField(String name, boolean mandatory, String value, Integer maxLength, String pattern) {
		Field field = new TextField(name, FieldType.TEXT, mandatory, value, maxLength, pattern);
		fieldList.add(field);
		return (TextField) field;
	}

	public StaticTextField addStaticTextField(String name, String value) {
		Field field = new StaticTextField(name, value);
		fieldList.add(field);
		return (StaticTextField) field;
	}

	public TextAreaField addTextAreaField(String name, boolean mandatory, String value) {
		Field field = new TextAreaField(name, mandatory, value);
		fieldList.add(field);
		return (TextAreaField) field;
	}

	public ComboBoxField addComboBoxField(String name, boolean mandatory) {
		Field field = new ComboBoxField(name, FieldType.COMBO, mandatory, Collections.<String>emptyList());
		fieldList.add(field);
		return (ComboBoxField) field;
	}

	/**
	 * Protected, so only subclasses add check boxes.
	 */
	protected CheckboxField addCheckboxField(String name) {
		Field field = new CheckboxField(name, FieldType.CHECKBOX);
		fieldList.add(field);
		return (CheckboxField) field;
	}
	
	/**
	 * A linear search. If two fields share a name, the first one added wins, and an unknown name
	 * gives null.
	 */
	public Field getField(String fieldName) {
		for (Field field : fieldList) {
			if (field.getName().equals(fieldName)) {
				return field;
			}
		}
		return null;
	}
	
	/**
	 * Text, combo and static text fields yield their values; any other type, or an unknown name,
	 * yields null.
	 */
	public String getFieldValue(String fieldName) {
		Field field = getField(fieldName);
		if (field != null) {
			if (FieldType.TEXT.equals(field.getType())) {
				return ((TextField) field).getValue();
			} else if (FieldType.COMBO.equals(field.getType())) {
				return ((ComboBoxField) field).getSelectedValue();
			} else if (FieldType.STATIC_TEXT.equals(field.getType())) {
				return ((StaticTextField) field).getValue();
			}
		}
		return null;
	}
	
	public List<ValidationResult> validateModel() {
		// A new list on each call, so results never build up across calls, and a list returned
		// earlier is left as it was.
		validationResultList = new ArrayList<ValidationResult>();
		for (Field field : fieldList) {
			// Only text and combo values are read below; other field types keep this empty
			// default.
			String value = "";
			if (FieldType.TEXT.equals(field.getType())) {
				value = ((TextField) field).getValue();
			} else if (FieldType.COMBO.equals(field.getType())) {
				value = ((ComboBoxField) field).getSelectedValue();
			}
			// Mandatory field is empty
			if (field.isMandatory() && StringUtils.isEmpty(value)) {
				validationResultList.add(new ValidationResult(field, ValidationResultType.ERROR, Messages.bind(Messages.msg_generic_mandatory, field.getName())));
			}
			// Text Field exceeding maximum allowed length
			if (FieldType.TEXT.equals(field.getType())) {
				TextField textField = (TextField) field;
				// Checked independently of the mandatory rule, so one field can get both errors.
				// With maxLength 50, a 51-character value fails and a 50-character value passes.
				if (textField.getMaxLength() != null && textField.getValue() != null && textField.getValue().length() > textField.getMaxLength()) {
					validationResultList.add(new ValidationResult(field, ValidationResultType.ERROR, Messages.bind(Messages.msg_max_length_exceeded, new String[] { textField.getName(), Integer.toString(textField.getMaxLength()) })));
				}
			}
		}
		return validationResultList;
	}
	
	public Table getTable(String tableName) {
		for (Table table : tableList) {
			// tableName must not be null, since equals is called on it.
			if (tableName.equals(table.getTableName())) {
				return table;
			}
		}
		return null;
	}

	public List<Field> getFieldList() {
		return fieldList;
	}

	public List<Table> getTableList() {
		return tableList;
	}
	
	public List<ValidationResult> getValidationResultList() {
		return validationResultList;
	}
}
