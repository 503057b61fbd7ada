/*
 * Generates SuiteScript 2.x script templates from ss_2_x_templates.xml. It fills three
 * placeholders from the selected module list: the define dependency list, a JSDoc block with one
 * @param per module, and the callback parameter list. Set the module list before calling the
 * one-argument generate. The two-argument generate passes a caller's context through untouched. An
 * empty list leaves all three placeholders blank.
 */
package com.talbemex.ide.core.codetemplate;

import com.talbemex.ide.core.suitescript.SuiteScriptModuleModel;
import com.talbemex.ide.core.template.CodeTemplateAdapter;
import com.talbemex.ide.core.template.CodeTemplateFactory;
import com.talbemex.ide.core.template.data.CodeTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Ss2_xCodeTemplateService extends AbstractCodeTemplateService {

    /**
     * These markers are used as context keys, so they must match the placeholders in the template
     * file exactly.
     */
    public static final String MODULES_DEFINE_MARKER = "${modulesDefine}";
    public static final String MODULES_JS_DOC_MARKER = "${modulesJsDoc}";
    public static final String MODULE_PARAMETERS_MARKER = "${moduleParameters}";
    private static final String OPEN_DOCUMENTATION = "/**";
    private static final String CLOSE_DOCUMENTATION = " */";
    private static final String PARAMETER_TAG = " * @param";
    private static final String SS_MODULE_PATH_SEPARATOR = "/";
    /**
     * Starts empty so generate works without the setter. The list must never be null, because the
     * helpers call isEmpty on it.
     */
    private List<SuiteScriptModuleModel> selectedSuiteScriptModuleList = new ArrayList<>();

    public Ss2_xCodeTemplateService() throws Exception {
        super(new CodeTemplateFactory(new CodeTemplateAdapter(), "ss_2_x_templates.xml"));
    }

    @Override
    public String generateTemplateContent(CodeTemplate selectedCodeTemplate) throws Exception {
        // For modules ["N/record", "N/search"], the three values are "'N/record', 'N/search'", the
        // JSDoc block, and "record, search".
        Map<String, String> context = new HashMap<>();

        String modulesDefineString = StringUtils.defaultIfEmpty(getModulesDefineString(selectedSuiteScriptModuleList), "");
        String modulesJsDoc = StringUtils.defaultIfEmpty(getModulesJsDocString(selectedSuiteScriptModuleList), "");
        String moduleParameters = StringUtils.defaultIfEmpty(getModuleParametersString(selectedSuiteScriptModuleList), "");

        context.put(MODULES_DEFINE_MARKER, modulesDefineString);
        context.put(MODULES_JS_DOC_MARKER, modulesJsDoc);
        context.put(MODULE_PARAMETERS_MARKER, moduleParameters);

        return generateTemplateContent(selectedCodeTemplate, context);
    }

    /**
     * Returns "" on an empty list so the trailing-separator trim below never runs on an empty
     * builder.
     */
    private String getModuleParametersString(List<SuiteScriptModuleModel> suiteScriptModuleModelList) {
        if (suiteScriptModuleModelList.isEmpty()) {
            return "";
        }

        StringBuilder moduleParametersString = new StringBuilder();
        for (SuiteScriptModuleModel suiteScriptModuleModel : suiteScriptModuleModelList) {
            // The last path segment becomes the parameter name, so "N/record" gives "record". A
            // module without "/" is used whole.
            String[] moduleParts = suiteScriptModuleModel.getModule().split(SS_MODULE_PATH_SEPARATOR);
            moduleParametersString.append(moduleParts[moduleParts.length - 1]).append(", ");
        }

        // Drops the final ", " added after the last module.
        return moduleParametersString.substring(0, moduleParametersString.length() - 2);
    }

    private String getModulesJsDocString(List<SuiteScriptModuleModel> suiteScriptModuleModelList) {
        if (suiteScriptModuleModelList.isEmpty()) {
            return "";
        }

        StringBuilder modulesJsDocString = new StringBuilder();
        modulesJsDocString.append(OPEN_DOCUMENTATION).append(System.lineSeparator());

        for (SuiteScriptModuleModel suiteScriptModuleModel : suiteScriptModuleModelList) {
            String[] moduleParts = suiteScriptModuleModel.getModule().split(SS_MODULE_PATH_SEPARATOR);
            // The output has no space before the brace, so "N/search" yields " * @param{search}
            // search".
            modulesJsDocString.append(PARAMETER_TAG).append("{").
                    append(moduleParts[moduleParts.length - 1]).append("} ").
                    append(moduleParts[moduleParts.length - 1])
                    .append(System.lineSeparator());
        }

        modulesJsDocString.append(CLOSE_DOCUMENTATION);
        return modulesJsDocString.substring(0, modulesJsDocString.length());
    }

    private String getModulesDefineString(List<SuiteScriptModuleModel> suiteScriptModuleModelList) {
        if (suiteScriptModuleModelList.isEmpty()) {
            return "";
        }

        StringBuilder modulesString = new StringBuilder();
        for (SuiteScriptModuleModel suiteScriptModuleModel : suiteScriptModuleModelList) {
            // Each module path is quoted whole with single quotes, keeping its "/" segments.
            modulesString.append("'").append(suiteScriptModuleModel.getModule()).append("', ");
        }

        // Drops the final ", " in the same way as the parameter list.
        return modulesString.substring(0, modulesString.length() - 2);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list affect the next generate call.
     */
    public void setSelectedSuiteScriptModuleList(List<SuiteScriptModuleModel> selectedSuiteScriptModuleList) {
        this.selectedSuiteScriptModuleList = selectedSuiteScriptModuleList;
    }

}
