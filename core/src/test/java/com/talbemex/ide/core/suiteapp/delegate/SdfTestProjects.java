package com.talbemex.ide.core.suiteapp.delegate;

import static org.junit.Assert.assertTrue;

import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.context.CreateNewProjectDelegateContext;
import com.talbemex.suiteapp.context.LocalValidationDelegateContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;

/**
 * Test support: projects made the way the createproject command makes them, and a local
 * validation run the way the validate command runs it.
 */
public final class SdfTestProjects {

	/** The index cache is keyed by project name for the whole process, so every project gets its own. */
	private static final AtomicInteger PROJECTS = new AtomicInteger();

	private SdfTestProjects() {
	}

	public static File createAccountCustomizationProject(File parent) throws Exception {
		// Each call takes the next number, so project names run demo1, demo2, ... across every
		// test in the process.
		return new CreateNewProjectDelegate().createAccountCustomizationProject(new CreateNewProjectDelegateContext.Builder()
				.withParentFolder(parent).withProjectName("demo" + PROJECTS.incrementAndGet()).buildACPProject()).getData();
	}

	public static File createSuiteAppProject(File parent) throws Exception {
		// The number goes into the project id, and the name stays Demo.
		return new CreateNewProjectDelegate().createSuiteAppProject(new CreateNewProjectDelegateContext.Builder()
				.withParentFolder(parent).withPublisherId("com.example").withProjectId("demo" + PROJECTS.incrementAndGet()).withProjectName("Demo")
				.withProjectVersion("1.0.0").buildSuiteAppProject()).getData();
	}

	public static File write(File project, String relativePath, String content) throws Exception {
		File file = new File(project, relativePath);
		// writeStringToFile creates any missing parent folders, so deep paths such as
		// FileCabinet/SuiteScripts/.attributes/... need no mkdirs.
		FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
		return file;
	}

	/** Runs the local validation; the map holds the errors found for each validated file. */
	public static Map<File, List<BaseSdfObjectError>> validate(File project, File workspace) {
		OperationResult<Map<File, List<BaseSdfObjectError>>> result = new LocalValidationDelegate(
				new ProjectService(new ManifestService())).validateLocal(new LocalValidationDelegateContext.Builder()
						.withProjectFolderOrZipFile(project).withWorkspaceFolder(workspace).withFrameworkVersion(1.0f)
						.withIndexProject(true).build());
		// A failed run stops the test and shows the delegate's messages. A successful run can
		// still hold validation errors in the map.
		assertTrue(String.valueOf(result.getErrorMessages()), result.isSuccessful());
		return result.getData();
	}

	/** The kinds of error found for one file, or for all files when file is null. */
	public static List<String> errorKinds(Map<File, List<BaseSdfObjectError>> errors, File file) {
		List<String> kinds = new ArrayList<>();
		errors.forEach((f, errs) -> {
			// file is compared with equals, so it must be built the same way as the map key, for
			// example new File(project, "manifest.xml").
			if (file == null || file.equals(f)) {
				// Each entry reads "ClassName code: message". Tests match its start against the
				// error class name.
				errs.forEach(e -> kinds.add(e.getClass().getSimpleName() + " " + e.getErrorCode() + ": " + e.getErrorMessage()));
			}
		});
		return kinds;
	}
}
