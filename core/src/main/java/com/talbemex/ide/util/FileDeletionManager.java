/*
 * Keeps one temporary folder per JVM, created on the first getInstance call. createTempFile puts
 * uniquely named files in that folder, and clear deletes those files and then the folder itself.
 */
package com.talbemex.ide.util;

import java.io.File;
import java.io.IOException;

/**
 * Manager class for handling temporary files.
 */
public class FileDeletionManager {

  protected static volatile FileDeletionSingleton instance = null;

  /**
   * The first call creates the folder and can throw IOException; later calls return the same
   * instance.
   */
  public static synchronized FileDeletionSingleton getInstance() throws IOException {
    if (instance == null) {
      synchronized (FileDeletionSingleton.class) {
        if (instance == null) {
          instance = new FileDeletionSingleton();
        }
      }
    }
    return instance;
  }

  public static class FileDeletionSingleton {

    private final File tempDirectory;

    protected FileDeletionSingleton() throws IOException {
      tempDirectory = getTempDir();
    }

    public File getTempDirectory() {
      return tempDirectory;
    }

    public File createTempFile(String filename, String suffix) throws IOException {
      return File.createTempFile(filename, suffix, tempDirectory);
    }

    protected File getTempDir() throws IOException {
      // A temporary file is created and then replaced by a folder of the same name, which gives
      // the folder createTempFile's unique naming.
      File f = File.createTempFile("nstemp", "");
      f.delete();
      f.mkdirs();
      return f;
    }

    /**
     * Only direct children are removed. Any child that cannot be deleted now, such as a non-empty
     * subfolder, is scheduled for removal at JVM exit, and the same applies to the folder itself.
     */
    protected void deleteAllFiles(File dir) {
      if (dir != null) {
        if (dir.listFiles() != null && dir.listFiles().length > 0) {
          for (File f : dir.listFiles()) {
            try {
              if (!f.delete()) {
                f.deleteOnExit();
              }
            } catch (Exception e) {
              Log.error(e);
            }
          }
        }
        if (!dir.delete()) {
          dir.deleteOnExit();
        }
      }
    }

    public void clear() {
      deleteAllFiles(tempDirectory);
    }

  }

}
