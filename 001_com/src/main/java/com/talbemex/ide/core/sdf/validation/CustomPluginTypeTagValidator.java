/*
 * Validates plugintype objects, where the need for a class child tag depends on the referenced
 * script file. The constructor reads the scriptfile tag once, removes its brackets and sets two
 * flags. The first disables class checks when the reference is empty, is listed in the manifest
 * dependencies, or names a file that does not exist. The second records whether the script is
 * SuiteScript 2.0. Three overrides extend the inherited checks. For scripts that are not 2.0, a
 * missing or empty class tag is an error. For 2.0 scripts, any class tag is reported as an invalid
 * child. The flags are fixed at construction, so the parser must already hold the parsed object.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.util.ManifestUtil;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectChildTagInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagMissingError;
import com.talbemex.ide.core.suitescript.SuiteScriptUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CustomPluginTypeTagValidator extends SdfObjectTagValidator {

	/**
	 * These defaults apply when there is no scriptfile tag, which makes the class tag required.
	 */
	private boolean referencedFileIsSs2_0 = false;
	private boolean validateClassTag = true;

	public CustomPluginTypeTagValidator(File parentProject,
			String workspaceFolder, float engineVersion, File objectFile,
			SdfObjectParser objectParser) {
		super(parentProject, workspaceFolder, engineVersion, objectFile,
				objectParser);

		try {
			BaseTagInfo tagInfo = this.getObjectParser().getTagInfo(
					Arrays.asList("plugintype", "scriptfile"));
			if (tagInfo != null) {
				
				// All brackets are removed, so "[/SuiteScripts/a.js]" becomes
				// "/SuiteScripts/a.js".
				String fileRef = tagInfo.getTagValue().replaceAll("\\[", "").replaceAll("\\]", "");
				
				if (StringUtils.isEmpty(fileRef)
						|| ManifestUtil.fileReferenceIsInManifestFileDependencies(
								getParentProject(), fileRef)) {
					// class field is not validated for empty references or
					// files listed in the manifest dependencies
					validateClassTag = false;

				} else {
					if (!SuiteAppUtil.fileReferenceExists(getParentProject(),
							fileRef)) {
						// class field is not validated when the referenced
						// file does not exist
						validateClassTag = false;
					}

				}

				// The version is computed even when class checks are disabled, because
				// validateInvalidChildTags depends only on this flag.
				referencedFileIsSs2_0 = SuiteScriptUtil
						.referencedFileIsSs2_0(
								tagInfo.getTagValue().replaceAll("\\[", "")
										.replaceAll("\\]", ""),
								getParentProject());

			}
		} catch (IOException e) {
			// The exception is only logged. Any flag set before the failure keeps its value, and
			// the others keep their defaults.
			Log.debug(e);
		}

	}

	@Override
	protected List<BaseSdfObjectError> validateMandatoryFields(
			BaseTagInfo tagInfo, List<String> tagNameTree) {

		List<BaseSdfObjectError> errs = super.validateMandatoryFields(tagInfo,
				tagNameTree);

		// This applies only at the plugintype level. Each class field child that has no value is
		// reported on its own line.
		if (validateClassTag
				&& !referencedFileIsSs2_0
				&& SdfCustomObjectUtil.isCorrectTagNameTree(tagNameTree,
						Arrays.asList("plugintype"))) {

			for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
				if (SdfCustomObjectUtil.isCustomPluginTypeClassField(childTagInfo
						.getTagNameTree())) {
					if (!childTagInfo.isHasValue()) {
						errs.add(new SdfObjectMandatoryTagEmptyError(
								childTagInfo.getLineNo(), childTagInfo
										.getTagName()));
					}
				}
			}
		}

		return errs;
	}

	@Override
	protected List<BaseSdfObjectError> validateMissingFields(
			BaseTagInfo tagInfo, SdfCodeCompletion.ObjectType objectType) throws Exception {

		List<BaseSdfObjectError> errs = super.validateMissingFields(tagInfo,
				objectType);

		// A missing class tag is reported on the plugintype line. If the tag has no child list at
		// all, nothing is reported.
		if (validateClassTag
				&& !referencedFileIsSs2_0
				&& SdfCustomObjectUtil.isCorrectTagNameTree(
						tagInfo.getTagNameTree(),
						Arrays.asList("plugintype"))) {

			List<BaseTagInfo> childTags = tagInfo.getChildTagsInfo();

			if (childTags != null) {
				BaseTagInfo classFieldTagInfo = null;
				for (BaseTagInfo childTag : childTags) {
					if ("class".equals(childTag.getTagName())) {
						classFieldTagInfo = childTag;
						break;
					}
				}

				if (classFieldTagInfo == null) {
					errs.add(new SdfObjectMandatoryTagMissingError(tagInfo
							.getLineNo(), "class"));
				}
			}
		}

		return errs;
	}

	@Override
	protected List<BaseSdfObjectError> validateInvalidChildTags(
			BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {

		List<BaseSdfObjectError> errs = super.validateInvalidChildTags(tagInfo,
				tagNameTree);

		// This check ignores validateClassTag, so a 2.0 script with a class tag is flagged even
		// when the file is a manifest dependency.
		if (referencedFileIsSs2_0
				&& SdfCustomObjectUtil.isCorrectTagNameTree(tagNameTree,
						Arrays.asList("plugintype"))) {

			List<BaseTagInfo> childTags = tagInfo.getChildTagsInfo();

			if (childTags != null) {
				BaseTagInfo classFieldTagInfo = null;
				for (BaseTagInfo childTag : childTags) {
					if ("class".equals(childTag.getTagName())) {
						classFieldTagInfo = childTag;
						// Only the first class tag is reported.
						break;
					}
				}

				if (classFieldTagInfo != null) {
					errs.add(new SdfObjectChildTagInvalidError(
							classFieldTagInfo.getLineNo(), classFieldTagInfo
									.getTagNameTree(), true));
				}
			}
		}

		return errs;
	}

}
