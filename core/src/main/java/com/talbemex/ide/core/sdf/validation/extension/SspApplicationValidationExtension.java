/*
 * Validates sspapplication objects with four independent checks on the root tag: the app folder
 * reference format, the root path format, the library script files and the entry points. Each
 * check appends SdfObjectError entries to the error list inherited from SdfValidationExtension.
 * The checks do not read one another's results, but validate compares the list size before and
 * after them to produce its result. The entry point check reads the appfolder tag again and
 * compares entry items against it, using the same SuiteCloudUtil.getReferenceWithoutBrackets
 * conversion on both sides.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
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

/**
 * sspapplication custom object validation extension.
 *
 */
public class SspApplicationValidationExtension extends SdfValidationExtension {

	/**
	 * Constructor
	 * @param project project
	 * @param sdfIndex SdfIndex
	 * @param objectParser object parser
	 * @param objectErrors object errors
	 */
    public SspApplicationValidationExtension(File project, SdfIndex sdfIndex, SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
        super(objectParser, objectErrors, project, sdfIndex);
    }

    /*
     * (non-Javadoc)
     * @see com.talbemex.ide.core.sdf.validation.extension.SdfValidationExtension#validate()
     */
    @Override
    public boolean validate() {
        SdfObjectParser objParser = getObjectParser();

        if (StringUtils.isEmpty(objParser.getRootTag())) {
            return true;
        }

        // Any other object type is outside this extension and passes without checks.
        String sspapplicationObjectRootTag = "sspapplication";
        if (!sspapplicationObjectRootTag.equals(objParser.getRootTag())) {
            return true;
        }
        
        int errorCountBefore = getObjectErrors().size();
        validateAppFolder(objParser.getTagInfo());
        validateRootPath(objParser.getTagInfo());
        validateLibraries(objParser.getTagInfo());
        validateEntryPoints(objParser.getTagInfo());
        
        // Returns true only when these checks added no errors to the shared list; errors added
        // earlier by other extensions are not counted.
        return getObjectErrors().size() == errorCountBefore;
    }
    
    /**
     * Runs three checks on each entrypoint: its entryitem must sit directly in the app folder
     * (SDF0091), its entrytype must be unique within the entrypoints block (SDF0093), and its
     * entryparameter must be a well-formed list of key=value pairs (SDF0092). Without an appfolder
     * tag the reference stays empty, so every non-empty entry item is reported.
     */
    private void validateEntryPoints(BaseTagInfo tagInfo) {

    	String appFolderReference = "";
    	BaseTagInfo appFolderTagInfo = tagInfo.getChildTagInfo("appfolder");
    	if (appFolderTagInfo != null) {
    		appFolderReference = SuiteCloudUtil.getReferenceWithoutBrackets(appFolderTagInfo.getTagValue());
    	}
    	
    	BaseTagInfo entryPointsTagInfo = tagInfo.getChildTagInfo("entrypoints");
    	if (entryPointsTagInfo != null) {
    		List<BaseTagInfo> entryPointTagsList = entryPointsTagInfo.getChildTagsInfo("entrypoint");
        	if(entryPointTagsList != null) {
        		
        		// Entry types are gathered from every depth below entrypoints, not only from
        		// direct children, and null values are kept in the list; each entrypoint's own
        		// type is later counted against this list.
        		List<BaseTagInfo> allEntryTypeTags = SuiteCloudUtil.getAllChildTagsInfoRecursive(entryPointsTagInfo, "entrytype");
        		List<String> allEntryTypes = getAllEntryTypes(allEntryTypeTags);
        		
        		for (BaseTagInfo entryPoint : entryPointTagsList) {
                	
        			// validate entryitem tag value
        			BaseTagInfo entryItemTagInfo = entryPoint.getChildTagInfo("entryitem");
        			if (entryItemTagInfo != null) {
        				
        				String entryItemValue = entryItemTagInfo.getTagValue() != null?SuiteCloudUtil.getReferenceWithoutBrackets(entryItemTagInfo.getTagValue()) : "";
        				String referenceWithoutBrackets = SuiteCloudUtil.getReferenceWithoutBrackets(entryItemValue);
        				
        				// The file name is the part after the last '/'. With no '/' it stays
        				// empty, and the replace below leaves the value whole. Example:
        				// '/Folder/App/index.ssp' gives 'index.ssp', leaving '/Folder/App/', which
        				// must equal the app folder reference.
        				String entryItemFileName = "";
        				if(entryItemValue.lastIndexOf("/") > -1){
        					entryItemFileName = (entryItemValue.lastIndexOf("/") > -1) ? referenceWithoutBrackets.substring(entryItemValue.lastIndexOf("/")+1) : referenceWithoutBrackets;
        				}
        				if (!entryItemValue.replace(entryItemFileName, "").equals(appFolderReference)) {
    						getObjectErrors().add(new SdfObjectError(entryItemTagInfo.getLineNo(), SdfObjectErrorCode.SDF0091, Messages.bind(Messages.msg_ssp_application_entry_item_not_in_app_folder, new String[] {appFolderReference}), false));
        				}
        			}
        			
        			// One or more entrypoints have duplicate entry types
        			BaseTagInfo entryTypeTagInfo = entryPoint.getChildTagInfo("entrytype");
        			if (entryTypeTagInfo != null) {
        				String entryTypeValue = entryTypeTagInfo.getTagValue();
        				// Every occurrence of a repeated type is reported at its own line, so two
        				// entrypoints sharing a type give two errors; empty types are skipped.
        				if(entryTypeValue != null && !StringUtils.isEmpty(entryTypeValue)) {
	        				if (Collections.frequency(allEntryTypes, entryTypeValue) > 1) {
	        					getObjectErrors().add(new SdfObjectError(entryTypeTagInfo.getLineNo(), SdfObjectErrorCode.SDF0093, Messages.msg_ssp_application_entry_points_duplicate, false));
	        				}
        				}
        			}
        			
        			// Parameter combination error
        			BaseTagInfo entryParamterTagInfo = entryPoint.getChildTagInfo("entryparameter");
        			if (entryParamterTagInfo != null) {
        				String entryParameterValue = entryParamterTagInfo.getTagValue() != null?entryParamterTagInfo.getTagValue() : "";
        				
        				// The endsWith check matters because String.split drops trailing empty
        				// strings: 'a=1&' splits to just 'a=1', which the format check alone would
        				// accept.
        				if (StringUtils.isEmpty(entryParameterValue) || entryParameterValue.contains(" ") || entryParameterValue.endsWith("&") || !validParametersFormat(entryParameterValue)){
        					getObjectErrors().add(new SdfObjectError(entryParamterTagInfo.getLineNo(), SdfObjectErrorCode.SDF0092, Messages.bind(Messages.msg_ssp_application_entry_parameter_invalid_format, entryParameterValue), false));
        				}
        			}
        		}
        	}
    	}
    }
    
