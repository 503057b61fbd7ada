/*
 * Base for per-object SDF checks: each subclass gets the parser for one object and the caller's
 * error list, and its validate method appends errors to that list. The project and suite app index
 * are only for subclasses that need them.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;

import java.io.File;
import java.util.List;

public  abstract class SdfValidationExtension {

	private SdfObjectParser objectParser;
	private List<BaseSdfObjectError> objectErrors; // errors list to be returned to the object validator
	private File project;
	private SuiteAppIndex suiteAppIndex;

	/**
	 * The list reference is stored as given, so entries that subclasses add are seen directly by
	 * whoever passed the list in. Project and suite app index stay null with this constructor.
	 */
	public SdfValidationExtension(SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
		this.objectParser = objectParser;
		this.objectErrors = objectErrors;		
	}

	public SdfValidationExtension(SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors, File project, SuiteAppIndex suiteAppIndex) {
		this(objectParser, objectErrors);		
		this.project = project;	
		this.suiteAppIndex = suiteAppIndex;
	}

	public abstract boolean validate();
	
	public SdfObjectParser getObjectParser() {
		return objectParser;
	}

	public List<BaseSdfObjectError> getObjectErrors() {
		return objectErrors;
	}

	protected File getProject() {
		return project;
	}

	protected SuiteAppIndex getSuiteAppIndex() {
		return suiteAppIndex;
	}
}
