/*
 * Zips the project to a path the user picks in a save dialog instead of to a temporary file.
 */
package com.talbemex.ide.eclipse.suiteapp.action;

import java.io.File;

import org.apache.axis.utils.StringUtils;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class ZipProjectAndSaveToFileAction extends ZipProjectAction {

  /**
   * Filter names and extension patterns pair by index: ZIP Files with *.zip, and All Files with *.
   */
  private static final String[] FILTER_NAMES = {"ZIP Files", "All Files (*)"};

  private static final String[] FILTER_EXTS = {"*.zip", "*"};

  private String filename;
  
  public ZipProjectAndSaveToFileAction() {
    setShowProgress(true);
  }

  @Override
  public boolean prompt() throws Exception {
    // The inherited prompt throws when no files are selected and otherwise returns true, so its
    // result needs no check.
    super.prompt();
    final FileDialog dialog = new FileDialog(this.shell, SWT.SAVE);
    dialog.setFilterNames(FILTER_NAMES);
    dialog.setFilterExtensions(FILTER_EXTS);
    final IWorkspace workspace = ResourcesPlugin.getWorkspace();
    dialog.setFilterPath(workspace.getRoot().getLocation().toFile().getAbsolutePath());
    dialog.setFileName(this.project.getName() + ".zip");
    // open returns null when the dialog is cancelled, which makes prompt return false.
    this.filename = dialog.open();
    
    return !StringUtils.isEmpty(this.filename);
  }

  @Override
  protected File getZipFile() throws Exception {
    // getZipFile relies on prompt having returned true first.
    assert(this.filename != null);
    return new File(this.filename);
  }

}
