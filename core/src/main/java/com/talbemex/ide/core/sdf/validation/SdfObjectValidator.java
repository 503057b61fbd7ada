/*
 * Validates one SDF object file in a project and returns the errors it finds as a list instead of
 * throwing them. validateSdfObjectFile first checks that a template file has a matching .xml
 * object beside it. It then sends a scriptidchanges.xml at the project root to the script id
 * change checks, or sends build files and indexed SDF objects through a location check and a
 * record type check. The record type check picks tag and tag value validators from the parsed root
 * tag and runs the tag, value and attribute passes in that order over one shared parser. The SDF
 * index is optional state, set through setSdfIndex before validation and handed to each child
 * validator.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.CustomObjectsMustBeUnderObjectsFolderError;
import com.talbemex.ide.core.sdf.validation.error.MissingFileError;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.ide.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("restriction")
public class SdfObjectValidator {
	private String workspaceFolder;
	private float engineVersion;
	private File project;
	private File objectFile;
	/**
	 * One parser shared by every child validator this class creates.
	 */
	private SdfObjectParser sdfObjectParser;
	/**
	 * Null until setSdfIndex is called.
	 */
	private SdfIndex sdfIndex;
	/**
	 * Passed unchanged to every tag value validator that is created.
	 */
	protected String accountSpecificValuesSeverity;
	
	/**
	 * Passes a null parser so the other constructor builds one from the object file.
	 */
	public SdfObjectValidator(String workspaceFolder, float engineVersion, File project, File objectFile, String accountSpecificValuesSeverity) {
		this(workspaceFolder, engineVersion, project, objectFile, null, accountSpecificValuesSeverity);
	}
	
	public SdfObjectValidator(String workspaceFolder, float engineVersion, File project, File objectFile, SdfObjectParser sdfObjectParser, String accountSpecificValuesSeverity) {
		this.workspaceFolder = workspaceFolder;
		this.engineVersion = engineVersion;
		this.project = project;
		this.objectFile = objectFile;
		// A supplied parser is used as is, so a caller that already holds a parser for this file
		// can pass it in; otherwise one is built from the object file, workspace folder and engine
		// version.
		if(sdfObjectParser == null) {
			this.sdfObjectParser = new SdfObjectParser(objectFile, workspaceFolder, engineVersion);
		}
		else {
			this.sdfObjectParser = sdfObjectParser;
		}
		this.accountSpecificValuesSeverity = accountSpecificValuesSeverity;
	}
	
	public List<BaseSdfObjectError> validateSdfObjectFile() throws Exception{
		List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
		
		// This runs whether or not the branch below matches, so a template file can collect errors
		// from both checks.
		if(SdfCustomObjectUtil.isTemplateFile(getObjectFile().getName())){
			errs.addAll(validateTemplateFiles(getObjectFile()));
		}
		
		// Matches only when the whole relative path equals the name, which means the file sits
		// directly under the project folder. Such a file gets only the script id change checks and
		// never the location or record type checks.
		if("scriptidchanges.xml".equals(FileUtil.getRelativePath(project, objectFile))) {
			errs.addAll(validateScriptIdChanges(sdfObjectParser));
		}
		else if(SuiteAppUtil.isBuildFile(objectFile) ||
				SuiteAppUtil.fileIsAnSdfObject(sdfIndex, "/" + FileUtil.forceForwardSlash(FileUtil.getRelativePath(project, objectFile)))) {
			// The index lookup uses "/" plus the forward-slashed relative path, so Objects\rec.xml
			// is looked up as "/Objects/rec.xml". Files that match neither test get no checks
			// beyond the template check.
			errs.addAll(validateSdfObjectFileLocation());
			errs.addAll(validateRecordType(sdfObjectParser));
		}
		
		return errs;
	}

	private List<BaseSdfObjectError> validateTemplateFiles(File templateFile) {
		List<BaseSdfObjectError> errors = new ArrayList<BaseSdfObjectError>();
		String templateFilename = templateFile.getName();
		// The script id is the name up to the first dot, so "abc.template.html" gives "abc" and
		// the check looks for "abc.xml" in the same folder.
		String scriptId = templateFilename.substring(0, templateFilename.indexOf("."));
		File templateObjectFile = new File(templateFile.getParentFile(), scriptId +".xml");
		if(!templateObjectFile.exists()){
			errors.add(new MissingFileError(1, templateFilename));
		}
		return errors;
	}

	/**
	 * Runs only the record type checks and skips the template, script id change and location
	 * checks.
	 */
	@SuppressWarnings("restriction")
    public List<BaseSdfObjectError> validateFeaturesObjectFile() throws Exception{
		List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
		
		errs.addAll(validateRecordType(sdfObjectParser));
		
		return errs;
	}
	
	protected List<BaseSdfObjectError> validateSdfObjectFileLocation() {
		List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
		
		String sdfObjRelativePath = FileUtil.getRelativePath(project, objectFile);
		// The prefix test is case-sensitive and compares characters, not path segments.
		if(!sdfObjRelativePath.startsWith("Objects")) {
			errs.add(new CustomObjectsMustBeUnderObjectsFolderError());
		}
		
		return errs;
	}
	
	/**
	 * Delegates to ScriptIdChangesValidator with the same parser and index and copies its errors.
	 */
	private List<BaseSdfObjectError> validateScriptIdChanges(SdfObjectParser objectParser) throws Exception {
		List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
		
		ScriptIdChangesValidator validator = new ScriptIdChangesValidator(project, workspaceFolder, engineVersion, objectFile, objectParser);
		validator.setSdfIndex(sdfIndex);
		validator.validate();
		errs.addAll(validator.getErrors());
		
		return errs;
	}
	
	/**
	 * The plugintype root tag is tested before the features-object test, and the general tag
	 * validator is used when neither matches.
	 */
	private SdfObjectTagValidator getTagValidator(SdfObjectParser objectParser) {
		if("plugintype".equals(objectParser.getRootTag())) {
			return new CustomPluginTypeTagValidator(project, workspaceFolder, engineVersion, objectFile, objectParser);
		}
		else if(SdfCustomObjectUtil.isFeaturesObject(project, objectFile)){
			return new FeaturesFileTagValidator(project, workspaceFolder, engineVersion, objectFile, objectParser);
		}
		else {
			return new SdfObjectTagValidator(project, workspaceFolder, engineVersion, objectFile, objectParser);
		}
	}
	
	/**
	 * Tests run in order and the first match wins: entryForm, pluginimplementation, email
	 * template, saved CSV import, and otherwise the general value validator.
	 */
	private SdfObjectTagValueValidator getTagValueValidator(SdfObjectParser objectParser) {
		final String rootTag = objectParser.getRootTag();
		if("entryForm".equals(rootTag)) {
			return new CustomEntryFormTagValueValidator(project, workspaceFolder, engineVersion, objectFile, objectParser, accountSpecificValuesSeverity);
		}
		else if("pluginimplementation".equals(rootTag)) {
			return new CustomPluginImplementationTagValueValidator(project, workspaceFolder, engineVersion, objectFile, objectParser, accountSpecificValuesSeverity);
		}
		else if(SdfCustomObjectUtil.isEmailTemplate(Arrays.asList(new String[] { rootTag }))) {
			return new EmailTemplateTagValueValidator(project, workspaceFolder, engineVersion, objectFile, objectParser, accountSpecificValuesSeverity);
		}
		else if(SdfCustomObjectUtil.isSavedCsvImport(Arrays.asList(new String[] { rootTag }))){
			return new SavedCsvImportTagValueValidator(project, workspaceFolder, engineVersion, objectFile, objectParser, accountSpecificValuesSeverity);
		}
		else {
			return new SdfObjectTagValueValidator(project, workspaceFolder, engineVersion, objectFile, objectParser, accountSpecificValuesSeverity);
		}
	}
	
	/**
	 * Errors are appended in pass order: tags first, then values, then attributes.
	 */
	protected List<BaseSdfObjectError> validateRecordType(SdfObjectParser objectParser) throws Exception {
		List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
		
		SdfObjectTagValidator validator = getTagValidator(objectParser);
		validator.setSdfIndex(sdfIndex);
		validator.validate();
		errs.addAll(validator.getErrors());
		// A parse error from the tag pass skips the value and attribute passes, so a malformed
		// file reports only the tag pass's errors.
		if(!validator.isParseError()) {
			SdfObjectTagValueValidator sdfObjTagValValidator = getTagValueValidator(objectParser);
			if("entryForm".equals(objectParser.getRootTag())) {
				sdfObjTagValValidator = new CustomEntryFormTagValueValidator(project, workspaceFolder, engineVersion, objectFile, objectParser, accountSpecificValuesSeverity);
			}
			// The index is set only when one was supplied through setSdfIndex.
			if(sdfIndex != null) sdfObjTagValValidator.setSdfIndex(sdfIndex);
			sdfObjTagValValidator.validate();
			errs.addAll(sdfObjTagValValidator.getErrors());
			
			SdfObjectTagAttributeValidator sdfObjectTagAttributeValidator = new SdfObjectTagAttributeValidator(project, workspaceFolder, engineVersion, objectFile, objectParser);
			if(sdfIndex != null) sdfObjectTagAttributeValidator.setSdfIndex(sdfIndex);
			sdfObjectTagAttributeValidator.validate();
			errs.addAll(sdfObjectTagAttributeValidator.getErrors());
		}
		
		return errs;
	}
	
	/**
	 * Call this before validating, because the index is read when deciding whether a file is an
	 * SDF object and is handed to each child validator.
	 */
	public void setSdfIndex(SdfIndex sdfIndex) {
	    this.sdfIndex = sdfIndex;
	}

	public SdfObjectParser getSdfObjectParser() {
		return sdfObjectParser;
	}

	public File getProject() {
		return project;
	}

	public File getObjectFile() {
		return objectFile;
	}

	public String getWorkspaceFolder() {
		return workspaceFolder;
	}

	public float getEngineVersion() {
		return engineVersion;
	}
	
	public SdfIndex getSdfIndex() {
		return sdfIndex;
	}
}
