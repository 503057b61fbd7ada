/*
 * Adds a SuiteScript version check for plugin implementation scriptfile tags, then hands every tag
 * to the inherited validation. For a scriptfile tag, it reads the customplugintype reference from
 * the parent element and finds that plugin type's object file through the SDF index. It then tests
 * whether the plugin type's referenced script and the implementation's script agree on being
 * SuiteScript 2.0. A mismatch adds PluginTypePluginImplVersionNotMatch at the scriptfile line.
 * When the reference is missing, the plugin type file is not found, or the implementation file
 * does not exist, the check is skipped and no error is added.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfIndexUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.error.PluginTypePluginImplVersionNotMatch;
import com.talbemex.ide.core.suitescript.SuiteScriptUtil;

import java.io.File;
import java.util.List;

public class CustomPluginImplementationTagValueValidator extends SdfObjectTagValueValidator {

    public CustomPluginImplementationTagValueValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile, SdfObjectParser objectParser, String accountSpecificValuesSeverity) {
        super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser, accountSpecificValuesSeverity);
    }

    @Override
    public void validate(String recordType, SdfObjectParser.BaseTagInfo tagInfo, List<String> tagNameTree, boolean customizationProject, SdfCodeCompletion.ObjectType objectType) throws Exception {
        if(SdfCustomObjectUtil.isPluginImplementationScriptFile(tagNameTree)) {

            //check scriptfile
            final SdfObjectParser.BaseTagInfo pluginImplementationTagInfo = tagInfo.getParentTagInfo();
            // The parent is the plugin implementation element. The result is null when it has no
            // customplugintype child or that child's value has no reference.
            String customPluginTypeScriptId = getCustomPluginTypeReference(pluginImplementationTagInfo.getChildTagInfo("customplugintype"));
            if(customPluginTypeScriptId != null) {
                final File workspaceFolder = new File(getWorkspaceFolder());
                // The plugin type's object file is looked up by script id under the "plugintype"
                // type, in the index for this project's name. A null result skips the comparison.
                final File customPluginTypeFile = SdfCustomObjectUtil.getCustomObjectFile(SdfIndexUtil.getSdfIndex(workspaceFolder, getParentProject().getName()),
                        getParentProject(), getEngineVersion(), customPluginTypeScriptId, "plugintype");
                if(customPluginTypeFile != null) {
                    final boolean customPluginTypeScriptReferenceIsSs2_0 = SdfCustomObjectUtil.customPluginTypeScriptFileReferencedFileIsSs2_0(workspaceFolder, getEngineVersion(), getParentProject(), customPluginTypeFile);

                    final String pluginImplScriptFile = tagInfo.getTagValue();
                    final String pluginImplScriptFileRefVal = SuiteCloudUtil.getReferenceValue(pluginImplScriptFile);
                    // The versions are compared only when the implementation's scriptfile is a
                    // reference to a file that exists in the project.
                    if(pluginImplScriptFileRefVal != null && SuiteCloudUtil.referenceFileExists(getParentProject(), pluginImplScriptFileRefVal)) {
                        if(customPluginTypeScriptReferenceIsSs2_0 != SuiteScriptUtil.referencedFileIsSs2_0(pluginImplScriptFileRefVal, getParentProject())) {
                            getErrors().add(new PluginTypePluginImplVersionNotMatch(tagInfo.getLineNo()));
                        }
                    }
                }
            }
        }

        // This runs for every tag, whether or not the version check above ran or added an error.
        super.validate(recordType, tagInfo, tagNameTree, customizationProject, objectType);
    }

    /**
     * Returns the reference part of the tag's value, or null when the tag is absent.
     */
    private String getCustomPluginTypeReference(SdfObjectParser.BaseTagInfo customPluginTypeTagInfo ) {
        if(customPluginTypeTagInfo == null) {
            return null;
        }

        return SuiteCloudUtil.getReferenceValue(customPluginTypeTagInfo.getTagValue());
    }
}
