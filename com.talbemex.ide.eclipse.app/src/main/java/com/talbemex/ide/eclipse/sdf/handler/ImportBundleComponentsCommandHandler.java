/*
 * Runs ImportBundleComponentsAction as a job in PROJECT mode with a dialog shown. It overrides the
 * job name and success message so both are formatted with the command label, the project name and
 * prev.
 */
package com.talbemex.ide.eclipse.sdf.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.sdf.action.ImportBundleComponentsAction;

import java.text.MessageFormat;

/**
 * Command handler for importing SDF bundle components
 */
public class ImportBundleComponentsCommandHandler extends AbstractJobCommandHandler {

  /**
   * Default constructor
   */
  public ImportBundleComponentsCommandHandler() {
    super(new AbstractStackableAction[] { new ImportBundleComponentsAction() });
    setDefaultMode(ActionMode.PROJECT);
    setDefaultLabel(Messages.lbl_import_bundle_components);
    // Turns on the dialog that this handler's flow shows.
    setShowDialog(true);
  }

  @Override
  public String getFormattedJobName() {
    // Slot {0} receives the command label, {1} the project name, and {2} prev. With no project,
    // {1} becomes an empty string instead of a NullPointerException.
    return MessageFormat.format(jobName, Messages.lbl_import_bundle_components,
        (project != null) ? project.getName() : "", prev);
  }

  @Override
  public String getFormattedSuccessMessage() {
    // Same arguments as the job name, so both texts stay consistent.
    return MessageFormat.format(successMessage, Messages.lbl_import_bundle_components,
        (project != null) ? project.getName() : "", prev);
  }
}
