/*
 * Adds a version check to plugin implementation objects: the implementation's script file and the
 * plugin type's script must agree on whether they are SuiteScript 2.0. For the implementation's
 * scriptfile tag, it reads the sibling customplugintype reference and locates that type's object
 * file through the SuiteApp index. It then compares the two scripts' versions and adds an error at
 * the scriptfile line on a mismatch. Every tag then goes through the inherited validation as well,
 * so this check only adds errors.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppIndexUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.PluginTypePluginImplVersionNotMatch;
import com.talbemex.ide.core.suitescript.SuiteScriptUtil;

import java.io.File;
import java.util.List;

public class CustomPluginImplementationTagValueValidator extends
		SdfObjectTagValueValidator {

	public CustomPluginImplementationTagValueValidator(File parentProject,
			String workspaceFolder, float engineVersion, File objectFile,
			SdfObjectParser objectParser, String accountSpecificValuesSeverity) {
		super(parentProject, workspaceFolder, engineVersion, objectFile,
				objectParser, accountSpecificValuesSeverity);
	}

	@Override
	public void validate(String recordType, BaseTagInfo tagInfo,
			List<String> tagNameTree, boolean customizationProject,
			SdfCodeCompletion.ObjectType objectType) throws Exception {

		// Only a tag whose path the utility recognises as the implementation's script file enters
		// the check.
		if (SdfCustomObjectUtil.isPluginImplementationScriptFile(tagNameTree)) {

			// The plugin type reference is a sibling tag, so it is reached through the parent.
			BaseTagInfo pluginImplementationTagInfo = tagInfo.getParentTagInfo();
			String customPluginTypeScriptId = getCustomPluginTypeReference(pluginImplementationTagInfo
					.getChildTagInfo("customplugintype"));

			// The result is null when the customplugintype tag is missing or its value yields no
			// reference. The version check is then skipped.
			if (customPluginTypeScriptId != null) {

				File workspaceFolder = new File(getWorkspaceFolder());
				File customPluginTypeFile = SdfCustomObjectUtil
						.getCustomObjectFile(SuiteAppIndexUtil
								.getSuiteAppIndex(workspaceFolder,
										getParentProject().getName()),
								workspaceFolder, getParentProject(),
								getEngineVersion(), customPluginTypeScriptId,
								"plugintype");

				// If the plugin type file cannot be located, no error is added here.
				if (customPluginTypeFile != null) {
					boolean customPluginTypeScriptReferenceIsSs2_0 = SdfCustomObjectUtil
							.customPluginTypeScriptFileReferencedFileIsSs2_0(
									workspaceFolder, getEngineVersion(),
									getParentProject(), customPluginTypeFile);

					String pluginImplScriptFile = tagInfo.getTagValue();
					String pluginImplScriptFileRefVal = SuiteAppUtil
							.getReferenceValue(pluginImplScriptFile);
					// The implementation's file must resolve to a reference and exist in the
					// project before versions are compared.
					if (pluginImplScriptFileRefVal != null
							&& SuiteAppUtil.referenceFileExists(
									getParentProject(),
									pluginImplScriptFileRefVal)) {

						// The mismatch error fires in either direction: a 2.0 type with a 1.0
						// implementation, or the reverse.
						if (customPluginTypeScriptReferenceIsSs2_0 != SuiteScriptUtil
								.referencedFileIsSs2_0(
										pluginImplScriptFileRefVal,
										getParentProject())) {
							getErrors()
									.add(new PluginTypePluginImplVersionNotMatch(
											tagInfo.getLineNo()));
						}
					}
				}

			}

		}

		// The inherited checks run whether or not the version check ran or failed.
		super.validate(recordType, tagInfo, tagNameTree, customizationProject,
				objectType);
	}

	/**
	 * Returns the reference value of the customplugintype tag, or null when
	 * the tag is missing.
	 */
	private String getCustomPluginTypeReference(
			BaseTagInfo customPluginTypeTagInfo) {
		if (customPluginTypeTagInfo == null) {
			return null;
		}

		return SuiteAppUtil.getReferenceValue(customPluginTypeTagInfo
				.getTagValue());

	}

}
