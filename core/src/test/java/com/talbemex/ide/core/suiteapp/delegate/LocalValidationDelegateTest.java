/*
 * Checks project-level rules of the local validation. Most tests go through
 * SdfTestProjects.validate, which returns errors keyed by file, and then read one key with
 * errorKinds. Freshly created projects of both types must be free of errors. Each broken project
 * must give exactly the expected kind on the expected file. The last test builds
 * LocalValidationDelegate directly so that installation preferences are checked as well.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import static com.talbemex.ide.core.suiteapp.delegate.SdfTestProjects.errorKinds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.context.LocalValidationDelegateContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project level rules of the local validation that the validate, deploy and package commands
 * run.
 */
public class LocalValidationDelegateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Passes null as the file to errorKinds, the form used here when a test looks at the project
	 * as a whole and not at one file.
	 */
	private List<String> errorsOf(File project) throws Exception {
		return errorKinds(SdfTestProjects.validate(project, tmp.newFolder()), null);
	}

	@Test
	public void createdAccountCustomizationProjectValidatesCleanly() throws Exception {
		assertEquals(Collections.emptyList(), errorsOf(SdfTestProjects.createAccountCustomizationProject(tmp.getRoot())));
	}

	@Test
	public void createdSuiteAppProjectValidatesCleanly() throws Exception {
		assertEquals(Collections.emptyList(), errorsOf(SdfTestProjects.createSuiteAppProject(tmp.getRoot())));
	}

	@Test
	public void missingObjectsFolderIsReported() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		FileUtils.deleteDirectory(new File(project, "Objects"));
		List<String> errors = errorsOf(project);
		assertEquals(errors.toString(), 1, errors.size());
		// Deleting Objects gives exactly one error, and it names the missing folder.
		assertTrue(errors.get(0), errors.get(0).startsWith("MissingMandatoryFolderError") && errors.get(0).contains("Objects"));
	}

	@Test
	public void invalidProjectTypeIsReported() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		SdfTestProjects.write(project, "manifest.xml",
				"<manifest projecttype=\"CUSTOMIZATION\"><projectname>demo</projectname><frameworkversion>1.0</frameworkversion></manifest>");
		List<String> errors = errorKinds(SdfTestProjects.validate(project, tmp.newFolder()), new File(project, "manifest.xml"));
		assertEquals(errors.toString(), 1, errors.size());
		assertTrue(errors.get(0), errors.get(0).startsWith("ManifestProjectTypeInvalid"));
	}

	@Test
	public void missingManifestStopsTheValidation() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		new File(project, "manifest.xml").delete();
		// Objects is deleted as well, yet only the project key with one manifest error comes back.
		// A missing manifest ends the validation before the folder check runs.
		FileUtils.deleteDirectory(new File(project, "Objects"));
		Map<File, List<BaseSdfObjectError>> errors = SdfTestProjects.validate(project, tmp.newFolder());
		assertEquals(errors.keySet().toString(), Collections.singleton(project), errors.keySet());
		List<String> projectErrors = errorKinds(errors, project);
		assertEquals(projectErrors.toString(), 1, projectErrors.size());
		assertTrue(projectErrors.get(0), projectErrors.get(0).startsWith("GenericDoesNotExists") && projectErrors.get(0).contains("manifest.xml"));
	}

	@Test
	public void filesNotAllowedInAccountCustomizationProjectsAreReported() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		SdfTestProjects.write(project, "scriptidchanges.xml", "<scriptidchanges/>");
		// The error is keyed to the project folder rather than to scriptidchanges.xml, and it
		// names the file.
		List<String> errors = errorKinds(SdfTestProjects.validate(project, tmp.newFolder()), project);
		assertEquals(errors.toString(), 1, errors.size());
		assertTrue(errors.get(0), errors.get(0).startsWith("EspFileNotAllowed") && errors.get(0).contains("scriptidchanges.xml"));
	}

	@Test
	public void attributeFileOfMissingFileIsReported() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		// The attributes file describes gone.js, which does not exist under SuiteScripts. Only the
		// presence of the error kind is checked, so other errors on this file do not matter.
		File attributes = SdfTestProjects.write(project, "FileCabinet/SuiteScripts/.attributes/gone.js.attr.xml",
				"<file><description>gone</description></file>");
		List<String> errors = errorKinds(SdfTestProjects.validate(project, tmp.newFolder()), attributes);
		assertTrue(errors.toString(), errors.toString().contains("FileReferencedAttributeFileMissing"));
	}

	@Test
	public void scriptIdChangeForALaterVersionThanTheManifestIsReported() throws Exception {
		File project = SdfTestProjects.createSuiteAppProject(tmp.getRoot());
		String manifest = FileUtils.readFileToString(new File(project, "manifest.xml"), StandardCharsets.UTF_8);
		// The manifest version becomes 1.9.0 while the change below is for 1.10.0. Compared part
		// by part, 10 is greater than 9, so the change is for a later version even though "1.10.0"
		// sorts before "1.9.0" as a string.
		SdfTestProjects.write(project, "manifest.xml", manifest.replace("<projectversion>1.0.0</projectversion>", "<projectversion>1.9.0</projectversion>"));
		File changes = SdfTestProjects.write(project, "scriptidchanges.xml", "<scriptidchanges><scriptidchange projectversion=\"1.10.0\">"
				+ "<object scriptid=\"customlist_colors\" type=\"customlist\"><change from=\"customlist_old\" to=\"customlist_colors\"/></object>"
				+ "</scriptidchange></scriptidchanges>");
		List<String> errors = errorKinds(SdfTestProjects.validate(project, tmp.newFolder()), changes);
		assertEquals(errors.toString(), 1, errors.size());
		assertTrue(errors.get(0), errors.get(0).startsWith("AppVersionMustBeGreaterThanManifestAppVersion"));
	}

	@Test
	public void hidingApplyWithoutActionHasItsPathsChecked() throws Exception {
		File project = SdfTestProjects.createSuiteAppProject(tmp.getRoot());
		// The path lies in the SuiteApps folder named after the project folder, and the file is
		// written there just below.
		String path = "~/FileCabinet/SuiteApps/" + project.getName() + "/lib.js";
		SdfTestProjects.write(project, "FileCabinet/SuiteApps/" + project.getName() + "/lib.js", "// lib");
		// The apply block has no action and lists the same path twice.
		File hiding = SdfTestProjects.write(project, "InstallationPreferences/hiding.xml", "<preference type=\"HIDING\" defaultAction=\"UNHIDE\">"
				+ "<apply><path>" + path + "</path><path>" + path + "</path></apply></preference>");
		// Building the delegate directly lets the context turn on
		// withApplyInstallationPreferences, so hiding.xml is checked too.
		OperationResult<Map<File, List<BaseSdfObjectError>>> result = new LocalValidationDelegate(new ProjectService(new ManifestService()))
				.validateLocal(new LocalValidationDelegateContext.Builder().withProjectFolderOrZipFile(project).withWorkspaceFolder(tmp.newFolder())
						.withFrameworkVersion(1.0f).withIndexProject(true).withApplyInstallationPreferences(true).build());
		List<String> errors = errorKinds(result.getData(), hiding);
		// One SDF0035 error per path entry, so the duplicated path gives two.
		assertEquals(errors.toString(), 2, errors.size());
		assertTrue(errors.toString(), errors.stream().allMatch(e -> e.startsWith("SdfObjectError SDF0035")));
	}
}
