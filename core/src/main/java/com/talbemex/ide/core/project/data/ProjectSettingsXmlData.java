package com.talbemex.ide.core.project.data;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@XStreamAlias("project")
public class ProjectSettingsXmlData {
	@XStreamOmitField
	protected String filename;
	@XStreamAsAttribute
	protected String info;
	@XStreamAsAttribute
	protected boolean setAttributesOnUpdate;
	@XStreamAsAttribute
	protected Integer version;
	@XStreamImplicit(itemFieldName = "folder")
	protected List<FolderAttributes> folders = new ArrayList<FolderAttributes>();

	public static ProjectSettingsXmlData load(String projectFolder)
			throws Exception {

		String filename = FileUtil.addSeparator(projectFolder) + "project.xml";

		File f = new File(filename);
		if (f.exists()) {
			ProjectSettingsXmlData ps = (ProjectSettingsXmlData) XStreamUtil
					.load(new FileInputStream(filename),
							ProjectSettingsXmlData.class,
							FolderAttributes.class, FileAttributes.class);
			ps.setFilename(filename);

			return ps;
		}

		return null;
	}

	public static void save(ProjectSettingsXmlData ps) throws Exception {
		ps.setInfo(Messages.msg_system_file_do_not_edit);

		XStreamUtil.save(ps, new FileOutputStream(ps.getFilename()),
				ProjectSettingsXmlData.class, FolderAttributes.class,
				FileAttributes.class);
	}

	public boolean containsFolder(FolderAttributes folderAttributes) {
		if (this.folders == null) {
			return false;
		}

		return this.folders.contains(folderAttributes);
	}

	public FolderAttributes getFolder(String folder) {

		if (folders == null) {
			return null;
		}

		FolderAttributes folderAttribs = new FolderAttributes(folder);
		for (FolderAttributes existing : folders) {
			if (existing.compareTo(folderAttribs) == 0) {
				return existing;
			}
		}

		return null;
	}

	public void addFolder(FolderAttributes folderAttributes) {

		if (folders == null) {
			folders = new ArrayList<FolderAttributes>();
		}
		folders.add(folderAttributes);
	}

	public boolean isSetAttributesOnUpdate() {
		return setAttributesOnUpdate;
	}

	public void setSetAttributesOnUpdate(boolean setAttributesOnUpdate) {
		this.setAttributesOnUpdate = setAttributesOnUpdate;
	}

	public Integer getVersion() {
	    return version;
    }
	public void setVersion(Integer version) {
	    this.version = version;
    }
	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public List<FolderAttributes> getFolders() {
		return folders;
	}

	public void setFolders(List<FolderAttributes> folders) {
		this.folders = folders;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = "SuiteCloud IDE generated file, do not edit.";
	}

}
