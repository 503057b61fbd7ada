/*
 * Checks the recurrence of a script's deployment. When the parsed root is a script, validate
 * follows scriptdeployments, then scriptdeployment, then recurrence, and appends whatever the
 * shared only-one-event-type rule reports to the error list held by the base class. validate
 * returns true in every path, so callers learn of problems only from that list.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectValidationUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Validates that a script deployment recurrence uses only one event type
 *
 */
public class ScriptDeploymentValidationExtension extends SdfValidationExtension {
	
	public ScriptDeploymentValidationExtension(SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors);
	}
		
	@Override
	public boolean validate() {
		
        SdfObjectParser objParser = getObjectParser();
		
		SdfObjectParser.BaseTagInfo rootTagInfo = objParser.getTagInfo();
		
		// Both a non-empty root tag and a script tag name tree are required; any other object is
		// left untouched.
		if (!StringUtils.isEmpty(objParser.getRootTag()) && SdfCustomObjectUtil.isScript(rootTagInfo.getTagNameTree())) {
						
			SdfObjectParser.BaseTagInfo scriptDeploymentsTagInfo = rootTagInfo.getChildTagInfo("scriptdeployments");
			
			if(scriptDeploymentsTagInfo != null) {
								
				SdfObjectParser.BaseTagInfo scriptDeploymentsScriptDeploymentTagInfo = scriptDeploymentsTagInfo.getChildTagInfo("scriptdeployment");
			
				// Only the scriptdeployment child that getChildTagInfo returns is examined, and a
				// missing tag at any level ends the check without an error.
				if(scriptDeploymentsScriptDeploymentTagInfo != null) {

					SdfObjectParser.BaseTagInfo scriptDeploymentsScriptDeploymentRecurrence = scriptDeploymentsScriptDeploymentTagInfo.getChildTagInfo("recurrence"); 
					
					if(scriptDeploymentsScriptDeploymentRecurrence != null) {
						getObjectErrors().addAll(validateWorkflowRecurrence(scriptDeploymentsScriptDeploymentRecurrence));				
					}
				}
			}			
			
			return true;
		}
		
		return true;
	}
	
	
	/**
	 * Copies the shared recurrence rule's result into a new list so validate can add it all at
	 * once; an empty result adds nothing.
	 */
	private List<BaseSdfObjectError> validateWorkflowRecurrence(SdfObjectParser.BaseTagInfo workflowRecurrenceTagInfo) {
		
		List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();

		errs.addAll(SdfCustomObjectValidationUtil.validateRecurrenceOnlyOneEventType(workflowRecurrenceTagInfo));
        
		return errs;	
	}

}
