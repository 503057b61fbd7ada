/*
 * Binds the command for creating resource attribute files to a single
 * CreateResourceAttributeAction run as a job. Only the default mode and label are set.
 */
package com.talbemex.ide.eclipse.sdf.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.sdf.action.CreateResourceAttributeAction;

import org.eclipse.core.commands.IHandler;

/**
 * Command handler for creating new resource attribute files
 */
public class CreateResourceAttributeCommandHandler extends AbstractJobCommandHandler implements
    IHandler {

  /**
   * Default constructor
   */
  public CreateResourceAttributeCommandHandler() {
    // A single action is stacked, so the job runs one step.
    super(new AbstractStackableAction[] { new CreateResourceAttributeAction() });
    setDefaultMode(ActionMode.PROJECT_EDITOR);
    // The label comes from Messages, so it is localized.
    setDefaultLabel(Messages.lbl_create_attribute_file);
  }
}
