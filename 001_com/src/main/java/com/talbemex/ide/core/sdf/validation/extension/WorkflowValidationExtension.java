/*
 * Validates workflow objects. When the root is a workflow, validate appends the shared recurrence
 * rule's errors for a direct recurrence child, then walks the whole tag tree to check every
 * initcondition. For VISUAL_BUILDER conditions, the quoted names in the formula are compared with
 * the name values of the parameter elements in both directions. Formula names with no element are
 * errors, elements whose name is not in the formula are warnings, and names defined more than once
 * are errors. validate returns true in every path, so results reach the caller only through the
 * shared error list.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectValidationUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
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

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Workflow SDF Object Validation Extension
 *
 */
public class WorkflowValidationExtension extends SdfValidationExtension {
	
	public WorkflowValidationExtension(SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors);
	}
		
	@Override
	public boolean validate() {
		
        SdfObjectParser objParser = getObjectParser();
		
		SdfObjectParser.BaseTagInfo rootTagInfo = objParser.getTagInfo();
		
		if (!StringUtils.isEmpty(objParser.getRootTag()) && SdfCustomObjectUtil.isWorkflow(rootTagInfo.getTagNameTree())) {
						
			SdfObjectParser.BaseTagInfo workflowRecurrenceTagInfo = rootTagInfo.getChildTagInfo("recurrence"); 
			
			if(workflowRecurrenceTagInfo != null) {
				getObjectErrors().addAll(validateWorkflowRecurrence(workflowRecurrenceTagInfo));				
			}
			
			// Runs even when there is no recurrence tag, and starts from the root so that
			// initcondition tags at any depth are found.
			validateInitCoditions(rootTagInfo);
			return true;
		}
		
		return true;
	}
	
	/**
	 * Depth first, children before the tag itself; each initcondition tag in the tree is validated
	 * once.
	 */
	private void validateInitCoditions(BaseTagInfo tagInfo) {

		List<BaseTagInfo> childTagsInfo = tagInfo.getChildTagsInfo();
		
		for (BaseTagInfo childTagInfo : childTagsInfo) {
			validateInitCoditions(childTagInfo);
		}
		
		if ("initcondition".equals(tagInfo.getTagName())) {
			validateInitCondition(tagInfo);
		}
	}
	
	private void validateInitCondition(BaseTagInfo tagInfo){

		// A missing type child gives an empty type and skips the condition, and a formula tag with
		// no value gives null and skips it too. A missing formula child instead gives an empty
		// formula, so a VISUAL_BUILDER condition is still checked and every named parameter is
		// warned as unused.
		String type = tagInfo.getChildTagInfo("type") != null ? tagInfo.getChildTagInfo("type").getTagValue() : "";
		String formula = tagInfo.getChildTagInfo("formula") != null ? tagInfo.getChildTagInfo("formula").getTagValue() : "";

		// validate only Condition Builder Conditions
		if (formula != null && "VISUAL_BUILDER".equals(type)) {
			
			// extract all formula params
			List<String> formulaParameters = extractFormulaParameters(formula);

			// extract all parameter elements name values
			List<String> parameterElementNames = extractParameterElementNames(tagInfo);

			// make sure there are no missing parameters from formula that need to be specified
			validateFormula(tagInfo.getChildTagInfo("formula"), formulaParameters, parameterElementNames);

			// make sure there are no parameter elements that have not been specified
			validateParameterElements(tagInfo.getChildTagInfo("parameters"), formulaParameters, parameterElementNames);
		}
	}	
	
	private void validateParameterElements(BaseTagInfo parametersTagInfo, List<String> formulaParameters, List<String> parameterElementNames) {
		if(parametersTagInfo != null){
			
			// script Id of object being validated
			String rootTagInfoScriptId = SuiteAppUtil.getRootTagInfo(parametersTagInfo).getAttributeValue("scriptid");
			
			List<BaseTagInfo> parameterTagsInfoList = parametersTagInfo.getChildTagsInfo("parameter") != null ? parametersTagInfo.getChildTagsInfo("parameter") : new ArrayList<BaseTagInfo>();
			for(BaseTagInfo parameterTag : parameterTagsInfoList)
			{
				// Blank names still reach the checks below, even though
				// extractParameterElementNames left them out of the name list.
				BaseTagInfo parameterTagInfo = parameterTag.getChildTagInfo("name");
				String nameValue = parameterTagInfo != null ? parameterTagInfo.getTagValue() : null;
				if (nameValue != null) {
					
					if(Collections.frequency(formulaParameters, nameValue) < 1){
						
						// parameter is not used in the formula. this is just a warning
						getObjectErrors().add(new SdfObjectError(parameterTagInfo.getLineNo(), SdfObjectErrorCode.SDF0080,
								Messages.bind(Messages.msg_workflow_condition_builder_parameter_not_used, new String[] {nameValue, rootTagInfoScriptId}), true));

					}
					
					// Counted against the list of non-blank names, so each occurrence of a
					// redefined name gets its own error.
					if(Collections.frequency(parameterElementNames, nameValue) > 1){
						getObjectErrors().add(new SdfObjectError(parameterTagInfo.getLineNo(), SdfObjectErrorCode.SDF0082,
								Messages.bind(Messages.msg_workflow_condition_builder_parameter_redefined, new String[] {nameValue, rootTagInfoScriptId}), false));
					}
				}
			}
		}
	}
	
	/**
	 * Reports one error per formula entry with no matching name, all on the formula tag's line. A
	 * name quoted twice in the formula and never defined is reported twice.
	 */
	private void validateFormula(BaseTagInfo formulaTagInfo, List<String> formulaParameters, List<String> parameterElementNames) {
		if(formulaTagInfo != null){
			for(String formulaParameter : formulaParameters)
			{
				if(Collections.frequency(parameterElementNames, formulaParameter) < 1){
					getObjectErrors().add(new SdfObjectError(formulaTagInfo.getLineNo(), SdfObjectErrorCode.SDF0081,
							Messages.bind(Messages.msg_workflow_condition_builder_parameter_not_specified, new String[] {formulaParameter, SuiteAppUtil.getRootTagInfo(formulaTagInfo).getAttributeValue("scriptid")}), false));
					
				}
			}
		}
	}
		
	private List<String> extractParameterElementNames(BaseTagInfo tagInfo) {
		List<String> parameterElementNames = new ArrayList<String>();
		BaseTagInfo parametersTagInfo = tagInfo.getChildTagInfo("parameters") != null ? tagInfo.getChildTagInfo("parameters") : null;
		if(parametersTagInfo != null){
			List<BaseTagInfo> parameterTagsInfoList = parametersTagInfo.getChildTagsInfo("parameter") != null ? parametersTagInfo.getChildTagsInfo("parameter") : new ArrayList<BaseTagInfo>();
			for(BaseTagInfo parameterTag : parameterTagsInfoList)
			{
				String nameValue = parameterTag.getChildTagInfo("name") != null ? parameterTag.getChildTagInfo("name").getTagValue() : "";
				// Blank or valueless names are skipped, so they never count as defined or
				// duplicated.
				if(nameValue != null && !"".equals(nameValue.trim())) {
					parameterElementNames.add(nameValue);
				}
			}
		}	
		return parameterElementNames;
	}
	
	/**
	 * Collects the text between each pair of double quotes, in order and with repeats; for example
	 * "a" AND "b" OR "a" gives a, b, a. A lone trailing quote is ignored, and because the dot does
	 * not match line breaks, quoted text spanning lines is not captured.
	 */
	private List<String> extractFormulaParameters(String formula) {
		List<String> params = new ArrayList<String>();
		Pattern pattern = Pattern.compile("\\\"(.*?)\\\"");
		Matcher matcher = pattern.matcher(formula);
		while (matcher.find()) {
			String param = matcher.group(1);
			params.add(param);
		}
		return params;
	}
	
	/**
	 * Copies the shared recurrence rule's result into a new list for validate to append; no
	 * workflow-specific recurrence rule is added here.
	 */
	private List<BaseSdfObjectError> validateWorkflowRecurrence(SdfObjectParser.BaseTagInfo workflowRecurrenceTagInfo) {
		
		List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();

		errs.addAll(SdfCustomObjectValidationUtil.validateRecurrenceOnlyOneEventType(workflowRecurrenceTagInfo));
        
		return errs;	
	}

}
