/*
 * Checks the object XML rules by writing a clientscript object into an account customization
 * project that already holds FileCabinet/SuiteScripts/cs.js, so a reference to
 * [/SuiteScripts/cs.js] resolves. objectErrors wraps each test's body in the same clientscript
 * root, validates the project and returns only that object file's errors. Most tests expect
 * exactly one error, with a known prefix and a word naming the offending tag or value.
 */
package com.talbemex.ide.core.sdf.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbemex.ide.core.suiteapp.delegate.SdfTestProjects;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The object XML rules of the local validation, checked against the SDF metadata.
 */
public class SdfObjectValidatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File project;

	@Before
	public void createProject() throws Exception {
		project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		// This file makes the bracketed script reference resolve. missingReferencedFileIsReported
		// points at none.js instead to get the missing-reference error.
		SdfTestProjects.write(project, "FileCabinet/SuiteScripts/cs.js", "define([], function() { return {}; });");
	}

	private List<String> objectErrors(String body) throws Exception {
		File object = SdfTestProjects.write(project, "Objects/customscript_cs.xml",
				"<clientscript scriptid=\"customscript_cs\">" + body + "</clientscript>");
		return SdfTestProjects.errorKinds(SdfTestProjects.validate(project, tmp.newFolder()), object);
	}

	/**
	 * Exactly one error is allowed, and it must both start with the kind and contain the given
	 * text, such as the offending tag name or value.
	 */
	private static void assertError(List<String> errors, String expectedStart, String expectedText) {
		assertEquals(errors.toString(), 1, errors.size());
		assertTrue(errors.get(0), errors.get(0).startsWith(expectedStart) && errors.get(0).contains(expectedText));
	}

	@Test
	public void validObjectPasses() throws Exception {
		// Baseline that passes: name, a bracketed existing script file, isinactive F, and a
		// deployment with status RELEASED.
		assertEquals(Collections.emptyList(), objectErrors("<name>Client</name><scriptfile>[/SuiteScripts/cs.js]</scriptfile>"
				+ "<isinactive>F</isinactive><scriptdeployments><scriptdeployment scriptid=\"customdeploy_cs\">"
				+ "<status>RELEASED</status></scriptdeployment></scriptdeployments>"));
	}

	@Test
	public void unknownTagIsReported() throws Exception {
		assertError(objectErrors("<name>Client</name><scriptfile>[/SuiteScripts/cs.js]</scriptfile><colour>red</colour>"),
				"SdfObjectChildTagInvalidError", "colour");
	}

	@Test
	public void missingMandatoryTagIsReported() throws Exception {
		assertError(objectErrors("<scriptfile>[/SuiteScripts/cs.js]</scriptfile>"), "SdfObjectMandatoryTagMissingError", "name");
	}

	@Test
	public void invalidBooleanIsReported() throws Exception {
		// F is accepted as a boolean above, while yes is reported, and the error carries the
		// rejected value.
		assertError(objectErrors("<name>Client</name><scriptfile>[/SuiteScripts/cs.js]</scriptfile><isinactive>yes</isinactive>"),
				"SdfObjectTagValueInvalidError", "yes");
	}

	@Test
	public void invalidListValueIsReported() throws Exception {
		List<String> errors = objectErrors("<name>Client</name><scriptfile>[/SuiteScripts/cs.js]</scriptfile><scriptdeployments>"
				+ "<scriptdeployment scriptid=\"customdeploy_cs\"><status>PAUSED</status></scriptdeployment></scriptdeployments>");
		// Only the count and the rejected value PAUSED are checked, not the error kind.
		assertEquals(errors.toString(), 1, errors.size());
		assertTrue(errors.get(0), errors.get(0).contains("PAUSED"));
	}

	@Test
	public void missingReferencedFileIsReported() throws Exception {
		// The brackets are correct here but none.js is not in the project, so the error names the
		// scriptfile tag.
		assertError(objectErrors("<name>Client</name><scriptfile>[/SuiteScripts/none.js]</scriptfile>"),
				"MissingReferenceError", "scriptfile");
	}

	@Test
	public void fileReferenceWithoutBracketsIsReported() throws Exception {
		// The file exists, yet the path without square brackets is reported as not being a
		// reference.
		assertError(objectErrors("<name>Client</name><scriptfile>/SuiteScripts/cs.js</scriptfile>"),
				"SdfObjectTagValueMustBeReferenceError", "scriptfile");
	}

	@Test
	public void customTransactionStatusWithoutIdDoesNotStopTheValidation() throws Exception {
		// This object is written beside the clientscript and filtered on its own file. The status
		// without an id yields only a warning that the object is treated as a data file, and no
		// error about the id.
		File object = SdfTestProjects.write(project, "Objects/customtransaction_t.xml", "<customtransactiontype scriptid=\"customtransaction_t\">"
				+ "<statuses><status><description>Open</description></status></statuses></customtransactiontype>");
		List<String> errors = SdfTestProjects.errorKinds(SdfTestProjects.validate(project, tmp.newFolder()), object);
		assertError(errors, "WarningObjectCategorizedAsDataFile", "customtransactiontype");
	}

	@Test
	public void customRecordWithoutScriptIdIsReported() throws Exception {
		File object = SdfTestProjects.write(project, "Objects/customrecord_r.xml", "<customrecordtype><recordname>R</recordname></customrecordtype>");
		List<String> errors = SdfTestProjects.errorKinds(SdfTestProjects.validate(project, tmp.newFolder()), object);
		// anyMatch allows other errors for this file; the one required is the missing scriptid
		// attribute on the root.
		assertTrue(errors.toString(), errors.stream().anyMatch(e -> e.startsWith("SdfObjectTagMandatoryAttributeMissingError") && e.contains("scriptid")));
	}
}
