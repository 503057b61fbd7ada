package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.CannotReferenceFilesUnderAttributesFolder;
import com.talbemex.ide.core.sdf.validation.error.ConfigurationUnsupported;
import com.talbemex.ide.core.sdf.validation.error.ConfigurationsMustBeFirstEntryInDeploy;
import com.talbemex.ide.core.sdf.validation.error.DeployFileInvalidReference;
import com.talbemex.ide.core.sdf.validation.error.InvalidFilePathFormat;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueFileReferenceInvalidError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DeployFileValidator extends BaseSdfObjectValidator {

	/**
	 * Set once in the constructor from the parent project. It picks both the configuration rule
	 * and the files path prefix.
	 */
	private boolean customizationProject;

	public DeployFileValidator(File parentProject, String workspaceFolder,
			float engineVersion, File objectFile, SdfObjectParser objectParser) {
		super(parentProject, workspaceFolder, engineVersion, objectFile,
				objectParser);
		customizationProject = SuiteAppUtil.isCustomizationProject(parentProject);
	}

	@Override
	public boolean validate() throws Exception {

		// When the base validation fails, none of the deploy-specific checks run.
		if (!super.validate()) {
			return false;
		}

		if (!"deploy".equals(getObjectParser().getRootTag())) {
			return true;
		}

		// check for invalid child root tags
		BaseTagInfo rootTagInfo = this.getObjectParser().getTagInfo();

		validateInvalidChildTags(rootTagInfo.getChildTagsInfo(), new String[] {
				"files", "objects", "configuration" });

		validateMandatoryFields(new String[] { "objects" }, rootTagInfo);

		if (customizationProject) {
			getErrors().addAll(validateConfigurationTagIsFirst(rootTagInfo));
		} else {
			getErrors().addAll(validateConfigurationTagInvalid(getParentProject(), rootTagInfo));
		}

		// Sections are recognised by their full tag path. Children of other root tags, such as
		// configuration, are not inspected further.
		for (BaseTagInfo childTagInfo : rootTagInfo.getChildTagsInfo()) {

			if (SdfCustomObjectUtil.isDeployObjects(childTagInfo.getTagNameTree())) {

				validateInvalidChildTags(childTagInfo.getChildTagsInfo(),
						new String[] { "path" });

				validateMandatoryFields(new String[] { "path" }, childTagInfo);

				validateObjectsPaths(childTagInfo.getChildTagsInfo(), customizationProject);

			} else if (SdfCustomObjectUtil.isDeployFiles(childTagInfo.getTagNameTree())) {

				validateInvalidChildTags(childTagInfo.getChildTagsInfo(),
						new String[] { "path" });

				validateMandatoryFields(new String[] { "path" }, childTagInfo);

				validateFilesPaths(childTagInfo.getChildTagsInfo(), customizationProject);

			}
		}

		if (getErrors().size() == 0) {
			return true;
		} else {
			return false;
		}

	}

	private List<BaseSdfObjectError> validateConfigurationTagInvalid(File project, BaseTagInfo rootTagInfo) {

		List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();

		List<BaseTagInfo> listOfConfigurationTagInfo = rootTagInfo.getChildTagsInfo("configuration");
		// Every configuration tag gets its own error on its own line.
		for (final BaseTagInfo configurationTagInfo : listOfConfigurationTagInfo) {
			errs.add(new ConfigurationUnsupported(configurationTagInfo
					.getLineNo()));
		}

		return errs;
	}

	private List<BaseSdfObjectError> validateConfigurationTagIsFirst(
			BaseTagInfo rootTagInfo) {
		// configuration tag must be first
		List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();

		List<BaseTagInfo> rootChildTagsInfo = rootTagInfo.getChildTagsInfo();
		// A root with no children produces no ordering error.
		if (rootChildTagsInfo == null || rootChildTagsInfo.size() == 0) {
			return errs;
		}
		boolean hasConfigurationsTag = false;
		for (BaseTagInfo childTagInfo : rootChildTagsInfo) {
			if ("configuration".equals(childTagInfo.getTagName())) {
				hasConfigurationsTag = true;
				break;
			}
		}
		// At most one error is added, on the root tag line, however many configuration tags there
		// are.
		if (hasConfigurationsTag) {
			if (!"configuration".equals(rootChildTagsInfo.get(0).getTagName())) {
				errs.add(new ConfigurationsMustBeFirstEntryInDeploy(rootTagInfo
						.getLineNo()));
			}
		}
		return errs;
	}

	private void validateFileReference(int lineNo, String tagName,
			String tagValue, boolean allowWildcards) {

		if (!SuiteAppUtil.validFileReferenceFormat(getParentProject(), tagValue,
				allowWildcards, true)) {

			getErrors().add(new InvalidFilePathFormat(lineNo));

		} else if (!tagValue.endsWith("/*")) {

			if (!SuiteAppUtil.fileReferenceExists(getParentProject(), tagValue)) {
				getErrors().add(
						new SdfObjectTagValueFileReferenceInvalidError(lineNo,
								tagName, tagValue));
			}

		}
	}

	private void validateFilesPaths(List<BaseTagInfo> childTagsInfo,
			boolean customizationProject) throws IOException {
		for (BaseTagInfo childTagInfo : childTagsInfo) {
			int lineNo = childTagInfo.getLineNo();
			String tagName = childTagInfo.getTagName();
			String tagVal = childTagInfo.getTagValue();

			// For a package root "abc", the prefix outside customization projects is
			// "~/FileCabinet/SuiteApps/abc".
			final String fileCabinetPathPrefix;
			if (customizationProject) {
				fileCabinetPathPrefix = "~/FileCabinet/";
			} else {
				fileCabinetPathPrefix = "~/FileCabinet/SuiteApps/" + SuiteAppUtil.getPackageRoot(getParentProject());
			}

			if ("path".equals(childTagInfo.getTagName())) {

				// Each failed check records one error and moves to the next path, so a path gets
				// at most one error from this chain.
				if (StringUtils.isEmpty(tagVal)) {
					getErrors().add(
							new SdfObjectMandatoryTagEmptyError(lineNo,
									tagName));
					continue;
				}

				if (customizationProject && !tagVal.startsWith(fileCabinetPathPrefix)) {
					getErrors().add(
							new DeployFileInvalidReference(lineNo, "files",
									fileCabinetPathPrefix));
					continue;
				}

				if (!customizationProject && !tagVal.startsWith(fileCabinetPathPrefix)) {
					getErrors().add(
							new DeployFileInvalidReference(lineNo, "files",
									fileCabinetPathPrefix));
					continue;
				}

				// The attributes folder test runs only after the prefix test has passed.
				if (SuiteAppUtil.resourceIsUnderAttributesFolder(tagVal)) {
					getErrors().add(
							new CannotReferenceFilesUnderAttributesFolder(
									childTagInfo.getLineNo()));
					continue;
				}

				validateFileReference(lineNo, tagName, tagVal, true);

			}
		}
	}

	private void validateObjectsPaths(List<BaseTagInfo> childTagsInfo,
			boolean customizationProject) {
		for (BaseTagInfo childTagInfo : childTagsInfo) {
			int lineNo = childTagInfo.getLineNo();
			String tagName = childTagInfo.getTagName();
			String tagVal = childTagInfo.getTagValue();

			if ("path".equals(childTagInfo.getTagName())) {

				if (StringUtils.isEmpty(tagVal)) {
					getErrors().add(
							new SdfObjectMandatoryTagEmptyError(lineNo,
									tagName));
					continue;
				}

				// Object paths use the same "~/Objects" prefix for both project kinds.
				if (!tagVal.startsWith("~/Objects")) {
					getErrors().add(
							new DeployFileInvalidReference(lineNo, "files",
									"~/Objects"));
					continue;
				}

				validateFileReference(lineNo, tagName, tagVal, true);

			}
		}
	}

}
