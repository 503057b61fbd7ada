/*
 * Checks script custom objects for a recurrence definition under a deployment. After confirming
 * the parsed root tag is non-empty and is a script, it walks scriptdeployments, then
 * scriptdeployment, then recurrence. Whatever the shared recurrence rule reports is appended to
 * the error list the extension was built with. It always returns true, so callers see results only
 * through that list.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectValidationUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Scriptdeployment custom object validation extension.
 *
 */
public class ScriptDeploymentValidationExtension extends SdfValidationExtension {

    /**
     * Constructor
     * @param objectParser object parser
     * @param objectErrors object errors
     */
    public ScriptDeploymentValidationExtension(SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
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

        // An empty root tag means no object was parsed, so there is nothing to check.
        if (StringUtils.isEmpty(objParser.getRootTag())) {
            return true;
        }

        if (!SdfCustomObjectUtil.isScript(rootTagInfo.getTagNameTree())) {
            return true;
        }

        // Each lookup returns a single child tag, so only one scriptdeployment's recurrence is
        // examined, and a missing tag at any level ends the check quietly.
        BaseTagInfo scriptDeploymentsTagInfo = rootTagInfo.getChildTagInfo("scriptdeployments");
        if (scriptDeploymentsTagInfo != null) {
            BaseTagInfo scriptDeploymentsScriptDeploymentTagInfo = scriptDeploymentsTagInfo.getChildTagInfo("scriptdeployment");
            if (scriptDeploymentsScriptDeploymentTagInfo != null) {
                BaseTagInfo scriptDeploymentsScriptDeploymentRecurrence = scriptDeploymentsScriptDeploymentTagInfo
                        .getChildTagInfo("recurrence");
                if (scriptDeploymentsScriptDeploymentRecurrence != null) {
                    getObjectErrors().addAll(validateWorkflowRecurrence(scriptDeploymentsScriptDeploymentRecurrence));
                }
            }
        }

        return true;
    }

    /**
     * Validates and collects errors
     * @param workflowRecurrenceTagInfo workflow recurrence
     * @return collected errors
     */
    private List<BaseSdfObjectError> validateWorkflowRecurrence(final BaseTagInfo workflowRecurrenceTagInfo) {
        // Gathers the recurrence errors into a new list, which validate then appends to the shared
        // error list.
        List<BaseSdfObjectError> errs = new ArrayList<>();
        errs.addAll(SdfCustomObjectValidationUtil.validateRecurrenceOnlyOneEventType(workflowRecurrenceTagInfo));
        return errs;
    }

}
