/*
 * Keeps the shared per-project SuiteApp index in step with file changes, one file at a time.
 * Modified files are scanned for script ids and, when they are SDF custom-object XML, for custom
 * fields and custom lists, while deploy.xml files also replace the index's deploy file set;
 * deleted files have their entries removed from each collection by project-relative path. Property
 * files are ignored both ways. Every change to the index happens inside a lock on the index object
 * obtained from the factory by project name, the same object the project builder locks while
 * saving it.
 */
package com.talbemex.ide.eclipse.suiteapp.builder.action;

import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.index.CustomField;
import com.talbemex.ide.core.suiteapp.index.CustomFields;
import com.talbemex.ide.core.suiteapp.index.CustomList;
import com.talbemex.ide.core.suiteapp.index.CustomLists;
import com.talbemex.ide.core.suiteapp.index.DeployFiles;
import com.talbemex.ide.core.suiteapp.index.File;
import com.talbemex.ide.core.suiteapp.index.Files;
import com.talbemex.ide.core.suiteapp.index.ScanCustomLists;
import com.talbemex.ide.core.suiteapp.index.ScanCustomRecordCustomFields;
import com.talbemex.ide.core.suiteapp.index.ScanDeployFile;
import com.talbemex.ide.core.suiteapp.index.ScanOtherCustomFields;
import com.talbemex.ide.core.suiteapp.index.ScanScriptIds;
import com.talbemex.ide.core.suiteapp.index.ScanScripts;
import com.talbemex.ide.core.suiteapp.index.ScriptIds;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.eclipse.builder.FileContext;
import com.talbemex.ide.eclipse.builder.action.AbstractNonDatabaseBuilderAction;
import com.talbemex.ide.eclipse.suiteapp.index.SuiteAppIndexFactory;
import com.talbemex.ide.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;

public class SuiteAppIndexBuilderAction extends AbstractNonDatabaseBuilderAction {

	@Override
	public void processModifiedFile(FileContext context) throws Exception {		
		// Don't index property files
		if (SuiteAppUtil.fileIsPropertyFile(context.getFile().getLocation().toFile())) {
			return;
		}
				
        // The portable form of the project-relative path, with forward slashes, is the key checked
        // for deploy.xml.
        String fileRelativePath = context.getFile().getProjectRelativePath().toPortableString();
		SuiteAppIndex suiteAppIndex = SuiteAppIndexFactory.getSuiteAppIndex(context.getFile().getProject().getName());
		
		synchronized (suiteAppIndex) {

			// Any path ending in deploy.xml rebuilds the deploy file set first and is then indexed
			// like any other file below.
			if (fileRelativePath.endsWith("deploy.xml")) {				
				indexDeployFile(suiteAppIndex, context.getFile());
			}
			
			indexFile(suiteAppIndex, context.getFile());
		}

	}

	@Override
	public void processDeletedFile(FileContext context) throws Exception {
		// Don't index property files
		if (SuiteAppUtil.fileIsPropertyFile(context.getFile().getLocation().toFile())) {
			return;
		}
		
		SuiteAppIndex suiteAppIndex = SuiteAppIndexFactory.getSuiteAppIndex(context.getFile().getProject().getName());
        
		synchronized (suiteAppIndex) {

		    IFile file = context.getFile();
            	        
	        // Each removal targets entries keyed by this file's project-relative path; a file with
	        // no entries leaves the collections unchanged.
	        removeFileFromIndex(suiteAppIndex, file);
	        removeScriptIdFromIndex(suiteAppIndex, file);
	        removeCustomFieldFromIndex(suiteAppIndex, file);
	        removeCustomListFromIndex(suiteAppIndex, file);
            
	        // Deploy file entries are removed only for paths ending in deploy.xml.
	        if (file.getProjectRelativePath().toPortableString().endsWith("deploy.xml")) {
	            removeDeployFileFromIndex(suiteAppIndex, file);
	        }

		}
	}

    private void removeFileFromIndex(SuiteAppIndex suiteAppIndex, IFile projectFile) {
        // A probe carrying only the name; List.remove drops the first element equal to it and
        // leaves the list unchanged when none matches.
        File file = new File();
        file.setName(projectFile.getProjectRelativePath().toPortableString());
    
        Files files = suiteAppIndex.getFiles();
        List<File> fileList = files.getFiles();
       
        fileList.remove(file);
    }
    
    private void removeScriptIdFromIndex(SuiteAppIndex suiteAppIndex, IFile projectFile) {
        ScriptIds scriptIds = suiteAppIndex.getScriptIds();      
        scriptIds.removeFileEntries(projectFile.getProjectRelativePath().toPortableString());
    }
    
    private void removeCustomFieldFromIndex(SuiteAppIndex suiteAppIndex, IFile projectFile) {
    
        CustomFields customFields = suiteAppIndex.getCustomFields();
        customFields.removeCustomField(projectFile.getProjectRelativePath().toPortableString());
    }
    
    private void removeCustomListFromIndex(SuiteAppIndex suiteAppIndex, IFile projectFile) {        
        
        CustomLists customLists = suiteAppIndex.getCustomLists();
        
        customLists.removeCustomList(projectFile.getProjectRelativePath().toPortableString());        
    }
    
