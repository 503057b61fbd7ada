/*
 * Checks which errors the local validation reports for manifest.xml in both project types.
 * manifestErrors overwrites manifest.xml, validates the project into a fresh workspace and returns
 * only the errors tied to the manifest. assertErrors requires the exact count and a match for each
 * expected prefix. Together the tests mark which values pass: com.example, demo and 1.0.0 pass
 * where Example, demo-1 and 1.0 fail.
 */
package com.talbemex.ide.core.sdf.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbemex.ide.core.suiteapp.delegate.SdfTestProjects;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The manifest.xml rules of the local validation.
 */
public class ManifestValidatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Only the manifest's own errors are returned, so the expected counts below describe that file
	 * alone.
	 */
	private List<String> manifestErrors(File project, String manifest) throws Exception {
		File manifestFile = SdfTestProjects.write(project, "manifest.xml", manifest);
		return SdfTestProjects.errorKinds(SdfTestProjects.validate(project, tmp.newFolder()), manifestFile);
	}

	/**
	 * A repeated prefix is only proven by the count, because anyMatch can satisfy both copies with
	 * the same error.
	 */
	private static void assertErrors(List<String> errors, String... expectedStarts) {
		assertEquals(errors.toString(), expectedStarts.length, errors.size());
		for (String expected : expectedStarts) {
			assertTrue(errors + " lacks " + expected, errors.stream().anyMatch(e -> e.startsWith(expected)));
		}
	}

	@Test
	public void missingProjectTypeIsReported() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		// The root has no projecttype attribute, which gives one missing-attribute error and no
		// other manifest error.
		assertErrors(manifestErrors(project, "<manifest><projectname>x</projectname><frameworkversion>1.0</frameworkversion></manifest>"),
				"SdfObjectTagMandatoryAttributeMissingError");
	}

	@Test
	public void suiteAppManifestMissingMandatoryEntriesIsReported() throws Exception {
		File project = SdfTestProjects.createSuiteAppProject(tmp.getRoot());
		// The two errors share a prefix, so the names projectid and publisherid are looked for in
		// the text to tell them apart.
		List<String> errors = manifestErrors(project, "<manifest projecttype=\"SUITEAPP\"><projectname>x</projectname>"
				+ "<projectversion>1.0.0</projectversion><frameworkversion>1.0</frameworkversion></manifest>");
		assertErrors(errors, "SdfObjectMandatoryTagMissingError", "SdfObjectMandatoryTagMissingError");
		assertTrue(errors.toString(), errors.toString().contains("projectid") && errors.toString().contains("publisherid"));
	}

	@Test
	public void suiteAppManifestEntriesInWrongFormatAreReported() throws Exception {
		File project = SdfTestProjects.createSuiteAppProject(tmp.getRoot());
		// Each of the four values gives its own error: publisherid Example, projectid demo-1, the
		// two-part projectversion 1.0 and frameworkversion 2.0.
		assertErrors(manifestErrors(project, "<manifest projecttype=\"SUITEAPP\"><publisherid>Example</publisherid>"
				+ "<projectid>demo-1</projectid><projectname>x</projectname><projectversion>1.0</projectversion>"
				+ "<frameworkversion>2.0</frameworkversion></manifest>"),
				"ManifestInvalidPublisherId", "ManifestInvalidProjectId", "ManifestInvalidProjectVersion", "FrameworkVersionMustBe1_0");
	}

	@Test
	public void suiteAppEntriesInAccountCustomizationManifestAreReported() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		// publisherid is a child that an ACCOUNTCUSTOMIZATION manifest does not accept, so it is
		// reported as an invalid child tag.
		assertErrors(manifestErrors(project, "<manifest projecttype=\"ACCOUNTCUSTOMIZATION\"><projectname>x</projectname>"
				+ "<publisherid>com.example</publisherid><frameworkversion>1.0</frameworkversion></manifest>"),
				"SdfObjectChildTagInvalidError");
	}

	@Test
	public void accountCustomizationDependenciesAreChecked() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		// The shared prefix leaves dependencies open, so each call below adds its own children and
		// closing tags.
		String header = "<manifest projecttype=\"ACCOUNTCUSTOMIZATION\"><projectname>x</projectname><frameworkversion>1.0</frameworkversion><dependencies>";
		// Every dependency here is well formed (required="true", a known feature, a plain script
		// id, a file path starting with a slash), so there must be no errors.
		assertEquals(Collections.emptyList(), manifestErrors(project, header
				+ "<features><feature required=\"true\">CUSTOMRECORDS</feature></features>"
				+ "<objects><object>customlist_colors</object></objects>"
				+ "<files><file>/SuiteScripts/lib.js</file></files></dependencies></manifest>"));
		// Each entry breaks one rule: required="yes", the unknown feature NOSUCHFEATURE, the
		// script id _Colors, and a file path without a leading slash. That gives four errors.
		assertErrors(manifestErrors(project, header
				+ "<features><feature required=\"yes\">CUSTOMRECORDS</feature><feature required=\"false\">NOSUCHFEATURE</feature></features>"
				+ "<objects><object>_Colors</object></objects>"
				+ "<files><file>SuiteScripts/lib.js</file></files></dependencies></manifest>"),
				"InvalidRequiredAttributeValue", "InvalidFeature", "ScriptIdReferenceInvalidCharacters", "FileReferenceMustStartWithSlash");
	}

	@Test
	public void fileAndObjectDependenciesAreNotAllowedInSuiteApps() throws Exception {
		File project = SdfTestProjects.createSuiteAppProject(tmp.getRoot());
		// All other entries pass, so the two child-tag errors come from the files and objects
		// dependency groups, which a SUITEAPP manifest does not accept.
		assertErrors(manifestErrors(project, "<manifest projecttype=\"SUITEAPP\"><publisherid>com.example</publisherid>"
				+ "<projectid>demo</projectid><projectname>x</projectname><projectversion>1.0.0</projectversion>"
				+ "<frameworkversion>1.0</frameworkversion><dependencies><files><file>/SuiteScripts/lib.js</file></files>"
				+ "<objects><object>customlist_colors</object></objects></dependencies></manifest>"),
				"SdfObjectChildTagInvalidError", "SdfObjectChildTagInvalidError");
	}
}
