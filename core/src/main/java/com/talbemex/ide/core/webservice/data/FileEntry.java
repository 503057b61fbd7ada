/*
 * Represents one File Cabinet file together with its local copy: the cabinet path, local path,
 * size and the platform attributes exchanged through the web service. Entries are built from a web
 * service File, a java.io.File, or raw ids and names. Attributes move between entries and web
 * service Files through the copyAttributes methods. getContent reads the local file, so
 * localFilename must be set before it is called.
 */
package com.talbemex.ide.core.webservice.data;

import com.talbemex.ide.util.FileUtil;
import com.talbemex.webservices.documents.filecabinet_2017_1.File;
import com.talbemex.webservices.documents.filecabinet_2017_1.types.MediaType;
import com.talbemex.webservices.documents.filecabinet_2017_1.types.TextFileEncoding;

import org.apache.commons.io.FilenameUtils;

/**
 * File Entry.
 */
@SuppressWarnings("all")
public class FileEntry extends AbstractEntry {

	/**
	 * File Cabinet Filename including / : (e.g. SuiteScripts/NetSuite-IDE/Simple Project 1/filename.js)
	 */
	protected String filename;

	/**
	 * File on system disk: (e.g c:/release/filename.js)
	 */
	protected String localFilename;

	/**
	 * File size.
	 */
	protected Long fileSize;

	protected String description;
	protected Boolean isInactive;
	protected Boolean bundleable;
	protected Boolean hideInBundle;
	protected Boolean isOnline;
	protected Boolean isPrivate;
	protected String caption;
	protected String siteDescription;
	protected String featuredDescription;
	protected String altTagCaption;
	protected String department;
	protected String externalId;

	protected MediaType mediaType;

	protected TextFileEncoding textFileEncoding;

	public FileEntry() {
	}

	/**
	 * Sets only id, cabinet filename and name; parent and local fields stay null.
	 */
	public FileEntry(final Integer internalId, final String filename, final String name) {
		this.internalId = internalId;
		this.filename = filename;
		this.name = name;
	}

	/**
	 * Describes a local file under a known parent folder; the cabinet filename and internal id
	 * stay unset.
	 */
	public FileEntry(Integer parentFolderId, final String parentFolder, final String name, final String localFilename) {
		this.parentInternalId = parentFolderId;
		this.parentFolder = parentFolder;
		this.name = name;
		this.localFilename = localFilename;
	}

	/**
	 * Transform a File to FileEntry.
	 * 
	 * @param file
	 */
	public FileEntry(File file) {
		// Folder names with ' : ' between levels become slash paths, so 'SuiteScripts : Proj'
		// gives parent SuiteScripts/Proj and filename SuiteScripts/Proj/a.js.
		String path = file.getFolder().getName().replace(" : ", "/");
		this.setParentFolder(path);
		this.setFilename(path + "/" + file.getName());
		// Integer.parseInt throws NumberFormatException if an id is not a plain integer.
		this.setInternalId(Integer.parseInt(file.getInternalId()));
		this.setParentInternalId(Integer.parseInt(file.getFolder().getInternalId()));
		this.setName(file.getName());
		this.copyAttributesFrom(file);
	}

	/**
	 * Transform a File Object.
	 */
	public FileEntry(java.io.File file) {
		// The path goes through forceForwardSlash, and the name is its last segment. The size is
		// java.io.File.length, which is 0 for a missing file. No cabinet filename is set.
		setLocalFilename(FileUtil.forceForwardSlash(file.getAbsolutePath()));
		setName(FilenameUtils.getName(getLocalFilename()));
		setFileSize(file.length());
	}

	/**
	 * Copies description, inactive, bundleable, hide-in-bundle, online, private, alt tag caption,
	 * exclude and text encoding. Caption, site and featured descriptions, department, external id
	 * and media type are left as they are.
	 */
	public void copyAttributesFrom(FileEntry entry) {
		setDescription(entry.getDescription());
		setIsInactive(entry.getIsInactive());
		setBundleable(entry.getBundleable());
		setHideInBundle(entry.getHideInBundle());
		setIsOnline(entry.getIsOnline());
		setIsPrivate(entry.getIsPrivate());
		setAltTagCaption(entry.getAltTagCaption());
		setExclude(entry.isExclude());
		setTextFileEncoding(entry.getTextFileEncoding());
	}

	/**
	 * Same attribute set as the FileEntry overload except exclude, which stays unchanged.
	 */
	public void copyAttributesFrom(File file) {
		setDescription(file.getDescription());
		setIsInactive(file.getIsInactive());
		setBundleable(file.getBundleable());
		setHideInBundle(file.getHideInBundle());
		setIsOnline(file.getIsOnline());
		setIsPrivate(file.getIsPrivate());
		setAltTagCaption(file.getAltTagCaption());
		setTextFileEncoding(file.getTextFileEncoding());

	}

	/**
	 * Writes the same attributes back to a web service File; exclude is not written.
	 */
	public void copyAttributesTo(File file) {
		file.setDescription(getDescription());
		file.setIsInactive(getIsInactive());
		file.setBundleable(getBundleable());
		file.setHideInBundle(getHideInBundle());
		file.setIsOnline(getIsOnline());
		file.setIsPrivate(getIsPrivate());
		file.setAltTagCaption(getAltTagCaption());
		file.setTextFileEncoding(getTextFileEncoding());
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Boolean getHideInBundle() {
		return hideInBundle;
	}

	public void setHideInBundle(final Boolean hideInBundle) {
		this.hideInBundle = hideInBundle;
	}

	public Boolean getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(final Boolean isOnline) {
		this.isOnline = isOnline;
	}

	public Boolean getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(final Boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(final String caption) {
		this.caption = caption;
	}

	public String getSiteDescription() {
		return siteDescription;
	}

	public void setSiteDescription(String siteDescription) {
		this.siteDescription = siteDescription;
	}

	public String getFeaturedDescription() {
		return featuredDescription;
	}

	public void setFeaturedDescription(final String featuredDescription) {
		this.featuredDescription = featuredDescription;
	}

	public String getAltTagCaption() {
		return altTagCaption;
	}

	public void setAltTagCaption(final String altTagCaption) {
		this.altTagCaption = altTagCaption;
	}

	public TextFileEncoding getTextFileEncoding() {
		return textFileEncoding;
	}

	public void setTextFileEncoding(TextFileEncoding textFileEncoding) {
		this.textFileEncoding = textFileEncoding;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(final String department) {
		this.department = department;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(final String externalId) {
		this.externalId = externalId;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * Reads the whole local file into memory.
	 */
	public byte[] getContent() throws Exception {
		assert (localFilename != null);
		return FileUtil.readFile(localFilename);
	}

	public String getLocalFilename() {
		return localFilename;
	}

	public void setLocalFilename(String localFilename) {
		this.localFilename = localFilename;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

}
