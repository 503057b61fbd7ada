/*
 * Loads SDF metadata: the main metadata document, its extensions and the static value lists, each
 * deserialised through XStreamUtil. The custom-metadata setting switches the main document and the
 * lists to a configured folder; otherwise they come from bundled resources. Bundled lists are
 * enumerated differently depending on whether the resources sit inside a jar or in a plain
 * directory. Further helpers derive the engine version from the project manifest, classify
 * fragment types, and look up a record type's data file and its extension.
 */
package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.metadata.AllowedType;
import com.talbemex.ide.core.sdf.metadata.Apply;
import com.talbemex.ide.core.sdf.metadata.Available;
import com.talbemex.ide.core.sdf.metadata.BaseAttribute;
import com.talbemex.ide.core.sdf.metadata.Condition;
import com.talbemex.ide.core.sdf.metadata.CustomField;
import com.talbemex.ide.core.sdf.metadata.DataFile;
import com.talbemex.ide.core.sdf.metadata.Feature;
import com.talbemex.ide.core.sdf.metadata.Field;
import com.talbemex.ide.core.sdf.metadata.FieldsType;
import com.talbemex.ide.core.sdf.metadata.FieldsTypeGroup;
import com.talbemex.ide.core.sdf.metadata.Group;
import com.talbemex.ide.core.sdf.metadata.GroupItem;
import com.talbemex.ide.core.sdf.metadata.Id;
import com.talbemex.ide.core.sdf.metadata.Mandatory;
import com.talbemex.ide.core.sdf.metadata.MediaType;
import com.talbemex.ide.core.sdf.metadata.Preference;
import com.talbemex.ide.core.sdf.metadata.ProjectType;
import com.talbemex.ide.core.sdf.metadata.RecordType;
import com.talbemex.ide.core.sdf.metadata.SdfMetadata;
import com.talbemex.ide.core.sdf.metadata.SdfMetadataExtensions;
import com.talbemex.ide.core.sdf.metadata.StaticList;
import com.talbemex.ide.core.sdf.metadata.SubrecordType;
import com.talbemex.ide.core.sdf.metadata.SubrecordTypeGroup;
import com.talbemex.ide.core.sdf.metadata.Value;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class SdfMetadataUtils {

	/**
	 * The custom file is read from the configured folder, and the bundled copy is used otherwise;
	 * each call parses the whole document again.
	 */
	public static SdfMetadata getSdfMetadata() throws Exception {
		InputStream inputStream = Settings.useCustomSdfMetadata()
				? new FileInputStream(
						new File(Settings.getSdfMetadataFolder() + File.separator + "sdf_metadata.xml"))
				: SdfMetadataUtils.class.getResourceAsStream("/sdf_metadata/sdf_metadata.xml");

		return (SdfMetadata) XStreamUtil.load(true, inputStream, SdfMetadata.class, MediaType.class, RecordType.class,
				BaseAttribute.class, Field.class, Mandatory.class, Available.class,
				Condition.class, CustomField.class, String.class, Condition.class, SubrecordTypeGroup.class,
				SubrecordType.class, FieldsTypeGroup.class, FieldsType.class, Feature.class, Group.class,
				GroupItem.class, Id.class, Preference.class, ProjectType.class, Apply.class, AllowedType.class);
	}

	/**
	 * Extensions always come from the bundled resource, whatever the custom-metadata setting.
	 */
	public static SdfMetadataExtensions getSdfMetadataExtensions() throws Exception {
		InputStream inputStream = SdfMetadataUtils.class
				.getResourceAsStream("/sdf_metadata/sdf_metadata_extensions.xml");

		return (SdfMetadataExtensions) XStreamUtil.load(true, inputStream, SdfMetadataExtensions.class,
				RecordType.class, BaseAttribute.class, Field.class, Mandatory.class, Available.class,
				Condition.class, CustomField.class, String.class, Condition.class, SubrecordTypeGroup.class,
				SubrecordType.class, FieldsTypeGroup.class, FieldsType.class, Feature.class, Group.class,
				GroupItem.class, Id.class);
	}

	public static List<StaticList> getSdfMetadataLists() throws Exception {
		if (Settings.useCustomSdfMetadata()) {
			return getListOfStaticFilesFromCustomFolder();
		}
		// Resources inside a jar have a "jar" URI that java.io.File cannot open, so they are
		// listed through a zip file system instead.
		URI resource = SdfMetadataUtils.class.getResource("/sdf_metadata").toURI();
		if (resource.getScheme().equals("jar")) {
			return getListOfStaticFilesFromJar();
		}
		return getListOfStaticFilesFromClassPath();
	}

	private static List<StaticList> getListOfStaticFilesFromJar() throws Exception {
		final List<StaticList> staticLists = new ArrayList<StaticList>();
		URI resource = SdfMetadataUtils.class.getResource("/sdf_metadata/list").toURI();

		// newFileSystem fails if a file system for the same jar is already open, so closing it
		// after the walk lets later calls create it again.
		FileSystem fileSystem = FileSystems.newFileSystem(resource, Collections.<String, String> emptyMap());
		final Path jarPath = fileSystem.getPath("/sdf_metadata/list");
		Files.walkFileTree(jarPath, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
				// Only the file name is passed on, and the list is reloaded as a classpath
				// resource under "/sdf_metadata/list/".
				staticLists.add(getStaticListObjectFromFileName(file.getFileName().toString()));
				return FileVisitResult.CONTINUE;
			}
		});
		fileSystem.close();
		return staticLists;
	}

	private static List<StaticList> getListOfStaticFilesFromClassPath() throws Exception {
		final List<StaticList> staticLists = new ArrayList<StaticList>();
		URI resource = SdfMetadataUtils.class.getResource("/sdf_metadata/list").toURI();
		// new File(URI) accepts only "file" URIs, which holds here because the jar case was
		// handled earlier.
		File sdfMetadataFolder = new File(resource);
		Arrays.stream(sdfMetadataFolder.listFiles())
				.forEach(file -> staticLists.add(getStaticListObjectFromFileName(file.getName())));
		return staticLists;
	}

	private static List<StaticList> getListOfStaticFilesFromCustomFolder() throws Exception {
		final List<StaticList> staticLists = new ArrayList<StaticList>();
		// The main metadata document and its schema share the custom folder, so they are excluded;
		// every other file there is parsed as a list.
		final List<String> excludeFiles = Arrays.asList("sdf_metadata.xml", "sdf_metadata.xsd");
		File sdfMetadataFolder = new File(Settings.getSdfMetadataFolder());
		if (sdfMetadataFolder.exists() && sdfMetadataFolder.isDirectory()) {
			Arrays.stream(sdfMetadataFolder.listFiles())
					.filter(file -> excludeFiles.stream().noneMatch(excludeFile -> excludeFile.equals(file.getName())))
					.forEach(file -> staticLists.add(getStaticListObjectFromFile(file)));
		} else {
			throw new FileNotFoundException(sdfMetadataFolder.toString() + " folder does not exist.");
		}
		return staticLists;
	}

	/**
	 * The list id is the file base name, so "countries.xml" gives id "countries". Any failure is
	 * logged and returns null, which the callers still add to their lists.
	 */
	private static StaticList getStaticListObjectFromFileName(String fileName) {
		StaticList staticList = null;
		try {
			InputStream inputStream = SdfMetadataUtils.class
					.getResourceAsStream("/sdf_metadata/list/" + fileName);

			staticList = (StaticList) XStreamUtil.load(inputStream, StaticList.class,
					Value.class);

			staticList.setId(FilenameUtils.getBaseName(fileName));
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return staticList;
	}

	private static StaticList getStaticListObjectFromFile(File file) {
		StaticList staticList = null;
		try {
			InputStream inputStream = new FileInputStream(file);

			staticList = (StaticList) XStreamUtil.load(inputStream, StaticList.class,
					Value.class);

			staticList.setId(FilenameUtils.getBaseName(file.getName()));
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return staticList;
	}

	/**
	 * Falls back to 1 when the manifest cannot be read or its engine version is not a number;
	 * "2.0" parses to 2.0f.
	 */
	public static float getEngineVersion(final File projectFolder) {
		float engineVersion = 1;
		try {
			ManifestService manifestService = new ManifestService();
			engineVersion = Float.parseFloat(manifestService.getEngineVersion(projectFolder));
		} catch (Exception e) {
			// keep the default engine version
		}
		return engineVersion;
	}

	/**
	 * Any of the three fragment variants counts, whereas isFragmentTypeSelection accepts only the
	 * selection variant.
	 */
	public static boolean isFragmentType(Type type) {
		return Type.FRAGMENT.equals(type) || Type.FRAGMENT_SELECTION.equals(type)
				|| Type.FRAGMENT_COLLECTION.equals(type);
	}

	public static boolean isFragmentTypeSelection(Type type) {
		return Type.FRAGMENT_SELECTION.equals(type);
	}

	/**
	 * Returns null for a record type absent from the metadata; the full metadata is loaded on
	 * every call.
	 */
	public static DataFile getDataFile(String recordType) throws Exception {
		SdfMetadata sdfMetadata = getSdfMetadata();
		RecordType recordTypeObject = sdfMetadata.getRecordType(recordType);
		if (recordTypeObject == null) {
			return null;
		}
		return recordTypeObject.getDataFile();
	}

	/**
	 * A data file extension "csv" is returned as ".csv"; missing data files and load errors both
	 * give null, with errors logged at debug level.
	 */
	public static String getDataFileExtension(String recordType) {
		try {
			DataFile dataFile = getDataFile(recordType);
			if (dataFile == null) {
				return null;
			} else {
				return "." + dataFile.getExtension();
			}
		} catch (Exception e) {
			Log.debug(ErrorUtil.getStacktrace(e));
			return null;
		}
	}
}
