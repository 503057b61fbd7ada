/*
 * Gives the code template engine its settings and inputs: the external template folder, user name
 * and date format are read from preferences on each call, while project and filename are plain
 * fields the caller sets beforehand. Bundled templates are loaded as classpath resources under
 * /templates/.
 */
package com.talbemex.ide.eclipse.wizards;

import com.talbemex.ide.core.template.CodeTemplateFactory;
import com.talbemex.ide.core.template.ICodeTemplateAdapter;
import com.talbemex.ide.eclipse.preferences.Preferences;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class CodeTemplateAdapter implements ICodeTemplateAdapter {
	protected String project;
	protected String filename;
	
	@Override
	public String getExternalTemplateFolder() throws Exception {
		return Preferences.getString(Preferences.Entry.CODE_TEMPLATES_FOLDER, false);
	}
	
	@Override
	public String getUserName() throws Exception {
		return Preferences.getString(Preferences.Entry.USER_NAME);
	}
	
	@Override
	public String getDateFormat() throws Exception {
		return Preferences.getString(Preferences.Entry.DATE_FORMAT);
	}

	@Override
	public String getFilename() {
		return filename;
	}


	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	@Override
	public InputStream getInternalFile(String filename) throws Exception {
		// The leading slash resolves from the classpath root, so the name is relative to
		// /templates/; the caller owns the returned stream and must close it.
		InputStream in = CodeTemplateFactory.class.getResourceAsStream("/templates/" + filename);
		if (in == null) {
			// A missing resource comes back as null, which is turned into FileNotFoundException
			// naming the requested file.
			throw new FileNotFoundException(filename);
		}
		return in;
	}
}
