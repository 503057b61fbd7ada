/*
 * Collects label/value pairs and joins them into one display string, formatting each pair through
 * Messages.lbl_field_desc.
 */
package com.talbemex.ide.core.database.data;

import com.talbemex.ide.core.Messages;

import org.apache.axis.utils.StringUtils;

public class Details {

	protected StringBuilder sb = new StringBuilder(100);
	
	protected String[][] details;
	
	public Details(String[]... details)
	{this.details = details;}
	
	protected void addDetailEntry(String label, String value)
	{
		// A null or empty value adds nothing, so an absent field leaves no bare label.
		if (!StringUtils.isEmpty(value)) {
			sb.append(Messages.bind(Messages.lbl_field_desc, new String[]{
					Messages.label(label),
					value
			}));
		}	
	}
	
	public String getDetails() {
		
		for (String[] entry : details) {
			addDetailEntry(entry[0], entry[1]);
		}

		return sb.toString();
	}
}
