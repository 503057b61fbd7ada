/*
 * A FileCompare editor whose title shows the compared file's name inside a localized template
 * instead of the inherited title. Its constructor passes every argument through unchanged.
 */
package com.talbemex.ide.eclipse.sdf.editor;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.editor.FileCompare;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Custom override of compare editor for our presentation label
 */
public class SdfObjectCompareEditor extends FileCompare {

  public SdfObjectCompareEditor(IWorkbenchPage page, String labelOne, IFile file,
      String labelTwo, String filename, boolean delete) throws Exception {
    super(page, labelOne, file, labelTwo, filename, delete);
  }

  @Override
  public String getTitle() {
    // Only the file name fills slot {0}, not its path.
    return Messages.bind(Messages.lbl_sdf_object_compare_editor_title,
        new String[] { getFile().getName() });
  }
}
