/*
 * Lets the host supply what CodeTemplateFactory needs: an optional external template folder,
 * checked before internal resources, plus header token values and streams for internal template
 * files.
 */
package com.talbemex.ide.core.template;

import java.io.InputStream;

/**
 * Allows implementations to define specialized Code Template requirements
 */
public interface ICodeTemplateAdapter {

	public String getExternalTemplateFolder() throws Exception;

	public String getUserName()  throws Exception;

	/**
	 * A null or empty result makes the factory use its DATE_FORMAT.
	 */
	public String getDateFormat()  throws Exception;

	public String getFilename();

	public String getProject();

	public InputStream getInternalFile(String fileName)  throws Exception;

}
