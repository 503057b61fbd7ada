package com.talbemex.ide.eclipse.builder;

import org.eclipse.core.resources.IFile;

/**
 * The file a builder action works on, with the account UUID of its project.
 */
public class FileContext {

	protected IFile file;
	/**
	 * Null until setUUID is called.
	 */
	protected String uuid;

	public FileContext(IFile file) {
		this.file = file;
	}

	public IFile getFile() {
		return file;
	}

	public String getUUID() {
		return uuid;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}
}
