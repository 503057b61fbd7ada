/*
 * Offers scriptid completions inside a deployment element by reading the script object file named
 * by the sibling path element. When the node is a deployment, that file is resolved against the
 * project, parsed for the engine version and, if it is an installation script object, each
 * scriptdeployment under scriptdeployments contributes its scriptid attribute. Failures are logged
 * and yield an empty or partial list rather than an error.
 */
package com.talbemex.ide.core.sdf.codeCompletion.provider;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.util.DomUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.w3c.dom.Node;

/**
 * Allows auto-completion of deployment XML tag in deploy.xml
 */
public class DeployFileScriptIdProposalProvider implements ScriptIdProposalProvider {

    @Override
    public List<CompletionProposalData> getProposals(String workspaceFolder, File project, float engineVersion, Node invocationNode) {
        List<CompletionProposalData> retProposals = new ArrayList<>();
        // Any other node name gets an empty list, never null.
        if ("deployment".equals(invocationNode.getNodeName())) {
            retProposals = getScriptDeploymentProposals(workspaceFolder, project, engineVersion, invocationNode);
        }
        return retProposals;
    }

    private List<CompletionProposalData> getScriptDeploymentProposals(
            String workspaceFolder, File project, float engineVersion, Node invocationNode) {
        List<CompletionProposalData> retProposals = new ArrayList<>();
        // The path element is looked up as a child of the deployment node's parent, so it is a
        // sibling; without one no proposals are made.
        Node pathNode = DomUtil.getChildNodeByName(invocationNode.getParentNode(), "path");
        if (pathNode != null) {
            //Retrieving path of current script object
            String scriptPathString = pathNode.getTextContent();
            try {
                //Retrieving installation script object tags info
                final File installationScriptObjectFile = Paths.get(project.getAbsolutePath(), scriptPathString.replace("~/", "")).toFile();
                SdfObjectParser.BaseTagInfo installationScriptObjectTagInfo = SuiteCloudUtil.getObjectTagInfo(installationScriptObjectFile, engineVersion);
                if (SdfCustomObjectUtil.isInstallationScriptObject(installationScriptObjectTagInfo)) {
                    SdfObjectParser.BaseTagInfo scriptDeploymentsTagInfo = installationScriptObjectTagInfo.getChildTagInfo("scriptdeployments");
                    if (scriptDeploymentsTagInfo != null) {
                        List<SdfObjectParser.BaseTagInfo> scriptDeploymentTagsInfo = scriptDeploymentsTagInfo.getChildTagsInfo("scriptdeployment");
                        for (SdfObjectParser.BaseTagInfo scriptDeploymentTagInfo : scriptDeploymentTagsInfo) {
                            String deploymentScriptId = scriptDeploymentTagInfo.getAttributeValue("scriptid");
                            retProposals.add(new CompletionProposalData(deploymentScriptId, deploymentScriptId));
                        }
                    }
                }
            } catch (Exception e) {
                // Parse and I/O errors are only logged at debug level; proposals added before the
                // failure are still returned.
                Log.debug(ExceptionUtils.getStackTrace(e));
            }
        }
        return retProposals;
    }
}
