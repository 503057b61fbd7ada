/*
 * Writes AccountConfiguration/features.xml into a fresh account customization project, validates
 * the project, and looks only at the errors tied to that file. A feature with both id and status
 * gives no error. A feature without an id gives exactly one missing-tag error, and that error
 * names id.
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

	@Test
	public void featureWithoutIdIsReported() throws Exception {
		File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());
		File features = SdfTestProjects.write(project, "AccountConfiguration/features.xml",
				"<features><feature><status>ENABLED</status></feature></features>");
		// Filtering by the features file keeps errors from elsewhere in the project out of the
		// count of one.
		List<String> errors = SdfTestProjects.errorKinds(SdfTestProjects.validate(project, tmp.newFolder()), features);
		assertEquals(errors.toString(), 1, errors.size());
		// The suffix ": id" ties the missing-tag error to the id element. The status element is
		// present and must not be the one reported.
		assertTrue(errors.get(0), errors.get(0).startsWith("SdfObjectMandatoryTagMissingError") && errors.get(0).endsWith(": id"));
	}
}