    /**
     * Splits on '&' and returns true only if every segment is key=value, with a non-empty key and
     * a non-empty value drawn from the allowed character set. Because '=' is not in that set,
     * 'a=b=c' fails, and 'a=1&&b=2' fails on its empty middle segment.
     */
    private boolean validParametersFormat(String entryTypeValue) {
		boolean invalidEntryParameter = true;
		String[] parameters = entryTypeValue.split("&");
		for (String parameter : parameters) {
			if(!parameter.matches("[-a-zA-Z0-9+@#/%?~_|!:,.;]+=[-a-zA-Z0-9+@#/%?~_|!:,.;]+")){
				invalidEntryParameter = false;
			}
		}
		return invalidEntryParameter;
	}
    
    /**
     * Keeps every value, including null and repeated ones, so Collections.frequency can count
     * repeats.
     */
    private List<String> getAllEntryTypes(List<BaseTagInfo> allEntryTypeTags) {

    	List<String> entryTypeList = new ArrayList<String>();

    	if (allEntryTypeTags != null) {
    		for (BaseTagInfo entryType : allEntryTypeTags) {
    			entryTypeList.add(entryType.getTagValue());
    		}
    	}
    	return entryTypeList;
    }

    /**
     * Checks each library's scriptfile reference in two ways. It must lie in the SuiteApps or
     * SuiteScripts folder, as SuiteCloudUtil decides (SDF0089). It must also occur only once among
     * all scriptfile tags under libraries (SDF0090). Both occurrences of a duplicated reference
     * are reported, each at its own line.
     */
    private void validateLibraries(BaseTagInfo tagInfo) {

    	BaseTagInfo librariesTagInfo = tagInfo.getChildTagInfo("libraries");
    	if (librariesTagInfo != null) {
    		List<BaseTagInfo> libraryTagsList = librariesTagInfo.getChildTagsInfo("library");
        	if(libraryTagsList != null) {
        		
        		List<BaseTagInfo> allScriptFileTags = SuiteCloudUtil.getAllChildTagsInfoRecursive(librariesTagInfo, "scriptfile");
        		List<String> allFileReferences = getAllFileReferences(allScriptFileTags);

        		for (BaseTagInfo library : libraryTagsList) {
                	
        			BaseTagInfo scriptfileTagInfo = library.getChildTagInfo("scriptfile");
        			if (scriptfileTagInfo != null) {
        				// A missing value becomes empty; it still goes through the folder check
        				// but is exempt from the duplicate check below.
        				String scriptFileReference = scriptfileTagInfo.getTagValue() != null?SuiteCloudUtil.getReferenceWithoutBrackets(scriptfileTagInfo.getTagValue()) : "";
        				if (!SuiteCloudUtil.isInSuiteAppsOrSuiteScriptsFolder(scriptFileReference)) {
    						getObjectErrors().add(new SdfObjectError(scriptfileTagInfo.getLineNo(), SdfObjectErrorCode.SDF0089, Messages.bind(Messages.msg_ssp_application_script_file_not_in_suiteapps_or_suitscripts_folder, new String[] {scriptFileReference}), false));
        				}
        				
        				if (!StringUtils.isEmpty(scriptFileReference) && Collections.frequency(allFileReferences, scriptFileReference) > 1) {
        					getObjectErrors().add(new SdfObjectError(scriptfileTagInfo.getLineNo(), SdfObjectErrorCode.SDF0090, Messages.bind(Messages.msg_ssp_application_script_file_duplicate, new String[]{scriptFileReference}), false));
        				}
        			}
        		}
        	}
    	}
    }
    
