/*
 * Binds the command for validating a project against the account to a single
 * ValidateProjectAgainstAccountAction run as a job in PROJECT_EDITOR mode.
 */
package com.talbemex.ide.eclipse.sdf.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.sdf.action.ValidateProjectAgainstAccountAction;

/**
 * Command handler for validating project against account
 */
public class ValidateProjectAgainstAccountCommandHandler extends AbstractJobCommandHandler {

  /**
   * Default constructor
   */
  public ValidateProjectAgainstAccountCommandHandler() {
    // One action is stacked, so validation runs as a single step.
    super(new AbstractStackableAction[] { new ValidateProjectAgainstAccountAction() });
    setDefaultMode(ActionMode.PROJECT_EDITOR);
    setDefaultLabel(Messages.lbl_validate_against_account);
  }
}
