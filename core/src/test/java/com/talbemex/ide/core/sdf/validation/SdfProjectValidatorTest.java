/*
 * Checks the requirements step that stops a project command before it starts. The validator runs
 * the deploy.xml check, then the manifest.xml check, and reports failures as one
 * SdfProjectRequirementsException. failureLines splits that message into lines, one per failed
 * file in the tests here. A missing or malformed deploy.xml gives a single line, while wrong root
 * elements in both files give two lines in check order.
 */
package com.talbemex.ide.core.sdf.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talbemex.ide.core.sdf.validation.error.SdfProjectRequirementsException;
import com.talbemex.ide.core.suiteapp.delegate.SdfTestProjects;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project requirements every project command checks first (deploy.xml, then manifest.xml).
 */
public class SdfProjectValidatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final SdfProjectValidator validator = new SdfProjectValidator(
			Arrays.asList(new SdfProjectDeployFileValidator(), new SdfProjectManifestFileValidator()));

	private File project;

	@Before
	public void createProject() throws Exception {
		project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
	}

	/**
	 * fail always throws an AssertionError that the catch does not handle. The return null is only
	 * there because Java requires the method to return a value.
	 */
	private String[] failureLines() {
		try {
			validator.validateProjectRequirements(project);
			fail("requirements met");
			return null;
		} catch (SdfProjectRequirementsException e) {
			// \R matches any line break, including \n and \r\n, so the split works whichever
			// separator the message uses.
			return e.getMessage().split("\\R");
		}
	}

	@Test
	public void createdProjectsMeetTheRequirements() throws Exception {
		validator.validateProjectRequirements(project);
		validator.validateProjectRequirements(SdfTestProjects.createSuiteAppProject(tmp.getRoot()));
	}

	@Test
	public void missingDeployFileIsReported() throws Exception {
		new File(project, "deploy.xml").delete();
		String[] lines = failureLines();
		assertEquals(1, lines.length);
		// The line must contain the absolute project path as well as the file name.
		assertTrue(lines[0], lines[0].contains("deploy.xml") && lines[0].contains(project.getAbsolutePath()));
	}

	@Test
	public void malformedDeployFileIsReported() throws Exception {
		// The objects element is never closed, so the file cannot be parsed, and that is reported
		// as one line naming deploy.xml.
		SdfTestProjects.write(project, "deploy.xml", "<deploy><objects></deploy>");
		String[] lines = failureLines();
		assertEquals(1, lines.length);
		assertTrue(lines[0], lines[0].contains("deploy.xml"));
	}

	@Test
	public void wrongRootElementsOfBothFilesAreAllReported() throws Exception {
		SdfTestProjects.write(project, "deploy.xml", "<build/>");
		SdfTestProjects.write(project, "manifest.xml", "<project projecttype=\"ACCOUNTCUSTOMIZATION\"/>");
		String[] lines = failureLines();
		// Both files appear, so a failed deploy check does not keep the manifest check from
		// running.
		assertEquals(2, lines.length);
		assertTrue(lines[0], lines[0].contains("deploy.xml") && lines[0].contains("build"));
		assertTrue(lines[1], lines[1].contains("manifest.xml") && lines[1].contains("project"));
	}
}