    /**
     * Values pass through the same getReferenceWithoutBrackets call as the per-library reference,
     * so the frequency count compares like with like.
     */
    private List<String> getAllFileReferences(List<BaseTagInfo> allScriptFileTags) {

    	List<String> fileReferenceList = new ArrayList<String>();

    	if (allScriptFileTags != null) {
    		for (BaseTagInfo scriptFile : allScriptFileTags) {
    			fileReferenceList.add(SuiteCloudUtil.getReferenceWithoutBrackets(scriptFile.getTagValue()));
    		}
    	}
    	return fileReferenceList;
    }

    /**
     * Only a bracketed value is checked; an absent, null or unbracketed appfolder value raises no
     * error here. The outer '[' and ']' are cut off before matching.
     */
    private void validateAppFolder(BaseTagInfo tagInfo) {

    	BaseTagInfo appFolderTagInfo = tagInfo.getChildTagInfo("appfolder");
    	if (appFolderTagInfo != null && 
    			appFolderTagInfo.getTagValue() != null &&
                appFolderTagInfo.getTagValue().startsWith("[") &&
                appFolderTagInfo.getTagValue().endsWith("]")) {

    		String value = appFolderTagInfo.getTagValue().substring(1, appFolderTagInfo.getTagValue().length()-1);
			if(!validateAppFolderReferenceFormat(value)) {
				getObjectErrors().add(new SdfObjectError(appFolderTagInfo.getLineNo(), SdfObjectErrorCode.SDF0083, Messages.msg_ssp_application_invalid_appfolder_format, false));
			}
		}
    }
    
    private void validateRootPath(BaseTagInfo tagInfo) {
    	
    	BaseTagInfo rootPathTagInfo = tagInfo.getChildTagInfo("rootpath");
    	if (rootPathTagInfo != null && 
    			rootPathTagInfo.getTagValue() != null && 
    			!validateRootPathFormat(rootPathTagInfo.getTagValue())) {
    		
			getObjectErrors().add(new SdfObjectError(rootPathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0084, Messages.msg_ssp_application_invalid_rootpath_format, false));
    	}
    }
    
    /**
     * Accepts '/' or '\' as separators. The value must start with a separator, contain 'Web Site
     * Hosting Files' and later 'SSP Applications', have at least two more separators after that,
     * and end with a separator. Example: '/Web Site Hosting Files/Site/SSP
     * Applications/Vendor/App/' matches, but the same path without the trailing '/' does not.
     */
    private boolean validateAppFolderReferenceFormat(String value) {
    	String appFolderReferencePattern = "[/\\\\]Web Site Hosting Files[/\\\\].*[/\\\\]SSP Applications[/\\\\].*[/\\\\].*[/\\\\]";
		return value.matches(appFolderReferencePattern);
	}
    
    /**
     * Requires a leading '/' followed by at least one more character. The last character comes
     * from a narrower set that excludes '?', '!', ':', ',', '.' and ';'. Example: '/shop' matches,
     * while '/' alone and '/shop?' do not.
     */
    private boolean validateRootPathFormat(String value) {
    	String rootPathPattern = "/[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
		return value.matches(rootPathPattern);
	}
}
