/*
 * Holds a module string with a selection flag, which starts false when the one-argument
 * constructor is used.
 */
package com.talbemex.ide.core.suitescript;

public class SuiteScriptModuleModel {
  private final String module;
  /**
   * A boxed Boolean, so the two-argument constructor or setSelected can store null, and isSelected
   * then returns null.
   */
  private Boolean selected;

  public SuiteScriptModuleModel(String module) {
    this(module, false);
  }

  public SuiteScriptModuleModel(String module, Boolean selected) {
    super();
    this.module = module;
    this.selected = selected;
  }

  public String getModule() {
    return module;
  }

  public Boolean isSelected() {
    return selected;
  }

  public void setSelected(Boolean selected) {
    this.selected = selected;
  }
}
