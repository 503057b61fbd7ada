/*
 * Packs the whole project directory into a zip file, reporting progress through Eclipse, and
 * returns that file. prompt only requires at least one selected file, even though the archive
 * covers the entire project location. getZipFile is the hook that picks the target, which here is
 * a temporary file name.
 */
package com.talbemex.ide.eclipse.suiteapp.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.eclipse.action.AbstractAccountStackableAction;
import com.talbemex.ide.eclipse.app.EclipseProgressMonitor;

import java.io.File;

public class ZipProjectAction extends AbstractAccountStackableAction<File> {

  public ZipProjectAction() {
    setShowProgress(true);
  }

  @Override
  public boolean canShowFileCabinetFolder() {
    return false;
  }

  @Override
  public boolean prompt() throws Exception {
    if (this.files.size() == 0) {
      throw new Exception(Messages.msg_no_files_for_this_action);
    }
    return true;
  }

  @Override
  public File run() throws Exception {
    final File zipFile = getZipFile();

    SuiteAppUtil.zip(this.project.getLocation().toFile(), zipFile, new EclipseProgressMonitor(this));

    return zipFile;
  }

  protected File getZipFile() throws Exception {
    return SuiteAppUtil.getTempZipFilename();
  }
}
