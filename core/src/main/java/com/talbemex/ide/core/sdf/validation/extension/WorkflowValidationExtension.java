/*
 * Validates workflow objects. After confirming a non-empty root tag that is a workflow, it checks
 * the root's recurrence with the shared recurrence rule, then walks the whole tag tree to check
 * every initcondition. For visual-builder conditions it extracts the quoted names from the formula
 * and the declared parameter names, then cross-checks the two lists. It reports formula names with
 * no declaration, declarations the formula never uses, and names declared twice. Errors go to the
 * shared list, and validate returns true even when errors were added.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectValidationUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Workflow custom object validation extension.
 *
 */
public class WorkflowValidationExtension extends SdfValidationExtension {

	/**
	 * Constructor
	 * @param objectParser object parser
	 * @param objectErrors object errors
	 */
	public WorkflowValidationExtension(final SdfObjectParser objectParser, final List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors);
	}

	/*
	 * (non-Javadoc)
	 * @see com.talbemex.ide.core.sdf.validation.extension.SdfValidationExtension#validate()
	 */
	@Override
	public boolean validate() {
		SdfObjectParser objParser = getObjectParser();
		BaseTagInfo rootTagInfo = objParser.getTagInfo();

		if (StringUtils.isEmpty(objParser.getRootTag())) {
			return true;
		}

		if (!SdfCustomObjectUtil.isWorkflow(rootTagInfo.getTagNameTree())) {
			return true;
		}

		BaseTagInfo workflowRecurrenceTagInfo = rootTagInfo.getChildTagInfo("recurrence");
		if (workflowRecurrenceTagInfo != null) {
			getObjectErrors().addAll(validateWorkflowRecurrence(workflowRecurrenceTagInfo));
		}

		validateInitCoditions(rootTagInfo);
		return true;
	}

	/**
	 * Recursive depth-first walk that visits children before the tag itself, so each initcondition
	 * tag at any depth is checked once.
	 */
	private void validateInitCoditions(BaseTagInfo tagInfo){
		List<BaseTagInfo> childTagsInfo = tagInfo.getChildTagsInfo();

		for (BaseTagInfo childTagInfo : childTagsInfo) {
			validateInitCoditions(childTagInfo);
		}

		if ("initcondition".equals(tagInfo.getTagName())){
			validateInitCondition(tagInfo);
		}	
	}

	private void validateInitCondition(BaseTagInfo tagInfo) {

		// A missing type or formula tag becomes an empty string. A visual-builder condition
		// without a formula tag therefore still proceeds with an empty formula: it yields no
		// formula names, and every declared parameter is reported as unused.
		String type = tagInfo.getChildTagInfo("type") != null ? tagInfo.getChildTagInfo("type").getTagValue() : "";
		String formula = tagInfo.getChildTagInfo("formula") != null ? tagInfo.getChildTagInfo("formula").getTagValue() : "";

		if (formula != null && "VISUAL_BUILDER".equals(type)){
			List<String> formulaParameters = extractFormulaParameters(formula);
			List<String> parameterElementNames = extractParameterElementNames(tagInfo);
			validateFormula(tagInfo.getChildTagInfo("formula"), formulaParameters, parameterElementNames);
			validateParameterElements(tagInfo.getChildTagInfo("parameters"), formulaParameters, parameterElementNames);      
		}
	}

	private void validateParameterElements(BaseTagInfo parametersTagInfo, List<String> formulaParameters,
			List<String> parameterElementNames) {

		if (parametersTagInfo != null){
			String rootTagInfoScriptId = SuiteCloudUtil.getRootTagInfo(parametersTagInfo).getAttributeValue("scriptid");
			// Each named parameter is checked against both lists. A name absent from the formula
			// gives SDF0080, and a name declared more than once gives SDF0082 at every occurrence.
			// Example: declarations a, a and b with the formula "a" report both a entries as
			// redefined and b as unused.
			List<BaseTagInfo> parameterTagsInfoList = parametersTagInfo.getChildTagsInfo("parameter") != null ? 
					parametersTagInfo.getChildTagsInfo("parameter") : new ArrayList<BaseTagInfo>();
					for (BaseTagInfo parameterTag : parameterTagsInfoList) {

						BaseTagInfo parameterTagInfo = parameterTag.getChildTagInfo("name");
						String nameValue = parameterTagInfo != null ? parameterTagInfo.getTagValue() : null;

						if (nameValue != null){

							if (Collections.frequency(formulaParameters, nameValue) < 1){
								getObjectErrors().add(new SdfObjectError(parameterTagInfo.getLineNo(), SdfObjectErrorCode.SDF0080, Messages.bind(Messages.msg_workflow_condition_builder_parameter_not_used, new String[] {nameValue, rootTagInfoScriptId}), true));
							}

							if (Collections.frequency(parameterElementNames, nameValue) > 1){
								getObjectErrors().add(new SdfObjectError(parameterTagInfo.getLineNo(), SdfObjectErrorCode.SDF0082, Messages.bind(Messages.msg_workflow_condition_builder_parameter_redefined, new String[] {nameValue, rootTagInfoScriptId}), false));
							}                   
						}                
					}
		}
	}

	private void validateFormula(BaseTagInfo formulaTagInfo, List<String> formulaParameters,
			List<String> parameterElementNames) {

		if (formulaTagInfo != null){

			// Repeats are kept in formulaParameters, so an undeclared name quoted twice produces
			// two SDF0081 errors, both at the formula tag's line.
			for (String formulaParameter : formulaParameters) {
				if (Collections.frequency(parameterElementNames, formulaParameter) < 1){
					getObjectErrors().add(new SdfObjectError(formulaTagInfo.getLineNo(), SdfObjectErrorCode.SDF0081, Messages.bind(Messages.msg_workflow_condition_builder_parameter_not_specified, new String[] {formulaParameter, SuiteCloudUtil.getRootTagInfo(formulaTagInfo).getAttributeValue("scriptid")}), false));
				}
			}
		}
	}

	private List<String> extractParameterElementNames(BaseTagInfo tagInfo) {

		List<String> parameterElementNames = new ArrayList<String>();

		BaseTagInfo parametersTagInfo = tagInfo.getChildTagInfo("parameters") != null ? tagInfo.getChildTagInfo("parameters") : null;

		if (parametersTagInfo != null){

			List<BaseTagInfo> parameterTagsInfoList = parametersTagInfo.getChildTagsInfo("parameter") != null ? 
					parametersTagInfo.getChildTagsInfo("parameter") : new ArrayList<BaseTagInfo>();

					for (BaseTagInfo parameterTag : parameterTagsInfoList) {
						String nameValue = parameterTag.getChildTagInfo("name") != null ?
								parameterTag.getChildTagInfo("name").getTagValue() : "";
								// Blank or whitespace-only names are left out, while kept names
								// are stored untrimmed, so ' a' and 'a' count as different names.
								if (nameValue != null && !"".equals(nameValue.trim())){
									parameterElementNames.add(nameValue);
								}
					}
		}
		return parameterElementNames;
	}

	private List<String> extractFormulaParameters(String formula) {
		List<String> params = new ArrayList<String>();

		// The non-greedy group captures the text between each pair of double quotes: for "x" ==
		// "y" it yields x, then y. Since '.' does not match a line break, a quoted span broken
		// across lines is not captured as one name.
		Pattern pattern = Pattern.compile("\\\"(.*?)\\\"");
		Matcher matcher = pattern.matcher(formula);

		while (matcher.find()) {
			String param = matcher.group(1);
			params.add(param);
		}

		return params;
	}

	/**
	 * Validates and collects errors
	 * @param workflowRecurrenceTagInfo workflow recurrence
	 * @return collected errors
	 */
	private List<BaseSdfObjectError> validateWorkflowRecurrence(final BaseTagInfo workflowRecurrenceTagInfo) {
		// Collects the errors from the shared recurrence rule into a fresh list, which validate
		// appends to the shared error list.
		List<BaseSdfObjectError> errs = new ArrayList<>();
		errs.addAll(SdfCustomObjectValidationUtil.validateRecurrenceOnlyOneEventType(workflowRecurrenceTagInfo));
		return errs;
	}
}
