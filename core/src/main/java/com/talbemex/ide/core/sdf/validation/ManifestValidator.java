/*
 * Validates a project manifest file once the base object checks pass, and only when the parsed
 * root tag is "manifest". The root's projecttype attribute is checked first. The root's child tags
 * are then checked for duplicates and for allowed names. Then one of two paths runs, chosen by
 * SuiteAppUtil.isCustomizationProject: customization projects need fewer tags, SuiteApps also need
 * publisher, project ID and version tags. The helpers walk down through dependencies into
 * features, objects, files and applications, adding problems to the shared list from getErrors()
 * and mostly going on past them, so one run can report many errors. The final result is false
 * whenever that list holds any entry.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.error.FileReferenceInvalidCharacters;
import com.talbemex.ide.core.sdf.validation.error.FrameworkVersionMustBe1_0;
import com.talbemex.ide.core.sdf.validation.error.InvalidFeature;
import com.talbemex.ide.core.sdf.validation.error.InvalidRequiredAttributeValue;
import com.talbemex.ide.core.sdf.validation.error.ManifestInvalidProjectId;
import com.talbemex.ide.core.sdf.validation.error.ManifestInvalidProjectVersion;
import com.talbemex.ide.core.sdf.validation.error.ManifestInvalidPublisherId;
import com.talbemex.ide.core.sdf.validation.error.ManifestProjectTypeInvalid;
import com.talbemex.ide.core.sdf.validation.error.MaxLengthExceeded;
import com.talbemex.ide.core.sdf.validation.error.ScriptIdReferenceInvalidCharacters;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagMandatoryAttributeEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagMandatoryAttributeMissingError;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ManifestValidator extends BaseSdfObjectValidator
{
	/**
	 * The logger of the service running the validation, if any.
	 */
	private SuiteCloudServiceLogger serviceLogger;

	public ManifestValidator(File parentProject,
			String workspaceFolder, float engineVersion, File objectFile)
	{
		super(parentProject, workspaceFolder, engineVersion, objectFile);
	}
	
	public ManifestValidator(File parentProject,
			String workspaceFolder, float engineVersion, File objectFile,
			SdfObjectParser objectParser)
	{
		super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
	}
	
	/**
	 * Only this constructor stores a service logger; with the other two the field stays null.
	 */
	public ManifestValidator(File parentProject,
			String workspaceFolder, float engineVersion, File objectFile,
			SdfObjectParser objectParser, SuiteCloudServiceLogger serviceLogger)
	{
		super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
		this.serviceLogger = serviceLogger;
	}
	
	@Override
	public boolean validate() throws Exception
	{
		if (!super.validate())
		{
			return false;
		}

		// A file whose root tag is something else passes with no manifest checks, so this
		// validator can be run on any object file.
		if (!"manifest".equals(getObjectParser().getRootTag()))
		{
			return true;
		}
		
		boolean customizationProj = SuiteAppUtil.isCustomizationProject(getParentProject());

		SdfObjectParser.BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();
		
		// A bad projecttype stops validation at once, so no child tag errors are reported until it
		// is fixed.
		if (!validateProjectTypeAttribute(rootTagInfo)) return false;
		
		validateDuplicateChildNodes(rootTagInfo.getChildTagsInfo());
		
		if (customizationProj)
		{
			// The customization path does not allow publisherid, projectid or projectversion, so
			// each of these is flagged by the allowed-name check.
			validateInvalidChildTags(rootTagInfo.getChildTagsInfo(), new String[] {"projectname", "frameworkversion", "dependencies", "applications"} );
			
			validateEnterpriseSolutionProject(rootTagInfo, customizationProj);
		}
		else
		{
			validateInvalidChildTags(rootTagInfo.getChildTagsInfo(), new String[] {"publisherid", "projectid", "projectname", "projectversion", "frameworkversion", "dependencies", "applications"} );
			
			validateSuiteAppProject(rootTagInfo, customizationProj);
		}
		
		// Most helpers add errors without returning a status, so the result is read from the error
		// list they all share.
		if (this.getErrors().size() > 0)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Three checks in turn, each adding one error and returning false: the attribute is missing,
	 * it is empty, or it is not one of the two exact values. The comparison is case-sensitive, so
	 * projecttype="suiteapp" fails at the third check.
	 */
	private boolean validateProjectTypeAttribute(SdfObjectParser.BaseTagInfo rootTagInfo)
	{
		SdfObjectParser.Attribute attribProjType = rootTagInfo.getAttribute("projecttype");
		
		if (attribProjType == null)
		{
			getErrors().add(new SdfObjectTagMandatoryAttributeMissingError(rootTagInfo.getLineNo(), rootTagInfo.getTagName(), "projecttype"));
			
			return false;
		}
		
		if (StringUtils.isEmpty(attribProjType.getValue()))
		{
			getErrors().add(new SdfObjectTagMandatoryAttributeEmptyError(rootTagInfo.getLineNo(), rootTagInfo.getTagName(), "projecttype"));
			
			return false;
		}
		
		if (!"ACCOUNTCUSTOMIZATION".equals(attribProjType.getValue()) && !"SUITEAPP".equals(attribProjType.getValue()))
		{
			List<String> allowedVals = new ArrayList<String>();
			
			allowedVals.add("ACCOUNTCUSTOMIZATION");
			allowedVals.add("SUITEAPP");
			
			getErrors().add(new ManifestProjectTypeInvalid(rootTagInfo.getLineNo(), "projecttype", allowedVals, true));
			
			return false;
		}

		return true;
	}
	
	/**
	 * Requires five tags, then sends each child to its own check by tag name. Other names get no
	 * further check here; validateInvalidChildTags has already flagged any that are not allowed.
	 */
	private void validateSuiteAppProject(SdfObjectParser.BaseTagInfo tagInfo, boolean customizationProject) throws Exception
	{
		validateMandatoryFields(new String[] {"projectid", "projectname", "projectversion", "publisherid", "frameworkversion"}, tagInfo);

		// A repeated tag is checked once for each time it appears; duplicates were reported
		// separately by validateDuplicateChildNodes.
		for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo())
		{
			String tagName = childTagInfo.getTagName();

			if ("publisherid".equals(tagName))
			{
				validatePublisherId(childTagInfo);
				
				continue;
			}
			
			if ("projectid".equals(tagName))
			{
				validateAppId(childTagInfo);
				
				continue;
			}
			
			if ("projectname".equals(tagName))
			{
				validateProjectName(childTagInfo);
				
				continue;
			}
			
			if ("projectversion".equals(tagName))
			{
				validateAppVersion(childTagInfo);
				
				continue;
			}
			
			if ("frameworkversion".equals(tagName))
			{
				validateFrameworkVersion(childTagInfo);
				
				continue;
			}
			
			if ("dependencies".equals(tagName))
			{
				validateDependencies(childTagInfo, customizationProject);
				
				continue;
			}
		}
	}
	
	/**
	 * Only the project name and framework version are required here; the SuiteApp ID and version
	 * tags are not checked on this path.
	 */
	private void validateEnterpriseSolutionProject(SdfObjectParser.BaseTagInfo tagInfo, boolean customizationProject) throws Exception
	{
		validateMandatoryFields(new String[] {"projectname", "frameworkversion"}, tagInfo);

		for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo())
		{
			String tagName = childTagInfo.getTagName();
			
			if ("projectname".equals(tagName))
			{
				validateProjectName(childTagInfo);
				
				continue;
			}
			
			if ("frameworkversion".equals(tagName))
			{
				validateFrameworkVersion(childTagInfo);
				
				continue;
			}
			
			if ("dependencies".equals(tagName))
			{
				validateDependencies(childTagInfo, customizationProject);
				
				continue;
			}
		}
	}
	
	/**
	 * Features and applications are checked for both kinds of project. Objects and files are
	 * allowed and checked only for customization projects. Under a SuiteApp they are reported as
	 * invalid child tags and not looked at further.
	 */
	private void validateDependencies(SdfObjectParser.BaseTagInfo dependenciesTagInfo, boolean customizationProject) throws Exception
	{
		SdfObjectParser.BaseTagInfo featuresTagInfo = dependenciesTagInfo.getChildTagInfo("features");
		
		if (featuresTagInfo != null)
		{
			validateFeatures(featuresTagInfo);
		}
		
		if (customizationProject)
		{
			validateInvalidChildTags(dependenciesTagInfo.getChildTagsInfo(), new String[] {"features", "files", "objects", "applications", "folders"} );
		}
		else
		{
			validateInvalidChildTags(dependenciesTagInfo.getChildTagsInfo(), new String[] {"features", "applications", "folders"} );
		}
		
		SdfObjectParser.BaseTagInfo objsTagInfo = dependenciesTagInfo.getChildTagInfo("objects");
		
		if (customizationProject && objsTagInfo != null)
		{
			validateObjects(objsTagInfo);
		}
		
		SdfObjectParser.BaseTagInfo filesTagInfo = dependenciesTagInfo.getChildTagInfo("files");
		
		if (customizationProject && filesTagInfo != null)
		{
			validateFiles(filesTagInfo);
		}
		
		SdfObjectParser.BaseTagInfo applicationsTagInfo = dependenciesTagInfo.getChildTagInfo("applications");
		
		if (applicationsTagInfo != null)
		{
			validateApplications(applicationsTagInfo);
		}
	}
	
	private void validateApplications(SdfObjectParser.BaseTagInfo applicationsTagInfo)
	{
		validateInvalidChildTags(applicationsTagInfo.getChildTagsInfo(), new String[] {"application"} );
		
		List<SdfObjectParser.BaseTagInfo> applicationTagsInfo = applicationsTagInfo.getChildTagsInfo("application");
		
		if (applicationTagsInfo != null)
		{
			for (SdfObjectParser.BaseTagInfo appTagInfo : applicationTagsInfo)
			{
				validateApplication(appTagInfo);
			}
		}
	}
	
	/**
	 * Child tags are checked before the attributes, so errors are reported in that order for each
	 * application.
	 */
	private void validateApplication(SdfObjectParser.BaseTagInfo appTagInfo)
	{
		validateInvalidChildTags(appTagInfo.getChildTagsInfo(), new String[] {"objects"} );
		
		SdfObjectParser.BaseTagInfo applicationObjectsTagInfo = appTagInfo.getChildTagInfo("objects");
		
		if (applicationObjectsTagInfo != null)
		{
			validateApplicationObjectsTag(applicationObjectsTagInfo);
		}
		
		validateApplicationAttributes(appTagInfo);
	}
	
	/**
	 * An application needs an "id" attribute and may have no other attribute. Each extra attribute
	 * adds its own SDF0021 error. setWarning(false) makes these count as errors rather than
	 * warnings.
	 */
	private void validateApplicationAttributes(SdfObjectParser.BaseTagInfo appTagInfo)
	{
		if (appTagInfo.getAttribute("id") == null)
		{
			SdfObjectError sdfObjectError = new SdfObjectError(appTagInfo.getLineNo(), SdfObjectErrorCode.SDF0022, Messages.bind(Messages.msg_sdf_object_tag_mandatory_attribute_empty, new String[] { "id", "application" }));
			
			sdfObjectError.setWarning(false);
			
			this.getErrors().add(sdfObjectError);
		}
		
		List<SdfObjectParser.Attribute> attributes = appTagInfo.getAttributes();
		
		if (attributes != null)
		{
			for (SdfObjectParser.Attribute attribute : attributes)
			{
				if (!"id".equals(attribute.getName()))
				{
					SdfObjectError sdfObjectError = new SdfObjectError(appTagInfo.getLineNo(), SdfObjectErrorCode.SDF0021, Messages.bind(Messages.msg_sdf_object_tag_attribute_invalid, new String[] { attribute.getName(), "id" }));
					
					sdfObjectError.setWarning(false);
					
					this.getErrors().add(sdfObjectError);
				}
			}
		}
	}
	
	private void validateApplicationObjectsTag(SdfObjectParser.BaseTagInfo applicationObjectsTagInfo)
	{
		validateInvalidChildTags(applicationObjectsTagInfo.getChildTagsInfo(), new String[] {"object"} );
		
		List<SdfObjectParser.BaseTagInfo> applicationObjectsObjectTagsInfo = applicationObjectsTagInfo.getChildTagsInfo("object");
		
		if (applicationObjectsObjectTagsInfo != null)
		{
			for (SdfObjectParser.BaseTagInfo applicationObjectsObjectTagInfo : applicationObjectsObjectTagsInfo)
			{
				// An empty object value is skipped without an error, since the script ID pattern
				// would reject it.
				if (StringUtils.isEmpty(applicationObjectsObjectTagInfo.getTagValue()))
				{
					continue;
				}

				validateScriptIdReferenceLegal(applicationObjectsObjectTagInfo);
			}
		}	
	}
	
	private void validateFiles(SdfObjectParser.BaseTagInfo filesTagInfo)
	{
		validateInvalidChildTags(filesTagInfo.getChildTagsInfo(), new String[] {"file"} );
		
		List<SdfObjectParser.BaseTagInfo> fileTagInfoList = filesTagInfo.getChildTagsInfo("file");
		
		if (fileTagInfoList == null)
		{
			return;
		}
		
		for (SdfObjectParser.BaseTagInfo fileTagInfo : fileTagInfoList)
		{
			if (StringUtils.isEmpty(fileTagInfo.getTagValue()))
			{
				continue;
			}

			// The pattern check runs only if the general format check passes, so a malformed
			// reference gets one error here rather than two.
			if (!validateFileReferenceFormat(fileTagInfo.getLineNo(), fileTagInfo.getTagValue(), fileTagInfo.getTagName(), false))
			{
				continue;
			}
			
			validateFileReferenceLegal(fileTagInfo);
		}
	}
	
	private void validateFileReferenceLegal(SdfObjectParser.BaseTagInfo tagInfo)
	{
		String fileRef = tagInfo.getTagValue();
		
		if (!fileRef.matches("^(\\/[^\n\t\r\f<>\\|\":\\?`\\\\/\\*]+)+$"))
		{
			this.getErrors().add(new FileReferenceInvalidCharacters(tagInfo.getLineNo(), fileRef));
		}
	}
	
	private void validateObjects(SdfObjectParser.BaseTagInfo objectsTagInfo)
	{
		validateInvalidChildTags(objectsTagInfo.getChildTagsInfo(), new String[] {"object"} );
		
		List<SdfObjectParser.BaseTagInfo> objTagInfoList = objectsTagInfo.getChildTagsInfo("object");
		
		if (objTagInfoList == null)
		{
			return;
		}
		
		for (SdfObjectParser.BaseTagInfo objTagInfo : objTagInfoList)
		{
			if (StringUtils.isEmpty(objTagInfo.getTagValue()))
			{
				continue;
			}
			
			validateScriptIdReferenceLegal(objTagInfo);
		}
	}
	
	private void validateScriptIdReferenceLegal(SdfObjectParser.BaseTagInfo tagInfo)
	{
		// A script ID is one or more dot-separated segments. Each starts with a lowercase letter
		// or digit and then may have lowercase letters, digits and underscores. So
		// "customrecord_x.field_1" passes, while "_abc", "Abc" and "a..b" fail.
		if (!tagInfo.getTagValue().matches("^[a-z0-9]+[_a-z0-9]*(\\.[a-z0-9]+[_a-z0-9]*)*$"))
		{
			this.getErrors().add(new ScriptIdReferenceInvalidCharacters(tagInfo.getLineNo(), tagInfo.getTagValue()));
		}
	}
	
	private void validateFeatures(SdfObjectParser.BaseTagInfo featuresTagInfo) throws Exception
	{
		validateInvalidChildTags(featuresTagInfo.getChildTagsInfo(), new String[] {"feature"} );
		
		List<SdfObjectParser.BaseTagInfo> featureTagInfoList = featuresTagInfo.getChildTagsInfo("feature");
		
		if (featureTagInfoList == null)
		{
			return;
		}
		
		for (SdfObjectParser.BaseTagInfo featureTagInfo : featureTagInfoList)
		{
			validateFeature(featureTagInfo);
		}
	}

	private void validateFeature(SdfObjectParser.BaseTagInfo featureTagInfo) throws Exception
	{
		validateFeatureValue(featureTagInfo);
		
		validateFeatureAttributes(featureTagInfo);
	}
	
	private void validateFeatureAttributes(SdfObjectParser.BaseTagInfo featureTagInfo)
	{
		// The required attribute must be exactly "true" or "false". A missing or empty value and a
		// value in another case such as "TRUE" all give the same error.
		String reqAttribVal = featureTagInfo.getAttributeValue("required");
		
		if (StringUtils.isEmpty(reqAttribVal))
		{
			this.getErrors().add(new InvalidRequiredAttributeValue(featureTagInfo.getLineNo(), featureTagInfo.getTagValue()));
		}
		else
		{
			List<String> allowedVals = new ArrayList<String>();
			
			allowedVals.add("false");
			allowedVals.add("true");
			
			if (!allowedVals.contains(reqAttribVal))
			{
				this.getErrors().add(new InvalidRequiredAttributeValue(featureTagInfo.getLineNo(), featureTagInfo.getTagValue()));
			}
		}
	}
	
	/**
	 * An empty value adds one error and returns before the lookup. Otherwise the allowed values
	 * are looked up by the tag's name path for this workspace and engine version. If no tag or no
	 * value list is found, any value is accepted.
	 */
	private void validateFeatureValue(SdfObjectParser.BaseTagInfo featureTagInfo) throws Exception
	{
		if (StringUtils.isEmpty(featureTagInfo.getTagValue()))
		{
			this.getErrors().add(new SdfObjectMandatoryTagEmptyError(featureTagInfo.getLineNo(), featureTagInfo.getTagName()));
			
			return;
		}
		
		SdfObjectTag featureSdfObjTag = SdfCodeCompletion.getSdfObjectTag(this.getWorkspaceFolder(),
				this.getEngineVersion(), featureTagInfo.getTagNameTree(), SdfCodeCompletion.ObjectType.RECORD_TYPE);
		
		if (featureSdfObjTag != null && featureSdfObjTag.getSdfObjectTagValues() != null)
		{
			if (!featureSdfObjTag.getSdfObjectTagValues().contains(featureTagInfo.getTagValue()))
			{
				this.getErrors().add(new InvalidFeature(featureTagInfo.getLineNo(), featureTagInfo.getTagValue()));
			}
		}
	}

	/**
	 * An empty name gives only the empty-tag error, because maxLengthExceeded is false for empty
	 * values; a name longer than 40 characters gives a length error.
	 */
	private void validateProjectName(SdfObjectParser.BaseTagInfo projectNameTagInfo)
	{
		if (StringUtils.isEmpty(projectNameTagInfo.getTagValue()))
		{
			this.getErrors().add(new SdfObjectMandatoryTagEmptyError(projectNameTagInfo.getLineNo(), projectNameTagInfo.getTagName()));
		}
		
		if (maxLengthExceeded(projectNameTagInfo, 40))
		{
			this.getErrors().add(new MaxLengthExceeded(projectNameTagInfo.getLineNo(), 40, projectNameTagInfo.getTagName()));
		}
	}
	
	/**
	 * An empty project ID gives two errors, empty and bad format, because validFormat is false for
	 * empty values. "myapp" passes, while "MyApp" or "my_app" fail the format.
	 */
	private void validateAppId(SdfObjectParser.BaseTagInfo appIdTagInfo)
	{
		if (StringUtils.isEmpty(appIdTagInfo.getTagValue()))
		{
			this.getErrors().add(new SdfObjectMandatoryTagEmptyError(appIdTagInfo.getLineNo(), appIdTagInfo.getTagName()));
		}
		
		if (!validFormat(appIdTagInfo, "^[a-z0-9]+$"))
		{
			this.getErrors().add(new ManifestInvalidProjectId(appIdTagInfo.getLineNo()));
		}
		
		if (maxLengthExceeded(appIdTagInfo, 40))
		{
			this.getErrors().add(new MaxLengthExceeded(appIdTagInfo.getLineNo(), 40, appIdTagInfo.getTagName()));
		}
	}
	
	private void validatePublisherId(SdfObjectParser.BaseTagInfo publisherIdTagInfo)
	{
		if (StringUtils.isEmpty(publisherIdTagInfo.getTagValue()))
		{
			this.getErrors().add(new SdfObjectMandatoryTagEmptyError(publisherIdTagInfo.getLineNo(), publisherIdTagInfo.getTagName()));
		}
		
		// It must be two parts of lowercase letters and digits joined by one dot: "com.example"
		// passes, "com.example.x" and "Com.example" fail.
		if (!validFormat(publisherIdTagInfo, "^[a-z0-9]+\\.[a-z0-9]+$"))
		{
			this.getErrors().add(new ManifestInvalidPublisherId(publisherIdTagInfo.getLineNo()));
		}
		
		if (maxLengthExceeded(publisherIdTagInfo, 40))
		{
			this.getErrors().add(new MaxLengthExceeded(publisherIdTagInfo.getLineNo(), 40, publisherIdTagInfo.getTagName()));
		}
	}
	
	private void validateAppVersion(SdfObjectParser.BaseTagInfo appVersionTagInfo)
	{
		if (StringUtils.isEmpty(appVersionTagInfo.getTagValue()))
		{
			this.getErrors().add(new SdfObjectMandatoryTagEmptyError(appVersionTagInfo.getLineNo(), appVersionTagInfo.getTagName()));
		}
		
		// Three dot-separated number groups are needed: "1.0.0" passes, "1.0" and "1.0.0-beta"
		// fail.
		if (!validFormat(appVersionTagInfo, "^\\d+\\.\\d+\\.\\d+$"))
		{
			this.getErrors().add(new ManifestInvalidProjectVersion(appVersionTagInfo.getLineNo()));
		}
		
		if (maxLengthExceeded(appVersionTagInfo, 40))
		{
			this.getErrors().add(new MaxLengthExceeded(appVersionTagInfo.getLineNo(), 40, appVersionTagInfo.getTagName()));
		}
	}
	
	private void validateFrameworkVersion(SdfObjectParser.BaseTagInfo frameworkVersionTagInfo)
	{
		// Float.toString(1.0f) gives "1.0", so only that exact string passes; "1", "1.00" and an
		// empty or missing value are all errors.
		if (!Float.toString(1.0f).equals(frameworkVersionTagInfo.getTagValue()))
		{
			this.getErrors().add(new FrameworkVersionMustBe1_0(frameworkVersionTagInfo.getLineNo()));
		}
	}
	
	/**
	 * True only when the value is not empty and the whole value matches the pattern, since
	 * String.matches tests the full string.
	 */
	public boolean validFormat(SdfObjectParser.BaseTagInfo tagInfo, String validFormatRegEx)
	{
		if (!StringUtils.isEmpty(tagInfo.getTagValue()) && tagInfo.getTagValue().matches(validFormatRegEx))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Empty values never count as too long, so callers report emptiness separately.
	 */
	public boolean maxLengthExceeded(SdfObjectParser.BaseTagInfo tagInfo, int maxLength)
	{
		if (!StringUtils.isEmpty(tagInfo.getTagValue()) && tagInfo.getTagValue().length() > maxLength)
		{
			return true;
		}
		
		return false;
	}
}
