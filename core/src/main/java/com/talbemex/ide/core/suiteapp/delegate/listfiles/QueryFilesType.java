package com.talbemex.ide.core.suiteapp.delegate.listfiles;

public enum QueryFilesType {

	/**
	 * Selects which FileQuery implementation the factory builds.
	 */
	SERVLET,WEB_SERVICE
	
}
