package com.talbemex.ide.eclipse.file.attributes;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.project.IProjectSettings;
import com.talbemex.ide.core.project.data.FileAttributes;
import com.talbemex.ide.core.project.data.FolderAttributes;
import com.talbemex.ide.core.project.data.ProjectSettingsXmlData;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.core.webservice.data.FolderEntry;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.webservices.documents.filecabinet_2017_1.types.TextFileEncoding;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ProjectSettingsXml implements IProjectSettings {
	
	public static final Map<String, SoftReference<ProjectSettingsXml>> cacheProjectSettingsXml = new HashMap<String, SoftReference<ProjectSettingsXml>>();
	
	protected IProject project;
	protected boolean projectXmlExists;
	protected ProjectSettingsXmlData projectSettingsXmlData;
	
	private ProjectSettingsXml(IProject project) {
		this.project = project;
	}

	/**
	 * Looks for the file in the attributes defined in the project. If not found,
	 * null value is returned. The search is exact, do not rely on this method for
	 * checking the existence of a file
	 */
	@Override
	public FileEntry getFileAttributes(String filename) throws Exception {
		// short-circuit of false, meaning there is no project.xml, so just return null
		if (!projectXmlExists) {
			return null;
		}
		String filenameWithoutProjName = EclipseUtil.getPathWithoutProject(filename);
		FileAttributes fileAttribs = getFileAttributes(project.getFile(filenameWithoutProjName));
		if (fileAttribs != null) {
			FileEntry fileEntry = getFileEntryFromFileAttributes(fileAttribs);
			fileEntry.setRelativeName(filename);
			return fileEntry;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null if there are no attributes defined in the project.xml for the
	 * matching folder
	 */
	@Override
	public FolderEntry getFolderAttributes(String folder) throws Exception {
		// short-circuit of false, meaning there is no project.xml, so just return null
		if (!projectXmlExists) {
			return null;
		}
		String folderNameWithoutProjName = EclipseUtil.getPathWithoutProject(folder);
		String[] folderSegments = folderNameWithoutProjName.split("/");
		FolderAttributes folderAttribs;
		// A path with no slash after the project is stripped names the project root.
		if (folderSegments.length == 1) {
			folderAttribs = getFolderAttributes(project);
		} else {
			folderAttribs = getFolderAttributes(project.getFolder(folderNameWithoutProjName));
		}
		if (folderAttribs != null) {
			FolderEntry folderEntry = getFolderEntryFromFolderAttributes(folderAttribs);
			folderEntry.setRelativeName(folder);
			return folderEntry;
		} else {
			return null;
		}
	}
	
	/**
	 * This method is recursive to ensure that the file name of the modified or
	 * added file is a fully qualified relative path name (ex.
	 * project/someFolder/fileChanged.js).
	 * 
	 * So it needs to work the way it does in order to return such a fully
	 * qualified name.
	 * 
	 * An empty folder name stands for the root folder of the project.
	 */
	@Override
	public List<FileEntry> getAllFileAttributes(String folder) {
		List<FileEntry> fileEntries = new ArrayList<FileEntry>();
		// short-circuit of false, meaning there is no project.xml, so just
		// return empty list
		if (!projectXmlExists) {
			return fileEntries;
		}
		FolderAttributes folderAttribs;
		if (StringUtils.isEmpty(folder)) {
			folderAttribs = getFolderAttributes(project);
		} else {
			folderAttribs = getFolderAttributes(project.getFolder(EclipseUtil.getPathWithoutProject(folder)));
		}
		if (folderAttribs != null && folderAttribs.getFiles() != null) {
			fileEntries.addAll(getFileEntriesFromListOfFileAttributes(folderAttribs.getFiles()));
		}
		if (folderAttribs == null || folderAttribs.getFolders() == null) {
			return fileEntries;
		}
		// Recursion needs the full project-qualified path, since each call strips the project
		// segment again; the root call starts from the project name.
		String path = StringUtils.isEmpty(folder) ? project.getName() : folder;
		for (FolderAttributes subFolderAttribs : folderAttribs.getFolders()) {
			fileEntries.addAll(getAllFileAttributes(path + "/" + subFolderAttribs.getName()));
		}
		return fileEntries;
	}
	
	/**
	 * Returns all folder entries defined in the project.xml. This method is
	 * recursive.
	 */
	@Override
	public List<FolderEntry> getAllFolderAttributes(String folder) {
		List<FolderEntry> folderEntries = new ArrayList<FolderEntry>();
		// short-circuit of false, meaning there is no project.xml, so just
		// return empty list
		if (!projectXmlExists) {
			return folderEntries;
		}
		FolderAttributes folderAttribs;
		if (StringUtils.isEmpty(folder)) {
			folderAttribs = getFolderAttributes(project);
		} else {
			folderAttribs = getFolderAttributes(project.getFolder(EclipseUtil.getPathWithoutProject(folder)));
		}
		if (folderAttribs == null || folderAttribs.getFolders() == null) {
			return folderEntries;
		}
		folderEntries.addAll(getFolderEntriesFromListOfFolderAttributes(folderAttribs.getFolders()));
		// Direct children are added before each child's descendants, so the result lists each
		// level ahead of the levels below it.
		String path = StringUtils.isEmpty(folder) ? project.getName() : folder;
		for (FolderAttributes subFolderAttribs : folderAttribs.getFolders()) {
			folderEntries.addAll(getAllFolderAttributes(path + "/" + subFolderAttribs.getName()));
		}
		return folderEntries;
	}

	@Override
	public void setFileAttributes(FileEntry fileEntry) throws Exception {
		setFileAttributes(fileEntry, true);
	}
	
	/**
	 * Replaces the information on the project.xml that matches the file being passed in,
	 * with the new info from the passed in file attributes.
	 */
	@Override
	public void setFileAttributes(FileEntry fileEntry, boolean setTextValues) throws Exception {
		if (!projectXmlExists) {
			createProjectXml();
			projectXmlExists = true;
		}
		FolderAttributes folderAttribs = getFolderAttributes(project);
		// if folderAttribs doesn't exist in project.xml, then create reference in memory
		if (folderAttribs == null) {
			folderAttribs = new FolderAttributes(project.getName());
			projectSettingsXmlData.addFolder(folderAttribs);
		}
		String relativeName = fileEntry.getRelativeName();
		// Strips the leading project segment and the file name, keeping the folder path between
		// them. Example: "/proj/a/b/x.js" gives "/a/b", which splits into "", "a" and "b"; the
		// empty segment is skipped below. The relative name must hold at least two slashes after
		// its first character, or substring throws.
		relativeName = relativeName.substring(relativeName.indexOf("/", 1), relativeName.lastIndexOf("/"));
		String[] paths = relativeName.split("/");
		StringBuilder folderPath = new StringBuilder();
		for (String path : paths) {
			if (!""/* empty folder name*/.equals(path)) {
				folderPath.append(path).append("/");
				// The lookup path is rebuilt one segment at a time, so each ancestor is checked
				// before its child. A folder created here is only attached to the current parent,
				// so later segments descend into the new in-memory node.
				FolderAttributes subFolderAttribs = getFolderAttributes(project.getFolder(folderPath.toString()));
				// if the folder isn't in project.xml yet, add it to the in-memory project.xml
				if (subFolderAttribs == null) {
					subFolderAttribs = new FolderAttributes(path);
					// Guards against a duplicate child entry when the path lookup missed but the
					// parent already holds a folder of the same name.
					if (!folderAttribs.containsFolder(subFolderAttribs)) {
						folderAttribs.addFolder(subFolderAttribs);
						folderAttribs.sortFolders(); // sort folder entries
					}
				}
				// descend into the subfolder
				folderAttribs = subFolderAttribs;
			}
		}
		FileAttributes fileAttribs = getFileAttributesFromFileEntry(fileEntry);
		// An existing entry is updated in place rather than replaced, so any attributes the
		// incoming entry leaves null keep their stored values.
		FileAttributes existingFileAttribs = folderAttribs.getFile(fileAttribs);
		if (existingFileAttribs == null) {
			// file does not exist on files in FolderAttributes object
			// which tends to occur when we are adding new files to a new
			// folder
			folderAttribs.addFile(fileAttribs);
			// which we also sort just to keep things clean
			folderAttribs.sortFiles();
		} else {// transfer over
			transferFileAttributes(existingFileAttribs, fileAttribs, setTextValues);
		}
	}

	/**
	 * Adds/updates the folder in the project.xml.
	 */
	@Override
	public void setFolderAttributes(FolderEntry folderEntry) throws Exception {
		if (!projectXmlExists) {
			createProjectXml();
			projectXmlExists = true;
		}
		FolderAttributes parentFolderAttribs = getFolderAttributes(project);
		// if folderAttribs doesn't exist in project.xml, then create reference in memory
		if (parentFolderAttribs == null) {
			parentFolderAttribs = new FolderAttributes(project.getName());
			projectSettingsXmlData.addFolder(parentFolderAttribs);
		}
		String relativeName = folderEntry.getRelativeName();
		// An empty relative name, or one that names only the project, addresses the root folder
		// entry itself.
		if (StringUtils.isEmpty(folderEntry.getRelativeName()) || "".equals(EclipseUtil.getPathWithoutProject(relativeName))) {
			// this represents the project root folder, whose attributes
			// were already looked up or created above
			transferFolderAttributes(parentFolderAttribs, getFolderAttributesFromFolderEntry(folderEntry));
		} else {
			// Same trimming as in setFileAttributes: the project segment and the folder's own name
			// are dropped, leaving only its parent path. Example: "/proj/a/b" gives "/a", so "b"
			// is added under "a".
			relativeName = relativeName.substring(relativeName.indexOf("/", 1), relativeName.lastIndexOf("/"));
			String[] paths = relativeName.split("/");
			StringBuilder parentFolderPath = new StringBuilder();
			for (String path : paths) {
				if (!""/* empty folder name*/.equals(path)) {
					parentFolderPath.append(path).append("/");
					FolderAttributes subFolderAttribs = getFolderAttributes(project.getFolder(parentFolderPath.toString()));
					// if the folder isn't in project.xml yet, add it to the in-memory project.xml
					if (subFolderAttribs == null) {
						subFolderAttribs = new FolderAttributes(path);
						if (!parentFolderAttribs.containsFolder(subFolderAttribs)) {
							parentFolderAttribs.addFolder(subFolderAttribs);
							parentFolderAttribs.sortFolders(); // sort folder entries
						}
					}
					// descend into the subfolder
					parentFolderAttribs = subFolderAttribs;
				}
			}
			FolderAttributes folderAttribs = getFolderAttributesFromFolderEntry(folderEntry);
			FolderAttributes existingFolderAttribs = parentFolderAttribs.getFolder(folderAttribs);
			if (existingFolderAttribs == null) {
				// folder does not exist on folders in parent FolderAttributes object
				parentFolderAttribs.addFolder(folderAttribs);
				// which we also sort just to keep things clean
				parentFolderAttribs.sortFolders();
			} else {// transfer over
				transferFolderAttributes(existingFolderAttribs, folderAttribs);
			}
		}
	}

	/**
	 * Removes the specified file from the project.xml file. If the file is not there, this operation does nothing.
	 */
	@Override
	public void removeFileAttributes(String file) throws Exception {
		if (!projectXmlExists) {// project.xml doesn't exist
			return;
		}
		IFile iFile = EclipseUtil.getIFile(file);
		FileAttributes fileAttribs = getFileAttributes(iFile);
		if (fileAttribs == null) {// file doesn't exist in project.xml
			return;
		}
		FolderAttributes parentFolderAttribs;
		if (iFile.getParent() instanceof IProject) {
			parentFolderAttribs = getFolderAttributes(iFile.getProject());
		} else {
			parentFolderAttribs = getFolderAttributes((IFolder) iFile.getParent());
		}
		parentFolderAttribs.removeFile(fileAttribs);
	}
	
	/**
	 * Removes the specified folder from the project.xml file. If the folder is not there, this operation does nothing.
	 */
	@Override
	public void removeFolderAttributes(String folder) throws Exception {
		if (!projectXmlExists) {
			return;
		}
		IFolder iFolder = EclipseUtil.getIFolder(folder);
		FolderAttributes folderAttribs = getFolderAttributes(iFolder);
		if (folderAttribs == null) {// folder doesn't exist in project.xml
			return;
		}
		FolderAttributes parentFolderAttribs = getParentFolderAttributes(iFolder.getParent());
		parentFolderAttribs.removeFolder(folderAttribs);
	}
	
	/**
	 * Write the in-memory project.xml to filesystem. Does nothing if there is no project.xml.
	 */
	@Override
	public void saveProjectSettings() throws Exception {
		if (!projectXmlExists) {
			return;
		}
		IFile projSettings = EclipseUtil.getIFile(project.getName(), "project.xml");
		ResourceAttributes projSettingsFileAttribs = projSettings.getResourceAttributes();
		// project.xml is kept read-only on disk; the flag is lifted only for the save and set
		// again afterwards. If save throws, the file stays writable.
		projSettingsFileAttribs.setReadOnly(false);
		projSettings.setResourceAttributes(projSettingsFileAttribs);
		ProjectSettingsXmlData.save(projectSettingsXmlData);
		projSettingsFileAttribs.setReadOnly(true);
		projSettings.setResourceAttributes(projSettingsFileAttribs);
	}

	/**
	 * Remove project settings from memory cache.
	 */
	@Override
	public void deleteProjectSettings() throws Exception {
		// now remove it from cache
		String projName = this.project.getName();
		SoftReference<ProjectSettingsXml> projSettingsXmlRef = cacheProjectSettingsXml.get(projName);
		// The in-memory flag is cleared only when a live cached instance exists; nothing on disk
		// is deleted.
		if (projSettingsXmlRef != null && projSettingsXmlRef.get() != null) {
			cacheProjectSettingsXml.remove(projName);
			projectXmlExists = false;
		}
	}
	
	
	// HELPERS
    
	public static ProjectSettingsXml getInstance(IProject project) throws Exception {
		SoftReference<ProjectSettingsXml> projSettingsXmlRef = cacheProjectSettingsXml.get(project.getName());
		// A missing entry and a cleared soft reference both mean the instance must be rebuilt. A
		// cleared reference also triggers a sweep of every other cleared entry, so the map does
		// not collect dead keys.
		if (projSettingsXmlRef == null || (projSettingsXmlRef != null && projSettingsXmlRef.get() == null)) {
			if (projSettingsXmlRef != null && projSettingsXmlRef.get() == null) {
				cleanupCacheProjectXml();
			}
			ProjectSettingsXml projSettingsXml = new ProjectSettingsXml(project);
			// The instance is cached before loading, so the cache holds it even if loading throws.
			cacheProjectSettingsXml.put(project.getName(), new SoftReference<ProjectSettingsXml>(projSettingsXml));
			projSettingsXml.loadProjectSettingsXml();
			return projSettingsXml;
		}
		// Re-reads settings on a cache hit so projectXmlExists reflects whether data is loaded,
		// without reloading data already in memory.
		projSettingsXmlRef.get().getProjectSettings();
		return projSettingsXmlRef.get();
	}
	
	protected static void cleanupCacheProjectXml() {
		Set<Map.Entry<String, SoftReference<ProjectSettingsXml>>> projSettingsXmlRefs = cacheProjectSettingsXml.entrySet();
		// Removal goes through the iterator; removing through the map while iterating would throw
		// ConcurrentModificationException.
		for (Iterator<Map.Entry<String, SoftReference<ProjectSettingsXml>>> i=projSettingsXmlRefs.iterator(); i.hasNext();) {
			if (i.next().getValue().get() == null) {
				i.remove();
			}
		}
	}
	
	/**
	 * Load the project.xml mapping into memory, if it is not already in memory.
	 */
	protected void loadProjectSettingsXml() throws Exception {
		if (!project.exists()) {
			return;
		}
		this.projectSettingsXmlData = getProjectSettings();
	}

	/**
	 * Creates the project.xml in the project and loads it, unless the project
	 * settings are already in memory.
	 */
	protected void createProjectXml() throws Exception {
		// Creation runs only when no settings are loaded; the file is created without force, so an
		// existing project.xml on disk makes create fail.
		if (projectSettingsXmlData == null) {
			IFile file = project.getFile(new Path("project.xml"));
			StringBuilder sbFileContents = new StringBuilder("<project info=\"");
			sbFileContents.append(Messages.msg_system_file_do_not_edit);
			sbFileContents.append("\"></project>");
			// The bytes use the platform default charset.
			byte[] fileContents = sbFileContents.toString().getBytes();
			InputStream is = new ByteArrayInputStream(fileContents);
			try {
				file.create(is, false, null);
			} finally {
				is.close();
			}
			// cache project settings xml
			projectSettingsXmlData = getProjectSettings();
		}
	}

	/**
	 * Loads the project settings from disk if they are not already in memory,
	 * and updates whether the project.xml exists.
	 */
	protected ProjectSettingsXmlData getProjectSettings() throws Exception {
		if (!project.exists()) {
			return null;
		}
		// Data is loaded from disk only once; later calls return the in-memory copy, so unsaved
		// in-memory edits are never overwritten by a reload.
		if (this.projectSettingsXmlData == null) {
			projectSettingsXmlData = ProjectSettingsXmlData.load(FileUtil.addSeparator(project.getLocation().toFile().getAbsolutePath()));
		}
		// A null result from load means there is no project.xml, and every read method then
		// short-circuits to null or an empty list.
		if (this.projectSettingsXmlData != null) {
			projectXmlExists = true;
		} else {
			projectXmlExists = false;
		}
		return projectSettingsXmlData;
	}
	
	/**
	 * Returns the file properties for file specified and defined in the
	 * project.xml. If the project.xml does not define the file it will return
	 * null.
	 */
	protected FileAttributes getFileAttributes(IFile file) {
			// Files directly in the project are looked up in the folder entry named after the
			// project; deeper files go through the folder path walk.
			if (file.getParent() instanceof IProject) {
				FolderAttributes folderAttribs = projectSettingsXmlData.getFolder(project.getName());
				if (folderAttribs == null) {
					return null;
				}
				return folderAttribs.getFile(file.getName());
			} else {
				FolderAttributes folderAttribs = getFolderAttributes((IFolder) file.getParent());
				if (folderAttribs == null) {
					return null;
				}
				return folderAttribs.getFile(file.getName());
			}
	}
	
	/**
	 * Return the top-level project folder from the in-memory projectSettings
	 * object. There is assumed to be just one top-level folder. Returns null if
	 * there are no folders.
	 */
	protected FolderAttributes getFolderAttributes(IProject project) {
		// The first top-level folder is taken as the project folder, whatever its name; other
		// lookups find it by the project name instead, so both must agree.
		if (projectSettingsXmlData == null || projectSettingsXmlData.getFolders() == null || projectSettingsXmlData.getFolders().size() == 0) {
			return null;
		}
		// we are assuming one project folder, so this must be it
		return projectSettingsXmlData.getFolders().get(0);
	}
	
	protected FolderAttributes getFolderAttributes(IFolder folder) {
		IPath path = folder.getFullPath();
		FolderAttributes folderToCheck = projectSettingsXmlData.getFolder(project.getName());
		if (folderToCheck == null) {// project folderAttribs is not found, let's quit
			return null;
		}
		// Segment 0 of the full path is the project name, which matches the top-level entry found
		// above, so the walk starts at segment 1. Example: "/proj/a/b" looks up "a" then "b".
		for (int i = 1; i < path.segmentCount(); i++) {
			folderToCheck = folderToCheck.getFolder(path.segment(i));
			// if at any time, we get null, we got a folder that isn't defined in project.xml
			if (folderToCheck == null) {
				break;
			}
		}
		return folderToCheck;
	}
	
	/**
	 * Returns the parent folder if it exists on the in-memory projectSettings object. Otherwise, return null.
	 */
	public FolderAttributes getParentFolderAttributes(IContainer parentFolder) {
		if (parentFolder instanceof IProject) {
			return getFolderAttributes(parentFolder.getProject());
		} else {
			return getFolderAttributes((IFolder) parentFolder);
		}
	}
    
    protected FileAttributes getFileAttributesFromFileEntry(FileEntry fileEntry) {
    	FileAttributes fileAttribs = new FileAttributes(fileEntry.getName());
    	if (fileEntry.getDescription() != null) {
    		fileAttribs.setDescription(fileEntry.getDescription());
    	}
    	if (fileEntry.getAltTagCaption() != null) {
    		fileAttribs.setAltTagCaption(fileEntry.getAltTagCaption());
    	}
    	// The null check on fileEntry comes after fileEntry has already been dereferenced above,
    	// so it never changes the result.
    	if (fileEntry != null && fileEntry.getTextFileEncoding() != null) {
    		fileAttribs.setTextFileEncoding(fileEntry.getTextFileEncoding().getValue());
    	}
    	if (fileEntry.getBundleable() != null) {
    		fileAttribs.setBundleable(fileEntry.getBundleable());
    	}
    	if (fileEntry.getHideInBundle() != null) {
    		fileAttribs.setHideInBundle(fileEntry.getHideInBundle());
    	}
    	if (fileEntry.getIsOnline() != null) {
    		fileAttribs.setIsOnline(fileEntry.getIsOnline());
    	}
    	if (fileEntry.isExclude() != null) {
    		fileAttribs.setExclude(fileEntry.isExclude());
    	}
    	return fileAttribs;
    }
    
    protected List<FileEntry> getFileEntriesFromListOfFileAttributes(List<FileAttributes> listOfFileAttributes) {
    	List<FileEntry> fileEntries = new ArrayList<FileEntry>();
    	for (FileAttributes fileAttribs : listOfFileAttributes) {
    		fileEntries.add(getFileEntryFromFileAttributes(fileAttribs));
    	}
    	return fileEntries;
    }
    
    protected FileEntry getFileEntryFromFileAttributes(FileAttributes fileAttributes) {
    	FileEntry fileEntry = new FileEntry();
    	fileEntry.setName(fileAttributes.getName());
    	fileEntry.setDescription(fileAttributes.getDescription());
    	fileEntry.setAltTagCaption(fileAttributes.getAltTagCaption());
    	fileEntry.setTextFileEncoding(getTextFileEncoding(fileAttributes.getTextFileEncoding()));
    	fileEntry.setBundleable(fileAttributes.getBundleable());
    	fileEntry.setHideInBundle(fileAttributes.getHideInBundle());
    	fileEntry.setIsOnline(fileAttributes.getIsOnline());
    	fileEntry.setExclude(fileAttributes.isExclude());
    	return fileEntry;
    }
    
    protected FolderAttributes getFolderAttributesFromFolderEntry(FolderEntry folderEntry) {
    	FolderAttributes folderAttribs = new FolderAttributes(folderEntry.getName());
    	folderAttribs.setBundleable(folderEntry.getBundleable());
    	folderAttribs.setExclude(folderEntry.isExclude());
    	return folderAttribs;
    }
    
    protected List<FolderEntry> getFolderEntriesFromListOfFolderAttributes(List<FolderAttributes> listOfFolderAttributes) {
    	List<FolderEntry> folderEntries = new ArrayList<FolderEntry>();
    	for (FolderAttributes folderAttribs : listOfFolderAttributes) {
    		folderEntries.add(getFolderEntryFromFolderAttributes(folderAttribs));
    	}
    	return folderEntries;
    }
    
    protected FolderEntry getFolderEntryFromFolderAttributes(FolderAttributes folderAttributes) {
    	FolderEntry folderEntry = new FolderEntry();
    	folderEntry.setName(folderAttributes.getName());
    	folderEntry.setBundleable(folderAttributes.getBundleable());
    	folderEntry.setExclude(folderAttributes.isExclude());
    	return folderEntry;
    }
	
	/**
	 * Take updates from one FileAttributes object into the persistent one we
	 * have to maintain.
	 */
	protected void transferFileAttributes(FileAttributes existingFileAttributes, FileAttributes updatedFileAttributes, boolean includeTxtFlds) {
		// description and alt tag are only copied when requested
		if (includeTxtFlds) {
			if (updatedFileAttributes.getDescription() != null) {
				existingFileAttributes.setDescription(updatedFileAttributes.getDescription());
			}
			if (updatedFileAttributes.getAltTagCaption() != null) {
				existingFileAttributes.setAltTagCaption(updatedFileAttributes.getAltTagCaption());
			}
		}
		if (updatedFileAttributes.getTextFileEncoding() != null) {
			existingFileAttributes.setTextFileEncoding(updatedFileAttributes.getTextFileEncoding());
		}
		if (updatedFileAttributes.getBundleable() != null) {
			existingFileAttributes.setBundleable(updatedFileAttributes.getBundleable());
		}
		if (updatedFileAttributes.getHideInBundle() != null) {
			existingFileAttributes.setHideInBundle(updatedFileAttributes.getHideInBundle());
		}
		if (updatedFileAttributes.getIsOnline() != null) {
			existingFileAttributes.setIsOnline(updatedFileAttributes.getIsOnline());
		}
		if (updatedFileAttributes.isExclude() != null) {
			existingFileAttributes.setExclude(updatedFileAttributes.isExclude());
		}
	}
	
	protected void transferFolderAttributes(FolderAttributes existingFolderAttributes, FolderAttributes updatedFolderAttributes) {
		// Unlike file attributes, folder values are copied even when null, so an entry without
		// bundleable or exclude clears the stored value.
		existingFolderAttributes.setName(updatedFolderAttributes.getName());
		existingFolderAttributes.setBundleable(updatedFolderAttributes.getBundleable());
		existingFolderAttributes.setExclude(updatedFolderAttributes.isExclude());
	}
	
	public String getProjectName() {
		return project.getName();
	}
	
	private TextFileEncoding getTextFileEncoding(String textFileEncoding) {
		// An empty or missing encoding maps to null rather than being passed to fromString.
		if (StringUtils.isEmpty(textFileEncoding)) {
			return null;
		}
		return TextFileEncoding.fromString(textFileEncoding);
	}
}
