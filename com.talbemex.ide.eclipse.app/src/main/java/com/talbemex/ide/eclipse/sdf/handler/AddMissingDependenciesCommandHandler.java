/*
 * Binds the Add Missing Dependencies command to a single AddMissingDependenciesAction run through
 * the job-based handler base class. Only the default mode and label are configured here.
 */
package com.talbemex.ide.eclipse.sdf.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.sdf.action.AddMissingDependenciesAction;

import org.eclipse.core.commands.IHandler;

/**
 * Add Missing Dependencies command handler
 */
public class AddMissingDependenciesCommandHandler extends AbstractJobCommandHandler implements
    IHandler {

  /**
   * Default constructor
   */
  public AddMissingDependenciesCommandHandler() {
    // A one-element array is passed, so this command runs exactly one action.
    super(new AbstractStackableAction[] { new AddMissingDependenciesAction() });
    // PROJECT_EDITOR is the default mode, applied unless the base class picks another.
    setDefaultMode(ActionMode.PROJECT_EDITOR);
    setDefaultLabel(Messages.lbl_add_missing_dependencies);
  }
}
