/*
 * Runs SuiteScript code against the selected account and shows the output in a console named after
 * the project. The code is either the text selected in an editor or each selected file in turn.
 * prompt checks that there is something to run in the current mode. run verifies the password and
 * gets a service for the account. It sends each piece of code with the project's configured script
 * version, logging an info line before and the returned output after. Progress advances once per
 * file.
 */
package com.talbemex.ide.eclipse.suiteapp.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.delegate.RunScript;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.eclipse.action.AbstractAccountStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.util.ILogConsole;
import com.talbemex.suiteapp.SuiteAppService;

import java.io.File;

import org.apache.axis.utils.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.ui.PlatformUI;

public class RunScriptAction extends AbstractAccountStackableAction<Void> {

  @Override
  public boolean canShowFileCabinetFolder() {
    return false;
  }

  public RunScriptAction() {
    setShowProgress(true);
  }

  @Override
  public boolean prompt() throws Exception {
    boolean result = super.prompt();
    if (result) {
      if (this.mode == ActionMode.EDITOR_TEXT_SELECTION) {
        String text = this.selectedText.getText();
        if (text != null) {
          text = text.trim();
        }
        if (StringUtils.isEmpty(text)) {
          throw new Exception(Messages.msg_no_text_selection_found);
        }

        result = true;
      } else {
        result = this.files.size() > 0;
      }
    }
    return result;
  }

  /**
   * Passed to each service call so the service can ask whether the Eclipse workbench is still
   * running.
   */
  public class IdeRunScriptPlatformInterface implements RunScript.RunScriptPlatformInterface {

    public boolean isPlatformRunning() {
      return PlatformUI.isWorkbenchRunning();
    }
  }

  @Override
  public Void run() throws Exception {
    verifyPassword(this.account);

    // One unit covers setup and one is added per file, with a floor of two so that both worked(1)
    // calls on the selection path fit: three files give 4 units, and no files give 2.
    final int count = Math.max(this.files.size() + 1, 2);
    this.monitor.beginTask(this.label, count);

    try {
      this.monitor.worked(1);

      final ILogConsole console =
          new Console(Messages.bind(Messages.lbl_run_script_console,
              this.project.getName()));

      final SuiteAppService app =
          SuiteAppServiceFactory.getSuiteAppService(this.account,
              new IdeSecurityTokenManager(this.account));

      if (this.mode == ActionMode.EDITOR_TEXT_SELECTION) {
        console.log(ILogConsole.Type.INFO, Messages.bind(Messages.msg_running_selected_code, new String[] {
            String.valueOf(this.selectedText.getStartLine() + 1),
            String.valueOf(this.selectedText.getEndLine() + 1), this.files.get(0).getName()}));

        console.log(
            ILogConsole.Type.OUTPUT,
            app.runScript(this.selectedText.getText(), new IdeRunScriptPlatformInterface(),
                ProjectConfigurationUtil.getSuiteScriptVersion(this.project).getVersion()));
        this.monitor.worked(1);
      } else if (this.mode == ActionMode.FILE || this.mode == ActionMode.EDITOR) {
        if (this.files.size() > 0) {
          for (final IFile file : this.files) {
            console.log(ILogConsole.Type.INFO,
                Messages.bind(Messages.msg_running_file, file.getName()));

            this.monitor.setTaskName(file.getName());

            final File f = new File(file.getLocation().toPortableString());

            console.log(ILogConsole.Type.OUTPUT, app.runFile(f, new IdeRunScriptPlatformInterface(),
                ProjectConfigurationUtil.getSuiteScriptVersion(this.project).getVersion()));
            this.monitor.worked(1);
          }
        }
      }
      console.log(ILogConsole.Type.INFO, Messages.msg_done);
    } finally {
      // done runs even when a script call throws, so the progress task is always closed.
      this.monitor.done();
    }

    return null;
  }
}
