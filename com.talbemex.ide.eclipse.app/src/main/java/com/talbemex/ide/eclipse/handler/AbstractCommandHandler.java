/*
 * Base Eclipse command handler that turns the optional mode and label command parameters into an
 * ActionMode and a label, then hands both to the abstract execute. When a parameter is absent, the
 * defaults that subclasses set through setDefaultMode and setDefaultLabel are used instead.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.ActionMode;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class AbstractCommandHandler extends AbstractHandler {

  public static final String PARAM_MODE = "com.talbemex.ide.eclipse.param.mode";
  public static final String PARAM_LABEL = "com.talbemex.ide.eclipse.param.label";

  /**
   * Overwritten on every execute call, so these fields hold the state of the latest invocation
   * only.
   */
  protected IWorkbenchWindow window;
  protected Shell shell;
  protected ActionMode defaultMode;
  protected ActionMode mode;
  protected String label;
  protected String defaultLabel;

  public Object execute(ExecutionEvent event) throws ExecutionException {
    // convert the parameters to variables we can use
    window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
    shell = window.getShell();
    String paramMode = event.getParameter(PARAM_MODE);
    label = event.getParameter(PARAM_LABEL);
    // assign default params
    if (paramMode == null) {
      mode = getDefaultMode();
    } else {
      // The parameter is upper-cased first, so "file" maps to FILE; an unknown name makes valueOf
      // throw IllegalArgumentException.
      mode = ActionMode.valueOf(paramMode.toUpperCase());
    }
    // assign default params
    if (label == null) {
      label = getDefaultLabel();
      // Checked only when assertions are enabled; otherwise a null label is passed on to execute.
      assert label != null : "Label not defined for " + this.getClass().toString() + " mode " + mode;
    }
    return execute(event, label, mode);
  }

  protected ActionMode getDefaultMode() {
    return defaultMode;
  }

  protected void setDefaultMode(ActionMode defaultMode) {
    this.defaultMode = defaultMode;
  }

  protected String getDefaultLabel() {
    return defaultLabel;
  }

  protected void setDefaultLabel(String defaultLabel) {
    this.defaultLabel = defaultLabel;
  }

  protected abstract Object execute(ExecutionEvent event, String label, ActionMode mode);

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

}
