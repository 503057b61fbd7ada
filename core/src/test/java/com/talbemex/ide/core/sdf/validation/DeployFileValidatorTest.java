/*
 * Checks which errors the local validation reports for deploy.xml. Each test creates a fresh
 * project in the temporary folder and writes its own deploy.xml through deployErrors. That helper
 * validates the whole project into a new workspace and keeps only the errors tied to the deploy
 * file. assertErrors then matches those errors against expected prefixes, and the counts must
 * agree exactly.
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
 * The deploy.xml rules of the local validation.
 */
public class DeployFileValidatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Validation covers the whole project, but only the errors recorded for the deploy file are
	 * returned, so problems in other files never change the count.
	 */
	private List<String> deployErrors(File project, String deploy) throws Exception {
		File deployFile = SdfTestProjects.write(project, "deploy.xml", deploy);
		return SdfTestProjects.errorKinds(SdfTestProjects.validate(project, tmp.newFolder()), deployFile);
	}

	/**
	 * The total must match exactly, but each prefix only needs some error that starts with it.
	 * When a prefix repeats, as with the two SdfObjectTagValueFileReferenceInvalidError entries,
	 * the count is what checks that both errors are there.
	 */
	private static void assertErrors(List<String> errors, String... expectedStarts) {
		assertEquals(errors.toString(), expectedStarts.length, errors.size());
		for (String expected : expectedStarts) {
			assertTrue(errors + " lacks " + expected, errors.stream().anyMatch(e -> e.startsWith(expected)));
		}
	}

	@Test
	public void listedFilesAndObjectsThatExistPass() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		SdfTestProjects.write(project, "FileCabinet/SuiteScripts/lib.js", "// lib");
		SdfTestProjects.write(project, "Objects/customlist_colors.xml",
				"<customlist scriptid=\"customlist_colors\"><name>Colors</name></customlist>");
		// Both paths were written just above, so the files entry and the objects entry resolve and
		// nothing is reported.
		assertEquals(Collections.emptyList(), deployErrors(project, "<deploy><files><path>~/FileCabinet/SuiteScripts/lib.js</path></files>"
				+ "<objects><path>~/Objects/customlist_colors.xml</path></objects></deploy>"));
	}

	@Test
	public void pathsThatDoNotExistAreReported() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		// Neither path exists, which gives one reference error for the files entry and one for the
		// objects entry.
		assertErrors(deployErrors(project, "<deploy><files><path>~/FileCabinet/SuiteScripts/none.js</path></files>"
				+ "<objects><path>~/Objects/customlist_none.xml</path></objects></deploy>"),
				"SdfObjectTagValueFileReferenceInvalidError", "SdfObjectTagValueFileReferenceInvalidError");
	}

	@Test
	public void pathsOutsideTheirFoldersAreReported() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		SdfTestProjects.write(project, "FileCabinet/SuiteScripts/.attributes/lib.js.attr.xml", "<file/>");
		// Three errors are expected. The files section points into Objects, the files section
		// points into the .attributes folder, and the objects section points into FileCabinet. The
		// two folder mix-ups give DeployFileInvalidReference, and the .attributes path has its own
		// error kind.
		assertErrors(deployErrors(project, "<deploy><files><path>~/Objects/*</path>"
				+ "<path>~/FileCabinet/SuiteScripts/.attributes/lib.js.attr.xml</path></files>"
				+ "<objects><path>~/FileCabinet/*</path></objects></deploy>"),
				"DeployFileInvalidReference", "CannotReferenceFilesUnderAttributesFolder", "DeployFileInvalidReference");
	}

	@Test
	public void suiteAppFilesOutsideItsApplicationFolderAreReported() throws Exception {
		File project = SdfTestProjects.createSuiteAppProject(tmp.getRoot());
		assertErrors(deployErrors(project, "<deploy><files><path>~/FileCabinet/SuiteScripts/*</path></files>"
				+ "<objects><path>~/Objects/*</path></objects></deploy>"), "DeployFileInvalidReference");
	}

	@Test
	public void structureOfTheDeployFileIsChecked() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		// Three structural errors are expected from this file: an invalid child tag, a missing
		// mandatory tag, and configuration appearing after files instead of as the first entry.
		assertErrors(deployErrors(project, "<deploy><files><path>~/FileCabinet/*</path></files>"
				+ "<configuration><path>~/AccountConfiguration/*</path></configuration><scripts/></deploy>"),
				"SdfObjectChildTagInvalidError", "SdfObjectMandatoryTagMissingError", "ConfigurationsMustBeFirstEntryInDeploy");
	}

	@Test
	public void configurationIsNotAllowedInSuiteApps() throws Exception {
		File project = SdfTestProjects.createSuiteAppProject(tmp.getRoot());
		// The only error is ConfigurationUnsupported; the objects entry beside it passes.
		assertErrors(deployErrors(project, "<deploy><configuration><path>~/AccountConfiguration/*</path></configuration>"
				+ "<objects><path>~/Objects/*</path></objects></deploy>"), "ConfigurationUnsupported");
	}
}
