package com.talbemex.ide.core.sdf.validation;

import static org.junit.Assert.assertEquals;

import com.talbemex.ide.core.suiteapp.delegate.SdfTestProjects;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The features file of the account configuration, checked against the group types of the SDF
 * metadata.
 */
public class FeaturesFileTagValidatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void importedFeaturesFilePasses() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		File features = SdfTestProjects.write(project, "AccountConfiguration/features.xml",
				"<features><feature><id>CUSTOMRECORDS</id><status>ENABLED</status></feature></features>");
		assertEquals(Collections.emptyList(), SdfTestProjects.errorKinds(SdfTestProjects.validate(project, tmp.newFolder()), features));
	}
}
