/*
 * Checks how missing dependencies are found and written into manifest.xml. projectWithReferences
 * adds three objects: a saved search naming customlist_colors, a client script using
 * /SuiteScripts/cs.js, and a custom record, which brings in the CUSTOMRECORDS feature. context
 * indexes the project again on every call, so files written or deleted beforehand are seen.
 * missing runs ListDependenciesDelegate, AddDependenciesDelegate writes the manifest, and
 * ManifestModel reads it back. strings turns results into a sorted list, so results compare
 * against MISSING regardless of set order.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteAppIndexUtil;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.FeatureDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.FileDependency;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.context.DependenciesContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dependency rules of the listmissingdependencies and adddependencies commands.
 */
public class AddDependenciesDelegateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A null dependency set makes addDependencies add everything missing, as
	 * allMissingDependenciesAreAddedToTheManifest shows. A given set limits it to those entries.
	 */
	private static DependenciesContext context(File project, Set<Dependency> dependencies) throws Exception {
		return new DependenciesContext.Builder().withProjectFolder(project)
				.withSdfIndex(new SuiteCloudIndexService().indexProject(project)).withDependencies(dependencies).build();
	}

	/**
	 * Fails the test at once if listing did not succeed, so callers can use the data directly.
	 */
	private static Set<Dependency> missing(File project) throws Exception {
		OperationResult<Set<Dependency>> result = new ListDependenciesDelegate().listMissingDependencies(context(project, null));
		assertTrue(result.isSuccessful());
		return result.getData();
	}

	/**
	 * Nothing in the project defines customlist_colors until a test writes
	 * Objects/customlist_colors.xml, so this reference starts out missing.
	 */
	private static final String SEARCH = "<savedsearch scriptid=\"customsearch_cars\">"
			+ "<dependencies><dependency>[scriptid=customlist_colors]</dependency></dependencies></savedsearch>";
	private static final String SCRIPT = "<clientscript scriptid=\"customscript_cs\">"
			+ "<name>Client</name><scriptfile>[/SuiteScripts/cs.js]</scriptfile></clientscript>";
	/**
	 * When this file is deleted, the feature entry disappears from the missing list, so this
	 * record is what brings in CUSTOMRECORDS.
	 */
	private static final String RECORD = "<customrecordtype scriptid=\"customrecord_car\"><recordname>Car</recordname></customrecordtype>";
	/**
	 * Kept in the sorted order that strings produces: "Feature" sorts before "File" because e
	 * comes before i, and "[" (0x5B) sorts after the uppercase F.
	 */
	private static final List<String> MISSING = Arrays.asList("Feature - CUSTOMRECORDS:required", "File - /SuiteScripts/cs.js",
			"[Object - scriptid=customlist_colors]");

	private static void writeObjects(File project) throws Exception {
		SdfTestProjects.write(project, "Objects/customsearch_cars.xml", SEARCH);
		SdfTestProjects.write(project, "Objects/customscript_cs.xml", SCRIPT);
		SdfTestProjects.write(project, "Objects/customrecord_car.xml", RECORD);
	}

	private static File projectWithReferences(File parent) throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(parent);
		writeObjects(project);
		return project;
	}

	/**
	 * A dependency can give several strings, so all of them are flattened before sorting.
	 */
	private static List<String> strings(Set<Dependency> dependencies) {
		List<String> strings = new ArrayList<>();
		dependencies.forEach(d -> strings.addAll(d.getDependencyString()));
		Collections.sort(strings);
		return strings;
	}

	@Test
	public void referencesMissingFromTheProjectAreListed() throws Exception {
		assertEquals(MISSING, strings(missing(projectWithReferences(tmp.getRoot()))));
	}

	@Test
	public void referencesFoundInTheProjectAreNotListed() throws Exception {
		File project = projectWithReferences(tmp.getRoot());
		// Removing the record removes the feature need; adding the script file and the list
		// resolves the other two entries.
		new File(project, "Objects/customrecord_car.xml").delete();
		SdfTestProjects.write(project, "FileCabinet/SuiteScripts/cs.js", "// cs");
		SdfTestProjects.write(project, "Objects/customlist_colors.xml",
				"<customlist scriptid=\"customlist_colors\"><name>Colors</name></customlist>");
		assertEquals(Collections.emptyList(), strings(missing(project)));
	}

	@Test
	public void suiteAppsGetNoFileOrProjectObjectDependencies() throws Exception {
		File project = SdfTestProjects.createSuiteAppProject(tmp.getRoot());
		writeObjects(project);
		// The same three objects in a SuiteApp project give only the feature, which is
		// MISSING.subList(0, 1).
		assertEquals(MISSING.subList(0, 1), strings(missing(project)));
	}

	@Test
	public void allMissingDependenciesAreAddedToTheManifest() throws Exception {
		File project = projectWithReferences(tmp.getRoot());
		OperationResult<Set<Dependency>> result = new AddDependenciesDelegate().addDependencies(context(project, null));
		assertTrue(result.isSuccessful());
		assertEquals(MISSING, strings(result.getData()));

		ManifestModel manifest = new ManifestModel(new File(project, "manifest.xml"));
		assertEquals(Collections.singletonList("CUSTOMRECORDS"), manifest.getFeatures("true"));
		assertTrue(manifest.filePathDependencyExists("/SuiteScripts/cs.js"));
		assertTrue(manifest.objectReferenceDependencyExists("customlist_colors"));
		// After adding, nothing is missing, and the rewritten manifest raises no validation error.
		assertEquals(Collections.emptyList(), strings(missing(project)));
		assertEquals(Collections.emptyList(), SdfTestProjects.errorKinds(
				SdfTestProjects.validate(project, tmp.newFolder()), new File(project, "manifest.xml")));
	}

	@Test
	public void onlyTheGivenDependenciesAreAdded() throws Exception {
		File project = projectWithReferences(tmp.getRoot());
		new AddDependenciesDelegate().addDependencies(
				context(project, new HashSet<>(Collections.singleton(new FileDependency("/SuiteScripts/cs.js")))));

		ManifestModel manifest = new ManifestModel(new File(project, "manifest.xml"));
		assertTrue(manifest.filePathDependencyExists("/SuiteScripts/cs.js"));
		// Only the file entry was given, so the feature (index 0) and the object (index 2) are
		// still missing.
		assertEquals(Arrays.asList(MISSING.get(0), MISSING.get(2)), strings(missing(project)));
	}

	@Test
	public void aFeatureTheManifestHasIsNotAddedAgain() throws Exception {
		File project = projectWithReferences(tmp.getRoot());
		File workspace = tmp.newFolder();
		// SuiteAppService.addDependencies takes this workspace folder, so the SDF metadata is
		// loaded into it first.
		SdfMetadataUtils.loadSdfMetadataIntoWorkspace(workspace.getPath());
		// the plug-in's Add Missing Dependencies twice, then the command lines' adddependencies -feature
		SuiteAppService plugin = SuiteAppServiceFactory.getSuiteAppService(null, null);
		plugin.addDependencies(workspace, project, SuiteAppIndexUtil.indexProject(project));
		plugin.addDependencies(workspace, project, SuiteAppIndexUtil.indexProject(project));
		new AddDependenciesDelegate().addDependencies(
				context(project, new HashSet<>(Collections.singleton(new FeatureDependency("CUSTOMRECORDS", true)))));
		// Three additions leave a single CUSTOMRECORDS entry, so none of them wrote the feature
		// again.
		assertEquals(Collections.singletonList("CUSTOMRECORDS"), new ManifestModel(new File(project, "manifest.xml")).getFeatures(null));
	}
}
