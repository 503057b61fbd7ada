package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * One deploy file: its project-relative path and the paths listed in each of its sections.
 */
@XStreamAlias("deployfile")
public class DeployFile {

	/**
	 * The same path that DeployFiles.removeDeployFile matches on.
	 */
	@XStreamAsAttribute
	@XStreamAlias("path")
	private String path;

	/**
	 * XStream runs no initializers when reading, so a section missing from the stored XML leaves
	 * its field null.
	 */
	@XStreamAlias("objects")
	private DeployFileObjectPaths deployFileObjectPaths = new DeployFileObjectPaths();

	@XStreamAlias("files")
	private DeployFileFilePaths deployFileFilePaths = new DeployFileFilePaths();

	@XStreamAlias("configuration")
	private DeployFilePaths deployFileConfigurationPaths = new DeployFilePaths();

	@XStreamAlias("translationimports")
	private DeployFilePaths deployFileTranslationImportsPaths = new DeployFilePaths();

	@XStreamAlias("run")
	private DeployFilePaths deployFileRunScriptPaths = new DeployFilePaths();

	/**
	 * ScanDeployFile passes a project-relative path with forward slashes; every section starts
	 * empty.
	 */
	public DeployFile(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public DeployFileObjectPaths getDeployFileObjectPaths() {
		return deployFileObjectPaths;
	}

	public DeployFileFilePaths getDeployFileFilePaths() {
		return deployFileFilePaths;
	}

	public DeployFilePaths getDeployFileConfigurationPaths() {
		return deployFileConfigurationPaths;
	}

	public DeployFilePaths getDeployFileTranslationImportsPaths() {
		return deployFileTranslationImportsPaths;
	}

	public DeployFilePaths getDeployFileRunScriptPaths() {
		return deployFileRunScriptPaths;
	}
}
