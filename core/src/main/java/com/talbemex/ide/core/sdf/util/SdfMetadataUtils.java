/*
 * Locates, extracts and reads SDF metadata kept per engine version under a workspace folder, at
 * <workspace>/suiteapp/metadata/<version>/ with sdf_metadata.xml inside and a "list" folder of
 * static-list XML files. loadSdfMetadataIntoWorkspace wipes the 1.0 folder and unpacks the bundled
 * sdf_metadata.zip into it. getSdfMetadata and getSdfMetadataLists then deserialize those files
 * through XStreamUtil. The getDataFile overloads read that metadata to find a record type's data
 * file, and the one without a workspace argument extracts the metadata first when the main file is
 * absent. Small helpers classify fragment types and read a project's engine version, falling back
 * to 1.0.
 */
package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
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
import com.talbemex.ide.core.sdf.metadata.StaticList;
import com.talbemex.ide.core.sdf.metadata.SubrecordType;
import com.talbemex.ide.core.sdf.metadata.SubrecordTypeGroup;
import com.talbemex.ide.core.sdf.metadata.Value;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class SdfMetadataUtils {

	public static SdfMetadata getSdfMetadata(File sdfMetadataDirectory) throws Exception {
		
		File sdfMetadataFile = new File(sdfMetadataDirectory, "sdf_metadata.xml");
		
		// The stream and the listed metadata classes are passed to XStreamUtil, and the result is
		// cast to SdfMetadata, so a file whose root maps to another type fails here with
		// ClassCastException.
		return (SdfMetadata) XStreamUtil.load(true, 
				new FileInputStream(sdfMetadataFile), 
				SdfMetadata.class, 
				MediaType.class,
				RecordType.class,
				BaseAttribute.class,
				Field.class,
				Mandatory.class,
				Available.class,
				Condition.class,
				CustomField.class,
				String.class,
				Condition.class,
				SubrecordTypeGroup.class,
				SubrecordType.class,
				FieldsTypeGroup.class,
				FieldsType.class,
				Feature.class,
				Group.class,
				GroupItem.class,
				Id.class,
				Preference.class,
				ProjectType.class,
				Apply.class,
				AllowedType.class
		);
	}
	
	public static List<StaticList> getSdfMetadataLists(File sdfMetadataDirectory) throws FileNotFoundException, Exception {
		
		// The false flag makes this non-recursive, so only .xml files directly inside the folder
		// are read; each one becomes one StaticList.
		Collection<File> sdfMetadataListFiles = FileUtils.listFiles(sdfMetadataDirectory, new String[] { "xml" }, false);
		List<StaticList> sdfMetadataLists = new ArrayList<>();
		
		for (File sdfMetadataListFile: sdfMetadataListFiles) {
			
			StaticList staticList = (StaticList) XStreamUtil.load(new FileInputStream(sdfMetadataListFile),
					StaticList.class,
					Value.class
			);
			
			// The list id is the file name without its extension
			String fileName = sdfMetadataListFile.getName();
			// The file name supplies the id, e.g. a file named countries.xml gets the id
			// "countries", so renaming a list file changes the id it is looked up by.
			staticList.setId(FilenameUtils.getBaseName(fileName));
			
			sdfMetadataLists.add(staticList);
		}
		
		return sdfMetadataLists;
	}
	
	public static String getMetadataFileParentFolderPath(String workspaceFolder, float engineVersion) {
		// String.valueOf turns a null workspace into the text "null", and the float is appended in
		// its string form. For example, "/ws" with 1.0f gives "/ws/suiteapp/metadata/1.0/" where
		// the separator is '/'. The trailing separator lets the callers below append a name
		// directly.
		return new StringBuilder(String.valueOf(workspaceFolder)).append(File.separator)
				.append("suiteapp").append(File.separator).append("metadata")
				.append(File.separator).append(engineVersion).append(File.separator)
				.toString();
	}
	
	public static File getMetadataFileParentFolder(String workspaceFolder, float engineVersion) {
		return new File(SdfMetadataUtils.getMetadataFileParentFolderPath(workspaceFolder, engineVersion));
	}
	
	public static String getMetadataFilePath(String workspaceFolder, float engineVersion) {
		return new StringBuilder(getMetadataFileParentFolderPath(workspaceFolder, engineVersion)).append("sdf_metadata.xml").toString();
	}
	
	public static String getMetadataListDirectoryPath(String workspaceFolder, float engineVersion) {
		// Unlike the parent path, this has no trailing separator, e.g.
		// "/ws/suiteapp/metadata/1.0/list".
		return new StringBuilder(getMetadataFileParentFolderPath(workspaceFolder, engineVersion)).append("list").toString();
	}

	public static void unzipSdfMetadata(File metadataFolder) throws Exception {

		// unzip sdf_metadata.zip file
		File tempZipFile = File.createTempFile("sdf_metadata.zip", ".zip", metadataFolder);
		// The temporary copy is created inside the target folder itself. It is removed by the
		// delete in the finally block, with deleteOnExit as a second route if that delete does not
		// take effect.
		tempZipFile.deleteOnExit();

		InputStream isSdfMetadataZip = null;
		OutputStream osSdfMetadataZip = null;
				
		try {
			// The zip is read as a class-path resource resolved relative to the package of
			// SdfMetadata.
			isSdfMetadataZip = SdfMetadata.class.getResourceAsStream("sdf_metadata.zip");
			osSdfMetadataZip = new FileOutputStream(tempZipFile);
			IOUtils.copy(isSdfMetadataZip, osSdfMetadataZip);

			FileUtil.unzip(tempZipFile, metadataFolder);
		} finally {
			if (isSdfMetadataZip != null) {
				isSdfMetadataZip.close();
			}
			if (osSdfMetadataZip != null) {
				osSdfMetadataZip.close();
			}
			// Deleting in finally removes the temporary zip whether extraction succeeded or threw,
			// while the extracted files stay in metadataFolder.
			tempZipFile.delete();
		}
	}	
	
	public static File getDefaultSdfMetadataFolder(File parentFolder) {
		// The int 1 widens to 1.0f, so this is the ".../metadata/1.0/" folder, created with any
		// missing parents.
		File defaultSdfMetadataFolder = new File(getMetadataFileParentFolderPath(parentFolder.getAbsolutePath(), 1));
		
		if (!defaultSdfMetadataFolder.exists()) {
			defaultSdfMetadataFolder.mkdirs();
		}
		
		return defaultSdfMetadataFolder;
	}

	public static float getEngineVersion(File projectFolder) {
		
		float engineVersion = 1.0f;
		try {
			// Any exception, such as a missing or non-numeric version string, leaves the 1.0
			// default in place; a string such as "2.0" yields 2.0f.
			engineVersion = Float.parseFloat(SuiteAppUtil.getEngineVersion(projectFolder));
		} catch (Exception e) {
		}
		
		return engineVersion;
	}
	
	public static boolean isFragmentType(Type type) {
		
		// FRAGMENT_SELECTION is accepted here as well as in isFragmentTypeSelection, so every
		// selection type is also a fragment type.
		if (Type.FRAGMENT.equals(type) || Type.FRAGMENT_SELECTION.equals(type) || Type.FRAGMENT_COLLECTION.equals(type)) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isFragmentTypeSelection(Type type) {
		if (Type.FRAGMENT_SELECTION.equals(type)) {
			return true;
		}	
		return false;
	}
	
	public static File loadSdfMetadataIntoWorkspace(String workspaceFolder) throws Exception {
		
		/*
		 * Extract the metadata file into the workspace (under metadata/1.0). The folder is erased and re-written each time.
		 */
		File workspaceMetadataDefaultFolder = new File(SdfMetadataUtils.getMetadataFileParentFolderPath(workspaceFolder, 1));
		
		// The old folder is removed first so files from an earlier extraction do not remain;
		// deleteQuietly swallows failures instead of throwing.
		if(workspaceMetadataDefaultFolder.exists()) {
			FileUtils.deleteQuietly(workspaceMetadataDefaultFolder);
		}
	
		workspaceMetadataDefaultFolder.mkdirs();
		
		SdfMetadataUtils.unzipSdfMetadata(workspaceMetadataDefaultFolder);
		
		return workspaceMetadataDefaultFolder;
	}
	
	public static DataFile getDataFile(String workspaceFolder, float engineVersion, String recordType) throws Exception {

		SdfMetadata sdfMetadata;
		// Every call parses sdf_metadata.xml from disk again; nothing is cached here.
		sdfMetadata = SdfMetadataUtils.getSdfMetadata(getMetadataFileParentFolder(workspaceFolder, engineVersion));

		RecordType recordTypeObject = sdfMetadata.getRecordType(recordType);

		// Null means the metadata has no record type with this name.
		if (recordTypeObject == null) {
			return null;
		}

		DataFile dataFile = recordTypeObject.getDataFile();

		return dataFile;
	}
	
	/**
	 * The data file of a record type in the version 1.0 metadata of the workspace folder the
	 * metadata is used from, extracting the metadata there first when it is not there yet.
	 */
	public static DataFile getDataFile(String recordType) throws Exception {
		String workspaceFolder = SdfCodeCompletion.getMetadataWorkspaceFolder();
		// Extraction happens only when sdf_metadata.xml is missing for version 1.0; an existing
		// extraction is reused as it is.
		if (!new File(getMetadataFilePath(workspaceFolder, 1.0f)).exists()) {
			loadSdfMetadataIntoWorkspace(workspaceFolder);
		}
		return getDataFile(workspaceFolder, 1.0f, recordType);
	}
	
	public static String getDataFileExtension(String workspaceFolder, float engineVersion, String recordType) {
		String dataFileExtension = null;
	
		try {
			DataFile dataFile = getDataFile(workspaceFolder, engineVersion, recordType);
			// A leading dot is added, so an extension "xml" becomes ".xml"; an unknown record type
			// gives null, and any exception is logged at debug level and also gives null.
			dataFileExtension = dataFile == null ? null : "." + dataFile.getExtension();

		} catch (Exception e) {
			Log.debug(ErrorUtil.getStacktrace(e));
		}
		
		return dataFileExtension;
	}
}
