/*
 * Checks the permission entries of a parsed SDF object and appends any problems to a shared error
 * list. Each permission child is checked in turn: a key that appears more than once is flagged,
 * and a key in custom-reference format leads to the referenced object's file being found through
 * the index and parsed, so that its permissions can be checked for an entry pointing back with the
 * same level and restriction. Tag names swap with the root type: a customrecordtype root uses
 * permittedrole and permittedlevel while its referenced object is read with permkey and permlevel,
 * and any other root works the other way round. Standard keys on a role may not carry a
 * restriction.
 */
package com.talbemex.ide.core.sdf.validation.extension.helper;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SdfObjectPermissionValidator {

	private BaseTagInfo sdfObjectRootTagInfo;
	/**
	 * List owned by the caller; checks only append to it, so errors already in it are kept.
	 */
	private List<BaseSdfObjectError> objectErrors;
	/**
	 * Engine version read from the constructor's parser; it is passed on when finding and parsing
	 * referenced object files.
	 */
	private float frameworkVersion;
	private File project;
	private SdfIndex sdfIndex;
	
	public SdfObjectPermissionValidator(BaseTagInfo sdfObjectTagInfo, File project, SdfIndex sdfIndex, SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
		this.sdfObjectRootTagInfo = sdfObjectTagInfo;
		this.objectErrors = objectErrors;
		this.frameworkVersion = objectParser.getEngineVersion();
		this.sdfIndex = sdfIndex;
		this.project = project;
	}
	
	/**
	 * Returns true if this call added at least one error; the list may already hold errors from
	 * elsewhere.
	 */
	public boolean validate() 
	{
		return validatePermissions();
	}
	
	private boolean validatePermissions() 
	{
		boolean hasErrors = false;
		String sdfObjectTagName = sdfObjectRootTagInfo.getTagName();
		String scriptIdRaw = sdfObjectRootTagInfo.getAttributeValue("scriptid");
		// The bare scriptid is what a referenced object's permissions are later matched against in
		// findCorrespondingPermissionTag.
		String sdfObjectScriptId = SuiteCloudUtil.extractScriptIdFromObjectRefFormatScriptId(scriptIdRaw);		
		BaseTagInfo permissionsTagInfo = sdfObjectRootTagInfo.getChildTagInfo("permissions");
		
		// With no permissions child there is nothing to check and the result is false.
		if(permissionsTagInfo != null)
		{
			List<BaseTagInfo> permissionTagsInfo = permissionsTagInfo.getChildTagsInfo("permission");
			// Keys are collected up front so each permission can count how often its own key
			// appears among all of its siblings.
			List<String> permissionKeys = getPermissionKeys(permissionTagsInfo);			
			
			for(BaseTagInfo permissionTag : permissionTagsInfo)
			{
				// Using |= lets the loop carry on after a failure, so every bad permission is
				// reported and not just the first.
				hasErrors |= validatePermission(sdfObjectTagName, sdfObjectScriptId, permissionKeys, permissionTag);
			}
		}
		
		return hasErrors;
	}

	private boolean validatePermission(String sdfObjectTagName, String sdfObjectScriptId, List<String> permissionKeys, BaseTagInfo permissionTag) 
	{
		boolean hasErrors = false;
		// Under a custom record type the key lives in permittedrole; under any other root it lives
		// in permkey.
		String permissionKeyTagName = "customrecordtype".equals(sdfObjectTagName) ? "permittedrole" : "permkey";
		BaseTagInfo permissionKeyTagInfo = permissionTag.getChildTagInfo(permissionKeyTagName);
		
		
		if(permissionKeyTagInfo != null)
		{
			String permissionKeyValue = permissionKeyTagInfo.getTagValue();
			
			// Permissions with no key tag or a null key value get no checks at all.
			if(permissionKeyValue != null)
			{
				// Counts exact raw values. For example, if two permissions both hold the same key,
				// the count is 2 for each of them, so each one gets its own SDF0014 error on its
				// own line.
				int permissionKeyOccurences = Collections.frequency(permissionKeys, permissionKeyValue);
				String permissionKeyNoBrackets = SuiteCloudUtil.extractScriptIdFromObjectRefFormatScriptId(permissionKeyValue);
				
				if(permissionKeyOccurences > 1)
				{
					objectErrors.add(new SdfObjectError(permissionKeyTagInfo.getLineNo(), SdfObjectErrorCode.SDF0014, 
							Messages.bind(Messages.msg_permission_duplicate_object_reference_in_permissions, new String[] {permissionKeyNoBrackets, sdfObjectTagName})));
					
					hasErrors = true;
				}

				// Only custom-reference keys point at another project object whose permissions can
				// be cross-checked; all other keys fall through to the restriction rule.
				if(SuiteCloudUtil.referenceIsCustomReferenceFormat(permissionKeyValue))
				{
					hasErrors |= validateCustomReference(sdfObjectTagName, sdfObjectScriptId, permissionTag, permissionKeyTagInfo, permissionKeyValue, permissionKeyNoBrackets);
				}
				else
				{
					BaseTagInfo restrictionTag = permissionTag.getChildTagInfo("restriction");
					
					// The restriction rule applies only to role roots; a custom record type may
					// give a standard key a restriction.
					if("role".equals(sdfObjectTagName) && restrictionTag != null)
					{
						objectErrors.add(new SdfObjectError(restrictionTag.getLineNo(), SdfObjectErrorCode.SDF0016, 
								Messages.bind(Messages.msg_permission_restriction_not_permitted, new String[] {})));
						
						hasErrors = true;
					}
				}
			}
		}
		
		return hasErrors;
	}

	/**
	 * Adds nothing when the referenced object's tag cannot be obtained. Otherwise it adds at most
	 * one error: SDF0015, on the key's line, when the other object has no permission naming this
	 * one, or SDF0013, on the permission's line, when one exists but its level or restriction
	 * differs.
	 */
	private boolean validateCustomReference(String sdfObjectTagName, String sdfObjectScriptId, BaseTagInfo permissionTag,
			BaseTagInfo permissionKeyTagInfo, String permissionKeyValue, String permissionKeyNoBrackets) 
	{
		boolean hasErrors = false;
		BaseTagInfo referencedSdfObjectTagInfo = getReferencedSdfObjectTagInfo(permissionKeyValue);
		
		if(referencedSdfObjectTagInfo != null)
		{	
			// The back-reference is looked up by this object's bare scriptid, not by the key
			// value.
			BaseTagInfo correspondingPermissionTag = findCorrespondingPermissionTag(referencedSdfObjectTagInfo, sdfObjectScriptId);
			
			if(correspondingPermissionTag == null)
			{
				objectErrors.add(new SdfObjectError(permissionKeyTagInfo.getLineNo(), SdfObjectErrorCode.SDF0015, 
						Messages.bind(Messages.msg_permission_cust_record_and_role_permissions_no_mutual_ref, 
								new String[] {sdfObjectScriptId, sdfObjectTagName, permissionKeyNoBrackets, 
										referencedSdfObjectTagInfo.getTagName(), permissionKeyTagInfo.getTagName()})));
				
				hasErrors = true;
			}
			else if(!permissionsMatched(permissionTag, correspondingPermissionTag))
			{
				objectErrors.add(new SdfObjectError(permissionTag.getLineNo(), SdfObjectErrorCode.SDF0013, 
						Messages.bind(Messages.msg_permission_cust_record_cust_role_permission_not_match, 
								new String[] {sdfObjectScriptId, sdfObjectTagName, permissionKeyNoBrackets, 
										referencedSdfObjectTagInfo.getTagName()})));
				
				hasErrors = true;
			}
		}
		
		return hasErrors;	
	}

	/**
	 * Compares level and restriction, reading each side with its own tag names. A missing tag on
	 * either side, or a null value on the counterpart, becomes an empty string, so a field absent
	 * on both sides still matches. For example, level EDIT on both sides but a restriction only on
	 * the counterpart compares an empty string with a non-empty one and gives false.
	 */
	private boolean permissionsMatched(BaseTagInfo permissionTag, BaseTagInfo correspondingPermissionTag) 
	{
		boolean retMatched = true;
		String permittedLevelTagName = "customrecordtype".equals(sdfObjectRootTagInfo.getTagName()) ? "permittedlevel" : "permlevel";
		String permittedLevel = permissionTag.getChildTagInfo(permittedLevelTagName) != null ? permissionTag.getChildTagInfo(permittedLevelTagName).getTagValue() : StringUtils.EMPTY;
		String restriction = permissionTag.getChildTagInfo("restriction") != null ? permissionTag.getChildTagInfo("restriction").getTagValue() : StringUtils.EMPTY;
		// The referenced object uses the opposite level tag name
		String correspondingPermittedLevelTagName = "customrecordtype".equals(sdfObjectRootTagInfo.getTagName()) ? "permlevel" : "permittedlevel";
		String correspondingPermLevel = correspondingPermissionTag.getChildTagInfo(correspondingPermittedLevelTagName) != null ? StringUtils.defaultString(correspondingPermissionTag.getChildTagInfo(correspondingPermittedLevelTagName).getTagValue()) : StringUtils.EMPTY;
		String correspondingRestriction = StringUtils.EMPTY;
		BaseTagInfo restrictionTag = correspondingPermissionTag.getChildTagInfo("restriction");
		if(restrictionTag != null && restrictionTag.getTagValue() != null)
		{
			correspondingRestriction = restrictionTag.getTagValue();
		}
		
		if(!correspondingPermLevel.equals(permittedLevel) || !correspondingRestriction.equals(restriction))
		{
			retMatched = false;
		}
		
		return retMatched;
	}

	/**
	 * Scans the referenced object's permissions for a key that equals the given scriptid once it
	 * has passed through extractScriptIdFromObjectRefFormatScriptId. The loop never breaks, so if
	 * several entries match, the last one is returned. It returns null when nothing matches or
	 * there is no permissions child.
	 */
	private BaseTagInfo findCorrespondingPermissionTag(BaseTagInfo customRecordTagInfo, String permissionKey) 
	{
		BaseTagInfo retPermissionTagInfo = null;		
		BaseTagInfo permissionsTagInfo = customRecordTagInfo.getChildTagInfo("permissions");
				
		if(permissionsTagInfo != null)
		{
			List<BaseTagInfo> permissionTagsInfo = permissionsTagInfo.getChildTagsInfo("permission");
			
			if(permissionTagsInfo != null)
			{
				for(BaseTagInfo permissionTagInfo : permissionTagsInfo)
				{
					// The referenced object uses the opposite key tag name
					String correspondingPermissionKeyTagName = "customrecordtype".equals(sdfObjectRootTagInfo.getTagName()) ? "permkey" : "permittedrole";
					BaseTagInfo permissionKeyTagInfo = permissionTagInfo.getChildTagInfo(correspondingPermissionKeyTagName);
					
					if(permissionKeyTagInfo != null && permissionKey.equals(SuiteCloudUtil.extractScriptIdFromObjectRefFormatScriptId(permissionKeyTagInfo.getTagValue())))
					{ 		
						retPermissionTagInfo = permissionTagInfo;
					}
				}
			}
		}		
		
		return retPermissionTagInfo;
	}

	/**
	 * Looks for a role file when the root is a custom record type, and for a custom record type
	 * file otherwise, using the key's bare scriptid. It parses the file with the same engine
	 * version and returns null when no file is found.
	 */
	private BaseTagInfo getReferencedSdfObjectTagInfo(String permissionKeyValue) 
	{
		BaseTagInfo customObjectTagInfo = null;
		String sdfObjectRootTagName = "customrecordtype".equals(sdfObjectRootTagInfo.getTagName()) ? "role" : "customrecordtype";
		
		File customObjectFile = SdfCustomObjectUtil.getCustomObjectFile(sdfIndex, project, frameworkVersion, 
																		SuiteCloudUtil.extractScriptIdFromObjectRefFormatScriptId(permissionKeyValue),
																		sdfObjectRootTagName);
		
		if(customObjectFile != null)
		{
			SdfObjectParser sdfObjParser = new SdfObjectParser(customObjectFile, frameworkVersion, SdfCodeCompletion.ObjectType.RECORD_TYPE);
			customObjectTagInfo = sdfObjParser.getTagInfo();
		}
		
		return customObjectTagInfo;
	}

	/**
	 * Collects raw key values, including null for a key tag that has no value; permissions without
	 * the key tag are left out.
	 */
	private List<String> getPermissionKeys(List<BaseTagInfo> permissionsTagsInfo) 
	{
		List<String> permissionKeys = new ArrayList<String>();
		
		for(BaseTagInfo permissionTagInfo : permissionsTagsInfo)
		{
			String permissionKeyTagName = "customrecordtype".equals(sdfObjectRootTagInfo.getTagName()) ? "permittedrole" : "permkey";
			
			if(permissionTagInfo.getChildTagInfo(permissionKeyTagName) != null)
			{
				String permissionKeyValue = permissionTagInfo.getChildTagInfo(permissionKeyTagName).getTagValue();
				permissionKeys.add(permissionKeyValue);
			}
		}
		
		return permissionKeys;
	}
}
