/*
 * Supplies an input stream for a path; implementations may throw any Exception.
 */
package com.talbemex.ide.core;

import java.io.InputStream;

public interface IFileHandler {
  InputStream getFile(String path) throws Exception;
}
