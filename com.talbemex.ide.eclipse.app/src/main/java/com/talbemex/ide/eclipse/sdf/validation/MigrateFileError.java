/*
 * Pairs a workspace file with a validation message. Equality and hash code use only the file, so
 * two errors for the same file with different messages count as equal.
 */
package com.talbemex.ide.eclipse.sdf.validation;

import org.eclipse.core.resources.IFile;

public class MigrateFileError {
	private IFile migrateFile;
	private String errorMessage;
	
	public MigrateFileError(IFile migrateFile, String errorMessage) {
		this.migrateFile = migrateFile;
		this.errorMessage = errorMessage;
	}

	/**
	 * The message is ignored here, which keeps equals consistent with hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MigrateFileError) {
			MigrateFileError migrateFileErr = (MigrateFileError) obj;
			if (migrateFileErr.getMigrateFile().equals(migrateFile)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return migrateFile.hashCode();
	}
	
	public IFile getMigrateFile() {
		return migrateFile;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
