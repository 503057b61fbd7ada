/*
 * Maps one template element of the configuration XML through XStream, with its settings as
 * attributes and its types and options as lists of CodeTemplateFiles.
 * CodeTemplateFactory.generateTemplate reads the header, start, type body and end files in that
 * order and takes library names from both lists.
 */
package com.talbemex.ide.core.template.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("template")
public class CodeTemplate {
  @XStreamAsAttribute
  private String id;
  @XStreamAsAttribute
  private String label;
  @XStreamAsAttribute
  private String defaultFilename;
  @XStreamAsAttribute
  private String typesControl;
  /**
   * A null or empty header, start or end name makes read return an empty string, so each of these
   * parts is optional.
   */
  @XStreamAsAttribute
  private String headerFilename;
  @XStreamAsAttribute
  private String startFilename;
  @XStreamAsAttribute
  private String endFilename;
  @XStreamAsAttribute
  private String nScriptType;
  @XStreamAsAttribute
  private boolean rename;
  @XStreamAsAttribute
  private boolean hidden;

  /**
   * With exactly one entry, generateTemplate uses it without any caller selection; with zero or
   * several, the caller's chosen files decide the body.
   */
  @XStreamAsAttribute
  private List<CodeTemplateFiles> types = new ArrayList<CodeTemplateFiles>();

  /**
   * Options add only library file names through generateTemplate and never template text.
   */
  @XStreamAsAttribute
  private List<CodeTemplateFiles> options = new ArrayList<CodeTemplateFiles>();

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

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

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }
}
