package com.talbemex.ide.core.codetemplate;

import com.talbemex.ide.core.suitescript.SuiteScriptModuleModel;
import com.talbemex.ide.core.template.CodeTemplateAdapter;
import com.talbemex.ide.core.template.CodeTemplateFactory;
import com.talbemex.ide.core.template.data.CodeTemplate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Services for fill the Code Template with the information predeterminated
 */
public class Ss2_0CodeTemplateService extends AbstractCodeTemplateService {

  private List<SuiteScriptModuleModel> selectedSuiteScriptModuleList;

  public static final String MODULES_DEFINE_MARKER = "modulesDefine";
  public static final String MODULES_JS_DOC_MARKER = "modulesJsDoc";
  public static final String MODULE_PARAMETERS_MARKER = "moduleParameters";

  private static final String OPEN_DOCUMENTATION = "/**";
  private static final String CLOSE_DOCUMENTATION = " */";
  private static final String PARAMETER_TAG = " * @param";
  private static final String SS_MODULE_PATH_SEPARATOR = "/";

  public Ss2_0CodeTemplateService(List<SuiteScriptModuleModel> selectedSuiteScriptModuleList) throws Exception {
    super(new CodeTemplateFactory(new CodeTemplateAdapter(), "ss_2_0_templates.xml"));
    this.selectedSuiteScriptModuleList = selectedSuiteScriptModuleList;
  }


  /**
   * @param selectedCodeTemplate the code template to fill
   * @return the string containing the code template with the respective replaces done (if any should be done)
   * @throws Exception Exception
   */
  @Override
  public String generateTemplateContent(CodeTemplate selectedCodeTemplate) throws Exception {

    Map<String, String> context = new HashMap<>();

    // Each fragment is empty rather than null when no modules are selected, so the template
    // markers always have a value.
    String modulesDefineString = StringUtils.defaultIfEmpty(getModulesDefineString(selectedSuiteScriptModuleList), "");
    String modulesJsDoc = StringUtils.defaultIfEmpty(getModulesJsDocString(selectedSuiteScriptModuleList), "");
    String moduleParameters = StringUtils.defaultIfEmpty(getModuleParametersString(selectedSuiteScriptModuleList),
        "");

    context.put(MODULES_DEFINE_MARKER, modulesDefineString);
    context.put(MODULES_JS_DOC_MARKER, modulesJsDoc);
    context.put(MODULE_PARAMETERS_MARKER, moduleParameters);

    return generateTemplateContent(selectedCodeTemplate, context);
  }


  /**
   * Generate a string containing the parameters of the module separated by commas.
   *
   * @param suiteScriptModuleModelList the list of the modules' suitescript
   * @return a string containing the parameters of the module separated by commas.
   */
  private String getModuleParametersString(List<SuiteScriptModuleModel> suiteScriptModuleModelList) {
    if (suiteScriptModuleModelList.isEmpty()) {
      return "";
    }
    StringBuilder moduleParametersString = new StringBuilder();

    for (SuiteScriptModuleModel suiteScriptModuleModel : suiteScriptModuleModelList) {
      // The parameter name is the last path segment, e.g. module "N/record" yields "record".
      String[] moduleParts = suiteScriptModuleModel.getModule().split(SS_MODULE_PATH_SEPARATOR);
      moduleParametersString.append(moduleParts[moduleParts.length - 1]).append(", ");
    }
    // Drops the trailing ", "; for modules "N/record" and "N/search" the result is "record,
    // search". The empty check above keeps this from cutting a blank builder.
    return moduleParametersString.substring(0, moduleParametersString.length() - 2);
  }

  /**
   * Generate a string containing the JSDoc for the modules.
   *
   * @param suiteScriptModuleModelList the list of the modules' suitescript
   * @return a string containing the JSDoc for the modules.
   */
  private String getModulesJsDocString(List<SuiteScriptModuleModel> suiteScriptModuleModelList) {

    if (suiteScriptModuleModelList.isEmpty()) {
      return "";
    }
    StringBuilder modulesJsDocString = new StringBuilder();
    modulesJsDocString.append(OPEN_DOCUMENTATION).append(System.lineSeparator());
    for (SuiteScriptModuleModel suiteScriptModuleModel : suiteScriptModuleModelList) {
      String[] moduleParts = suiteScriptModuleModel.getModule().split(SS_MODULE_PATH_SEPARATOR);
      modulesJsDocString.append(PARAMETER_TAG).append("{").append(moduleParts[moduleParts.length - 1]).append("} ")
          .append(moduleParts[moduleParts.length - 1]).append(System.lineSeparator());

    }
    modulesJsDocString.append(CLOSE_DOCUMENTATION);

    // Returns the whole builder contents; nothing is trimmed.
    return modulesJsDocString.substring(0, modulesJsDocString.length());
  }

  /**
   * Generate a string containing the modules separated by commas to include in the define section of amd
   *
   * @param suiteScriptModuleModelList the list of the modules' suitescript
   * @return a string containing the modules separated by commas to include in the define section of amd.
   */
  private String getModulesDefineString(List<SuiteScriptModuleModel> suiteScriptModuleModelList) {

    if (suiteScriptModuleModelList.isEmpty()) {
      return "";
    }
    StringBuilder modulesString = new StringBuilder();
    for (SuiteScriptModuleModel suiteScriptModuleModel : suiteScriptModuleModelList) {
      // Each full module path is quoted, e.g. "'N/record', 'N/search'" after the trailing
      // separator is removed below.
      modulesString.append("'").append(suiteScriptModuleModel.getModule()).append("', ");
    }
    return modulesString.substring(0, modulesString.length() - 2);
  }

  /**
   * Replaces the list used by later generateTemplateContent calls; a null list would fail on the
   * isEmpty checks.
   */
  public void setSelectedSuiteScriptModuleList(List<SuiteScriptModuleModel> selectedSuiteScriptModuleList) {
    this.selectedSuiteScriptModuleList = selectedSuiteScriptModuleList;
  }
}
