/*
 * Validates SSP application objects by running four checks in a fixed order on the parsed root:
 * app folder, root path, libraries, entry points. Each problem is appended as an SdfObjectError to
 * the shared list. The library and entry point checks first gather every scriptfile or entrytype
 * value beneath their section so that repeats can be counted. The entry point check also reads the
 * app folder value to decide whether each entry item lies in that folder. Objects whose root tag
 * is not sspapplication pass untouched.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * SSP application SDF object validation extension
 *
 */
public class SspApplicationValidationExtension extends SdfValidationExtension {

	public SspApplicationValidationExtension(File project, SuiteAppIndex suiteAppIndex, SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors, project, suiteAppIndex);
	}
	
	@Override
	public boolean validate() {
		SdfObjectParser objParser = getObjectParser();
		// Returns true only when the checks below added no errors to the shared list.
		if (!StringUtils.isEmpty(objParser.getRootTag()) && "sspapplication".equals(objParser.getRootTag())) {
			// The shared list can already hold entries, so success is judged by comparing its size
			// before and after rather than by emptiness.
			int errorCountBefore = getObjectErrors().size();
			validateAppFolder(objParser.getTagInfo());
			validateRootPath(objParser.getTagInfo());
			validateLibraries(objParser.getTagInfo());
			validateEntryPoints(objParser.getTagInfo());
			return getObjectErrors().size() == errorCountBefore;
		}
		return true;
	}

	// entryitem must point to a file in the App folder
	// Entry Types must be unique
	// Entry Parameters must be a valid URL parameters if they exist
	private void validateEntryPoints(BaseTagInfo tagInfo) {
		BaseTagInfo appFolderTagInfo = tagInfo.getChildTagInfo("appfolder");
		// Without an appfolder tag the reference stays empty, so any entry item whose value has a
		// folder part is reported as outside the app folder.
		String appFolderReference = "";
		if(appFolderTagInfo != null) {
			appFolderReference = SuiteAppUtil.getReferenceWithoutBrackets(appFolderTagInfo.getTagValue());
		}
		BaseTagInfo entryPointsTagInfo = tagInfo.getChildTagInfo("entrypoints");
		if (entryPointsTagInfo != null) {
			List<BaseTagInfo> entryPointTagsList = entryPointsTagInfo.getChildTagsInfo("entrypoint");
			if (entryPointTagsList != null) {
				// Entry types are gathered from the whole entrypoints subtree, so a type repeated
				// anywhere below it counts toward duplicates.
				List<BaseTagInfo> allEntryTypeTags = SuiteAppUtil.getAllChildTagsInfoRecursive(entryPointsTagInfo, "entrytype");
				List<String> allEntryTypes = getAllEntryTypes(allEntryTypeTags);
				for (BaseTagInfo entryPoint : entryPointTagsList) {
					BaseTagInfo entryItemTagInfo = entryPoint.getChildTagInfo("entryitem");
					if(entryItemTagInfo != null) {
						String entryItemValue = entryItemTagInfo.getTagValue() != null ? SuiteAppUtil.getReferenceWithoutBrackets(entryItemTagInfo.getTagValue()) : "";
						String referenceWithoutBrackets = SuiteAppUtil.getReferenceWithoutBrackets(entryItemValue);
						String entryItemFileName = "";
						// The file name is the text after the last slash, and removing it leaves
						// the folder part, which must equal the app folder reference. For example,
						// the stripped value /A/B/index.ssp gives index.ssp and leaves /A/B/,
						// which passes only if the app folder is /A/B/. A value with no slash
						// keeps an empty file name and is compared whole.
						if(entryItemValue.lastIndexOf("/") > -1) {
							entryItemFileName = entryItemValue.lastIndexOf("/") > -1 ? referenceWithoutBrackets.substring(entryItemValue.lastIndexOf("/")+1) : referenceWithoutBrackets;
						}
						if(!entryItemValue.replace(entryItemFileName, "").equals(appFolderReference)) {
							getObjectErrors().add(new SdfObjectError(entryItemTagInfo.getLineNo(), SdfObjectErrorCode.SDF0091,
									Messages.bind(Messages.msg_ssp_application_entry_item_not_in_app_folder, new String[] {appFolderReference}), false));
						}	
					} 
					BaseTagInfo entryTypeTagInfo = entryPoint.getChildTagInfo("entrytype");
					if (entryTypeTagInfo != null) {
						String entryTypeValue = entryTypeTagInfo.getTagValue();
						// Every occurrence of a repeated type is flagged, so two entry points
						// sharing one type produce two errors. Empty or missing types are never
						// counted as duplicates.
						if(entryTypeValue != null && !StringUtils.isEmpty(entryTypeValue) && Collections.frequency(allEntryTypes, entryTypeValue) > 1 ) {
							getObjectErrors().add(new SdfObjectError(entryTypeTagInfo.getLineNo(), SdfObjectErrorCode.SDF0093,
									Messages.msg_ssp_application_entry_points_duplicate, false));
						}
					}
					BaseTagInfo entryParamterTagInfo = entryPoint.getChildTagInfo("entryparameter");
					if(entryParamterTagInfo != null) {
						String entryParameterValue = entryParamterTagInfo.getTagValue() != null ? entryParamterTagInfo.getTagValue() : "";
						// The endsWith check is needed because String.split drops trailing empty
						// strings, so a=1& would otherwise split to just a=1 and pass. By
						// contrast, a=1&&b=2 keeps an empty middle piece and fails the pattern.
						if(StringUtils.isEmpty(entryParameterValue) || entryParameterValue.contains(" ") || entryParameterValue.endsWith("&") || !validParametersFormat(entryParameterValue)) {
							getObjectErrors().add(new SdfObjectError(entryParamterTagInfo.getLineNo(), SdfObjectErrorCode.SDF0092,
									Messages.bind(Messages.msg_ssp_application_entry_parameter_invalid_format, entryParameterValue), false));
						}
					}
				}
			}
		}
	}

	/**
	 * Splits on & and returns true only when each piece is one key, an equals sign and one value,
	 * all drawn from the allowed characters. Since = is not among them, a=b=c fails.
	 */
	private boolean validParametersFormat(String entryTypeValue) {
		
		boolean invalidEntryParameter = true;
		String[] parameters = entryTypeValue.split("&");
		for(String parameter : parameters) {
			if(!parameter.matches("[-a-zA-Z0-9+@#/%?~_|!:,.;]+=[-a-zA-Z0-9+@#/%?~_|!:,.;]+")) {
				invalidEntryParameter = false;
			}				
		}
		return invalidEntryParameter;

	}

	private List<String> getAllEntryTypes(List<BaseTagInfo> allEntryTypeTags) {
		List<String> entryTypeList = new ArrayList<String>();
		if(allEntryTypeTags != null) {
			for(BaseTagInfo entryType : allEntryTypeTags) {
				entryTypeList.add(entryType.getTagValue());
			}
			
		}
		return entryTypeList;
	}

	//Must be in SuiteApps or SuiteScripts
	//no duplicates
	private void validateLibraries(BaseTagInfo tagInfo) {
		BaseTagInfo librariesTagInfo = tagInfo.getChildTagInfo("libraries");
		if (librariesTagInfo != null) {
			List<BaseTagInfo> libraryTagsList = librariesTagInfo.getChildTagsInfo("library");
			if (libraryTagsList != null) {
				// References from every scriptfile under libraries are stripped of brackets the
				// same way as each library's own value, so the duplicate count compares like with
				// like.
				List<BaseTagInfo> allScriptFileTags = SuiteAppUtil.getAllChildTagsInfoRecursive(librariesTagInfo, "scriptfile");							
				List<String> allFileReferences = getAllFileReferences(allScriptFileTags);
				for (BaseTagInfo library : libraryTagsList) {
					BaseTagInfo scriptfileTagInfo = library.getChildTagInfo("scriptfile");
					if(scriptfileTagInfo != null) {
						String scriptFileReference = scriptfileTagInfo.getTagValue() != null ? SuiteAppUtil.getReferenceWithoutBrackets(scriptfileTagInfo.getTagValue()) : "";

						// The folder rule applies even to an empty reference, while the duplicate
						// rule below skips empty ones; a single scriptfile can receive both
						// errors.
						if (!SuiteAppUtil.isInSuiteAppsOrSuiteScriptsFolder(scriptFileReference)) {
							getObjectErrors().add(new SdfObjectError(scriptfileTagInfo.getLineNo(), SdfObjectErrorCode.SDF0089,
									Messages.bind(Messages.msg_ssp_application_script_file_not_in_suiteapps_or_suitscripts_folder, new String[] {scriptFileReference}), false));
						}

						if(!StringUtils.isEmpty(scriptFileReference) && Collections.frequency(allFileReferences, scriptFileReference) > 1) {
							getObjectErrors().add(new SdfObjectError(scriptfileTagInfo.getLineNo(), SdfObjectErrorCode.SDF0090,
									Messages.bind(Messages.msg_ssp_application_script_file_duplicate, new String[] {scriptFileReference}), false));
						}
					} 
				}
			}
		}		
	}

	private List<String> getAllFileReferences(List<BaseTagInfo> allScriptFileTags) {
		List<String> fileReferenceList = new ArrayList<String>();
		if(allScriptFileTags != null) {
			for(BaseTagInfo scriptFile : allScriptFileTags) {
				fileReferenceList.add(SuiteAppUtil.getReferenceWithoutBrackets(scriptFile.getTagValue()));
			}
		}
		return fileReferenceList;
	}

	/**
	 * Only a value wrapped in square brackets is checked: the brackets are cut off and the inner
	 * path must match the app folder format. Any other value passes here.
	 */
	private void validateAppFolder(BaseTagInfo tagInfo) {
		BaseTagInfo appFolderTagInfo = tagInfo.getChildTagInfo("appfolder");
		
		if (appFolderTagInfo != null && appFolderTagInfo.getTagValue() != null 
				&& (appFolderTagInfo.getTagValue().startsWith("[") && appFolderTagInfo.getTagValue().endsWith("]"))
				){
			String value = appFolderTagInfo.getTagValue().substring(1, appFolderTagInfo.getTagValue().length() - 1);
			if (!validateAppFolderReferenceFormat(value)) {
				getObjectErrors().add(new SdfObjectError(appFolderTagInfo.getLineNo(), SdfObjectErrorCode.SDF0083,
						Messages.msg_ssp_application_invalid_appfolder_format, false));
			}
		}
	}
	
	private void validateRootPath(BaseTagInfo tagInfo) {
		BaseTagInfo rootPathTagInfo = tagInfo.getChildTagInfo("rootpath");

		// A missing tag or value is accepted; only a present value that fails the format is
		// reported.
		if (rootPathTagInfo != null && rootPathTagInfo.getTagValue() != null && !validateRootPathFormat(rootPathTagInfo.getTagValue())
				){
			getObjectErrors().add(new SdfObjectError(rootPathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0084,
					Messages.msg_ssp_application_invalid_rootpath_format, false));
		}
	}

	private boolean validateAppFolderReferenceFormat(String value) {
		// Either slash or backslash may separate segments, and the path must end with one. For
		// example, /Web Site Hosting Files/Live/SSP Applications/Vendor/App/ matches, while the
		// same path without the final slash does not.
		return value.matches("[/\\\\]Web Site Hosting Files[/\\\\].*[/\\\\]SSP Applications[/\\\\].*[/\\\\].*[/\\\\]");
	}
	
	private boolean validateRootPathFormat(String value) {
		// The value must start with a slash and have at least one more character, and the last
		// character cannot be ?, !, :, comma, period or semicolon. So /shop and /shop/ pass, while
		// /shop. and a lone / fail; spaces are never allowed.
		return value.matches("/[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
	}
	
}
