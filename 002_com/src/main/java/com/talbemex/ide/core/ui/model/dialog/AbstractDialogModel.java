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
import java.util.regex.Matcher;

import org.apache.axis.utils.StringUtils;

/**
 * The data model of dialog components
 * 
 */
public abstract class AbstractDialogModel {

    /**
     * Fields keep insertion order. getField returns the first field with a given name, so a later
     * field with the same name is never found by name.
     */
    private final List<Field> fieldList = new ArrayList<Field>();
    private final List<Table> tableList = new ArrayList<Table>();
    /**
     * Stays null until validateModel runs. Each run replaces it with a new list.
     */
    private List<ValidationResult> validationResultList;

    /**
     * Returns with the title of the view model
     * 
     * @return title of the view model
     */
    public abstract String getTitle();
    
    /**
     * Adds a table to the data model
     * 
     * @param tableName name of the table
     * @param columnHeaderArray column header labels
     * @param tableRowList row values
     */
    public Table addTable(String tableName, String[] columnHeaderArray, List<TableRow> tableRowList) {
    	Table table = new Table(tableName, columnHeaderArray, tableRowList);
    	tableList.add(table);
    	return table;
    }

    /**
     * Adds a new text field to the data model
     *
     * @param name name of the field in the UI
     * @param mandatory defines if the field is mandatory or not
     * @param value field value
     */
    public TextField addTextField(String name, boolean mandatory, String value) {
    	Field field = new TextField(name, FieldType.TEXT, mandatory, value);
    	fieldList.add(field);
    	return (TextField) field;
    }
    
    /**
     * Adds a new text field to the data model
     *
     * @param name name of the field in the UI
     * @param mandatory defines if the field is mandatory or not
     * @param value field value
     * @param maxLength max length of value
     */
    public TextField addTextField(String name, boolean mandatory, String value, Integer maxLength) {
    	Field field = new TextField(name, FieldType.TEXT, mandatory, value, maxLength);
    	fieldList.add(field);
    	return (TextField) field;
    }
    
    /**
     * Adds a new text field to the data model
     *
     * @param name name of the field in the UI
     * @param mandatory defines if the field is mandatory or not
     * @param value field value
     * @param maxLength max length of value
     * @param pattern regular expression that must be matched
     */
    public TextField addTextField(String name, boolean mandatory, String value, Integer maxLength, String pattern) {
    	Field field = new TextField(name, FieldType.TEXT, mandatory, value, maxLength, pattern);
    	fieldList.add(field);
    	return (TextField) field;
    }
    
    /**
     * Adds a non-editable static text field
     * @param name name of the field in the UI
     * @param value field value
     */
    public StaticTextField addStaticTextField(String name, String value) {
    	Field field = new StaticTextField(name, value);
    	fieldList.add(field);
    	return (StaticTextField) field;
    }
    
    /**
     * Adds a new text area field to the data model
     *
     * @param name name of the field in the UI
     * @param mandatory defines if the field is mandatory or not
     * @param value field value
     */
    public TextAreaField addTextAreaField(String name, boolean mandatory, String value) {
    	Field field = new TextAreaField(name, mandatory, value);
    	fieldList.add(field);
    	return (TextAreaField) field;
    }

    /**
     * Adds a new combo box field to the data model
     *
     * @param name name of the field in the UI
     * @param isMandatory defines if the field is mandatory or not
     */
    public ComboBoxField addComboBoxField(String name, boolean isMandatory) {
    	// The combo box starts with an empty option list.
    	Field field = new ComboBoxField(name, FieldType.COMBO, isMandatory, Collections.<String>emptyList());
    	fieldList.add(field);
    	return (ComboBoxField) field;
    }
    
    /**
     * Adds a new checkbox field to the data model
     *
     * @param name name of the field in the UI
     */
    protected CheckboxField addCheckboxField(String name) {
    	Field field = new CheckboxField(name, FieldType.CHECKBOX);
    	fieldList.add(field);
    	return (CheckboxField) field;
    }
    
    /**
     * Linear, case-sensitive search by exact name that returns null when nothing matches. A field
     * whose name is null makes this throw NullPointerException.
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
     * Only text, combo and static text fields yield a value here. Any other field type, or an
     * unknown name, gives null.
     */
    public String getFieldValue(String fieldName) {
    	Field field = getField(fieldName);
    	if (field != null) {
    		if (FieldType.TEXT.equals(field.getType())) {
        		return ((TextField)field).getValue();
        	} else if (FieldType.COMBO.equals(field.getType())) {
        		return ((ComboBoxField)field).getSelectedValue();
        	} else if (FieldType.STATIC_TEXT.equals(field.getType())) {
        		return ((StaticTextField)field).getValue();
        	}
    	}
    	return null;
    }

    /**
     * Validates the data model as a whole (eg. validates the required fields)
     * 
     * @return validation results
     */
    public List<ValidationResult> validateModel() {
    	// A new list on every call, so results from an earlier validation are not carried over.
    	this.validationResultList = new ArrayList<ValidationResult>();
    	
    	for (Field field : fieldList) {
    		// Fields that are neither text nor combo keep this empty string. Marking such a field
    		// mandatory therefore always reports it as missing.
    		String value = "";
    		if (FieldType.TEXT.equals(field.getType())) {
        		value = ((TextField)field).getValue();
        	} else if (FieldType.COMBO.equals(field.getType())) {
        		value = ((ComboBoxField)field).getSelectedValue();
        	}
    		// Axis StringUtils.isEmpty treats null and zero-length values as empty. A value of
    		// only spaces passes.
    		if (field.isMandatory() && StringUtils.isEmpty(value)) {
    			validationResultList.add(new ValidationResult(field, ValidationResultType.ERROR, Messages.bind(Messages.msg_generic_mandatory, field.getName())));
    		}
    		
    		// A text field can collect several errors in one pass, because the mandatory, length
    		// and pattern results are added independently.
    		if (FieldType.TEXT.equals(field.getType())) {
    			TextField textField = (TextField)field;
    			// Length is counted in chars, and a null value or null maxLength skips this check.
    			// Example: maxLength 10 with an 11-character value adds one error.
    			if (textField.getMaxLength() != null && textField.getValue() != null && textField.getValue().length() > textField.getMaxLength().intValue()) {
    				validationResultList.add(new ValidationResult(field, ValidationResultType.ERROR, 
    						Messages.bind(Messages.msg_max_length_exceeded, new String[] {textField.getName(), Integer.toString(textField.getMaxLength().intValue())})));
    			}
    			
    			if (textField.getPattern() != null) {
    				Matcher m = textField.getPattern().matcher(value);
    				if (!m.matches() || m.find()) {
    					validationResultList.add(new ValidationResult(field, ValidationResultType.ERROR, Messages.bind(Messages.msg_url_invalid, field.getName())));
    				}
    			}
    		}
    	}
    	
    	// The returned list is the one getValidationResultList gives back until the next
    	// validation.
    	return validationResultList;
    }
    
    /**
     * Returns with a reference of the table with the given name
     * 
     * @param tableName name of the table
     * @return table or null
     */
    public Table getTable(String tableName) {
        // The first table with a matching name wins. A null tableName throws NullPointerException.
        for (Table table : tableList) {
            if (tableName.equals(table.getTableName())) {
                return table;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made through it affect lookup and validation.
     */
    public List<Field> getFieldList() {
        return fieldList;
    }

    /**
     * Returns the live list held by this model.
     */
    public List<Table> getTableList() {
        return tableList;
    }
    
    public List<ValidationResult> getValidationResultList() {
    	return validationResultList;
    }
    
}
