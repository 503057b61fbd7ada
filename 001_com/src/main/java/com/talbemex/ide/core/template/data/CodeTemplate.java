/*
 * Holds one template entry from the configuration XML, filled in by XStream from the alias and
 * attributes. CodeTemplateFactory.generateTemplate reads the header, start and end names and the
 * types and options lists to assemble output.
 */
package com.talbemex.ide.core.template.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * A code template definition
 */
@XStreamAlias("template")
public class CodeTemplate {

	@XStreamAsAttribute
	private String label;

	@XStreamAsAttribute
	private String defaultFilename;

	@XStreamAsAttribute
	private String typesControl;

	/**
	 * Only the header section receives the date, author, year, project and filename tokens.
	 */
	@XStreamAsAttribute
	private String headerFilename;

	@XStreamAsAttribute
	private String startFilename;

	@XStreamAsAttribute
	private String endFilename;

	/**
	 * CodeTemplates.getTemplateByNScriptType matches this case-insensitively.
	 */
	@XStreamAsAttribute
	private String nScriptType;

	@XStreamAsAttribute
	private boolean rename;

	/**
	 * A single entry is used automatically by generateTemplate. With several entries the caller
	 * passes the chosen ones.
	 */
	@XStreamAsAttribute
	private List<CodeTemplateFiles> types = new ArrayList<CodeTemplateFiles>();

	/**
	 * Options add no body text to generated output, only library filenames.
	 */
	@XStreamAsAttribute
	private List<CodeTemplateFiles> options = new ArrayList<CodeTemplateFiles>();

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<CodeTemplateFiles> getOptions() {
		return options;
	}

	public void setOptions(List<CodeTemplateFiles> options) {
		this.options = options;
	}

	public List<CodeTemplateFiles> getTypes() {
		return types;
	}

	public void setTypes(List<CodeTemplateFiles> types) {
		this.types = types;
	}

	public String getDefaultFilename() {
		return defaultFilename;
	}

	public void setDefaultFilename(String defaultFilename) {
		this.defaultFilename = defaultFilename;
	}

	public String getTypesControl() {
		return typesControl;
	}

	public void setTypesControl(String typesControl) {
		this.typesControl = typesControl;
	}

	public String getHeaderFilename() {
		return headerFilename;
	}

	public void setHeaderFilename(String headerFilename) {
		this.headerFilename = headerFilename;
	}

	public String getStartFilename() {
		return startFilename;
	}

	public void setStartFilename(String startFilename) {
		this.startFilename = startFilename;
	}

	public String getEndFilename() {
		return endFilename;
	}

	public void setEndFilename(String endFilename) {
		this.endFilename = endFilename;
	}

	public String getNScriptType() {
		return nScriptType;
	}

	public void setNScriptType(String nScriptType) {
		this.nScriptType = nScriptType;
	}

	public boolean isRename() {
		return rename;
	}

	public void setRename(boolean rename) {
		this.rename = rename;
	}

}
