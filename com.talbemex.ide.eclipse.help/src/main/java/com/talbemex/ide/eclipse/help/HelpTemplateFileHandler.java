package com.talbemex.ide.eclipse.help;

import com.talbemex.ide.core.IFileHandler;
import com.talbemex.ide.eclipse.util.EclipseUtil;

import java.io.InputStream;

/**
 * Handles the HELP specific templates
 */
public class HelpTemplateFileHandler implements IFileHandler {

  /**
   * Folder in which the templates are located
   */
  public static final String FOLDER = "/helptemplate/";

  /**
   * @see com.talbemex.ide.core.IFileHandler#getFile(java.lang.String)
   */
  public InputStream getFile(String name) throws Exception {
    // Template names are resolved relative to the help templates folder in the help plugin.
    return EclipseUtil.getInternalFile("com.talbemex.ide.eclipse.help", FOLDER + name);
  }

}
