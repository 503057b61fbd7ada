package com.talbemex.ide.core.suiteapp.delegate.listfiles;

public enum QueryFilesType {

	/**
	 * Selects which QueryFiles implementation the factory builds.
	 */
	SERVLET,WEB_SERVICE
	
}
