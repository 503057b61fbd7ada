/*
 * Root of the XStream configuration, holding the templates in file order.
 */
package com.talbemex.ide.core.template.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for the list of code templates
 */
@XStreamAlias("configuration")
public class CodeTemplates {

	@XStreamAsAttribute
	private List<CodeTemplate> templates = new ArrayList<CodeTemplate>();

	public List<CodeTemplate> getTemplates() {
		return templates;
	}

	/**
	 * Returns the first template in list order whose type matches case-insensitively, skipping
	 * entries without a type. A null argument matches none, so the result is then null.
	 */
	public CodeTemplate getTemplateByNScriptType(String nScriptType) {
		for (	CodeTemplate t : getTemplates()) {
			if (t.getNScriptType() != null 
					&& t.getNScriptType().equalsIgnoreCase(nScriptType))
				return t;
		}
		return null;
	}

	public void setTemplates(List<CodeTemplate> templates) {
		this.templates = templates;
	}

}
