/*
 * Converts the SuiteApp index to and from XML through XStreamUtil and writes it to disk. Each
 * conversion passes the index class plus every nested element type so XStream can map their
 * aliases. Saving sorts three of its lists first, then writes the serialized text.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.talbemex.ide.util.XStreamUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.IOException;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Reads and persists to filesystem the index file of SuiteApp
 */
@XStreamAlias("suiteappindex")
public class SuiteAppIndex extends SdfIndex {

	/**
	 * The cast relies on the XML root mapping to SuiteAppIndex; any other root type causes a
	 * ClassCastException.
	 */
	public static SuiteAppIndex fromXml(String xml) {
		return (SuiteAppIndex) XStreamUtil.fromXML(xml,
				SuiteAppIndex.class, ScriptIds.class, ScriptId.class,
				Files.class, java.io.File.class, CustomFields.class, CustomField.class,
				CustomLists.class, CustomList.class, CustomListValues.class,
				CustomListValue.class, DeployFiles.class, DeployFile.class,
				DeployFileObjectPaths.class, AttributeFilesObject.class,
				AttributeFile.class, ManifestFile.class,
				ManifestDependencies.class, ManifestApplications.class,
				ManifestApplication.class, ManifestApplicationObjects.class,
				ManifestApplicationObject.class, CustomSegments.class,
				CustomSegment.class, CustomSegmentApplications.class,
				CustomSegmentApplication.class);
	}

	public static String toXML(SuiteAppIndex suiteAppIndex) {

		return XStreamUtil.toXML(suiteAppIndex, SuiteAppIndex.class, ScriptIds.class,
				ScriptId.class, Files.class, java.io.File.class, CustomFields.class,
				CustomField.class, CustomLists.class, CustomList.class,
				CustomListValues.class, CustomListValue.class,
				DeployFiles.class, DeployFile.class,
				DeployFileObjectPaths.class, ManifestFile.class,
				ManifestDependencies.class, ManifestApplications.class,
				ManifestApplication.class, ManifestApplicationObjects.class,
				ManifestApplicationObject.class, CustomSegments.class,
				CustomSegment.class, CustomSegmentApplications.class,
				CustomSegmentApplication.class);
	}

	public void save(String filename) throws IOException {
		// This check runs only when JVM assertions are enabled.
		assert !StringUtils.isEmpty(filename);

		// Sorting files, script ids and custom fields gives a stable element order, so equal
		// content saves as identical XML; their element types must be Comparable.
		Collections.sort(getFiles().getFiles());
		Collections.sort(getScriptIds().getScriptIds());
		Collections.sort(getCustomFields().getCustomFields());

		// FileUtils creates missing parent folders and overwrites any existing file, using the
		// platform default encoding because no charset is given.
		FileUtils.writeStringToFile(new java.io.File(filename), toXML(this));
	}
}
