/*
 * Default ICodeTemplateAdapter: it reports no external template folder, user name or date format,
 * returns fixed filename and project strings, and loads template files as classpath resources.
 */
package com.talbemex.ide.core.template;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class CodeTemplateAdapter implements ICodeTemplateAdapter {

  @Override
  public String getExternalTemplateFolder() throws Exception {
    return ""; //$NON-NLS-1$
  }

  @Override
  public String getUserName() throws Exception {
    return ""; //$NON-NLS-1$
  }

  @Override
  public String getDateFormat() throws Exception {
    return ""; //$NON-NLS-1$
  }

  @Override
  public String getFilename() {
    return "filename"; //$NON-NLS-1$
  }

  @Override
  public String getProject() {
    return "project"; //$NON-NLS-1$
  }

  @Override
  public InputStream getInternalFile(String filename) throws Exception {
    // PLUGIN_PATH starts with a slash, so the lookup is absolute on the classpath; a missing
    // resource becomes a FileNotFoundException, which read turns into empty content.
    InputStream in = CodeTemplateFactory.class.getResourceAsStream(CodeTemplateFactory.PLUGIN_PATH + filename);
    if (in == null) throw new FileNotFoundException(filename);
    return in;
  }

}