    private void removeDeployFileFromIndex(SuiteAppIndex suiteAppIndex, IFile deployFile) {
        DeployFiles deployFiles = suiteAppIndex.getDeployFiles();
         
        // An index with no deploy file set has nothing to remove, so nothing happens.
        if (deployFiles != null) {
            deployFiles.removeDeployFile(deployFile.getProjectRelativePath().toPortableString());
        }
    }
    
    private static void indexFile(SuiteAppIndex suiteAppIndex, IFile projectFile) throws Exception {
    		
    	// Files under the attributes folder are not scanned at all.
    	if (SuiteAppUtil.resourceIsUnderAttributesFolder(projectFile.getProjectRelativePath().toPortableString())) {
    		return;
    	}

	    // Script ids are scanned for every other file, XML or not; the scanner receives the index
	    // and the project root along with the file.
	    ScanScriptIds scanner = new ScanScriptIds(projectFile.getProject().getLocation().toFile(), suiteAppIndex);
		scanner.scanFile(projectFile.getLocation().toFile());
			
		// other custom fields		
		if (projectFile.getName().toLowerCase().endsWith(".xml") == true) {
			// Only XML files that are SDF custom objects are scanned for custom fields and lists.
			if (SuiteAppUtil.isSdfCustomObject(projectFile.getLocation().toFile()) == true) {
				ScanOtherCustomFields scanOtherCustomFields = new ScanOtherCustomFields(projectFile.getProject().getLocation().toFile(), projectFile.getLocation().toFile()); 
				scanOtherCustomFields.scanFile();
				List<CustomField> customFields = scanOtherCustomFields.getCustomFields(); 
			
				CustomFields indexedCustomFields = suiteAppIndex.getCustomFields();			
								
				// An index without a custom field collection gets an empty one set on it, so the
				// three scans below always have a target.
				if (indexedCustomFields == null) {
					indexedCustomFields = new CustomFields();
					suiteAppIndex.setCustomFields(indexedCustomFields);
				}
			
				// Before each newly scanned field is appended, entries keyed by this file's path
				// relative to the project root are removed, so the file's stale entries do not
				// stay alongside the new ones.
				for (CustomField customField : customFields) {					
					List<CustomField> listOfOtherCustomFields = indexedCustomFields.getCustomFields();
					indexedCustomFields.removeCustomField(FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFile.getProject().getLocation().toFile(), projectFile.getLocation().toFile())));				
					listOfOtherCustomFields.add(customField);
				}
			
				// custom fields
				ScanScripts scanScript = new ScanScripts(projectFile.getProject().getLocation().toFile(), projectFile.getLocation().toFile());			
				scanScript.scanFile();
				customFields = scanScript.getCustomFields();
				
				// The script scan and the custom-record scan replace this file's entries only when
				// they found at least one field; an empty result leaves the existing entries in
				// place.
				if (customFields.size() > 0) {
					indexedCustomFields.removeCustomField(FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFile.getProject().getLocation().toFile(), projectFile.getLocation().toFile())));				
					for (CustomField customField : customFields) {						
						List<CustomField> listOfScriptCustomFields = indexedCustomFields.getCustomFields();				
						listOfScriptCustomFields.add(customField);
					}
				}						

			    ScanCustomRecordCustomFields scanCrCf = new ScanCustomRecordCustomFields(projectFile.getProject().getLocation().toFile(), projectFile.getLocation().toFile());      
		        scanCrCf.scanFile();
		        customFields = scanCrCf.getCustomFields();
		        
		        if (customFields.size() > 0) {
		        	indexedCustomFields.removeCustomField(FileUtil.forceForwardSlash(FileUtil.getRelativePath(projectFile.getProject().getLocation().toFile(), projectFile.getLocation().toFile())));              
		            for (CustomField customField : customFields) {				                
		                List<CustomField> listOfCrCf = indexedCustomFields.getCustomFields();                
		                listOfCrCf.add(customField);
		            }
		        }
		        
			    // custom lists
			    ScanCustomLists scanCustomLists = new ScanCustomLists(projectFile.getProject().getLocation().toFile(), projectFile.getLocation().toFile());
			    scanCustomLists.scanFile();
			    CustomList customList = scanCustomLists.getCustomList();
			    
			    if (customList != null) {
			    	CustomLists customLists = suiteAppIndex.getCustomLists();
			    	
			    	// Missing containers are created and attached, so the new list always ends up
			    	// in a collection the index holds.
			    	if (customLists == null) {
			    		customLists = new CustomLists();
			    		suiteAppIndex.setCustomLists(customLists);
			    	}
			    	
			    	List<CustomList> listOfCustomLists = customLists.getCustomLists();
			    	if (listOfCustomLists == null) {
			    		listOfCustomLists = new ArrayList<CustomList>();
			    	}
			    	
			    	// Removing before adding replaces an existing entry equal to the new list with
			    	// the freshly scanned one instead of keeping both.
			    	listOfCustomLists.remove(customList);
			    	listOfCustomLists.add(customList);
			    	customLists.setCustomLists(listOfCustomLists);
			    }
			}
		}
			
    }
    
    private static void indexDeployFile(SuiteAppIndex suiteAppIndex, IFile deployIFile) throws Exception {
    	// The whole deploy file set is replaced by the result of scanning this one file.
    	suiteAppIndex.setDeployFiles(ScanDeployFile.scan(deployIFile.getProject().getLocation().toFile(), deployIFile.getLocation().toFile()));
    }
}
