/*
 * Binds the Sync Metadata command to a single SyncMetadataAction run as a job in PROJECT_EDITOR
 * mode.
 */
package com.talbemex.ide.eclipse.sdf.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.sdf.action.SyncMetadataAction;

/**
 * Command handler for launching the Sync Metadata task
 */
public class SyncMetadataCommandHandler extends AbstractJobCommandHandler {

  /**
   * Default constructor
   */
  public SyncMetadataCommandHandler() {
    // One action is stacked, so the job runs a single step.
    super(new AbstractStackableAction[] { new SyncMetadataAction() });
    setDefaultMode(ActionMode.PROJECT_EDITOR);
    setDefaultLabel(Messages.lbl_sync_metadata);
  }
}
