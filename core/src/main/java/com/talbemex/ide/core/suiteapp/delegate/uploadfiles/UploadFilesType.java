/*
 * Selects which upload implementation the factory builds, with web service the only choice.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfiles;

public enum UploadFilesType {

	WEB_SERVICE

}
