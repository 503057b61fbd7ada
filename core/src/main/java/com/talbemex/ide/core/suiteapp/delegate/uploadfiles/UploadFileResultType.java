/*
 * Outcome of one file upload: it either succeeded or failed.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfiles;

public enum UploadFileResultType {

	SUCCESS,
	ERROR
	
}
