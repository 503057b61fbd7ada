/*
 * Outcome kinds of an UploadFolderResult.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfolders;

public enum UploadFolderResultType {
	SUCCESS,
	ERROR;
}
