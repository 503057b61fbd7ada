/*
 * Upload mechanisms known to UploadFoldersFactory.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfolders;

public enum UploadFoldersType {
	WEB_SERVICE;
}
