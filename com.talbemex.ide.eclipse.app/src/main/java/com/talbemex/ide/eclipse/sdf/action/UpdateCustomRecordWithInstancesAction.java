/*
 * Replaces a custom record object file with the account's copy, including its instances. run takes
 * the first selected file, reads its script id and asks the user to confirm on the UI thread. The
 * download, unzip and refresh then run inside that same UI runnable. The fields set in run are
 * read by the download method, so run must assign them first. run returns false only when the
 * script id is empty; cancelling, a missing record or a service failure still return true.
 */
package com.talbemex.ide.eclipse.sdf.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.eclipse.action.AbstractSemaphoreAccountStackableAction;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.suiteapp.util.SuiteAppEclipseUtil;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.IdeSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class UpdateCustomRecordWithInstancesAction extends AbstractSemaphoreAccountStackableAction<Boolean> {

  /**
   * All three fields are filled at the start of each run and used by
   * callGetCustomRecordWithInstancesService.
   */
  private SuiteAppServiceLogger serviceLogger;
  private IFile sdfObjectFile;
  private String scriptId;

  public UpdateCustomRecordWithInstancesAction() {
    setShowProgress(true);
  }

  @Override
  public Boolean run() throws Exception {
    serviceLogger = new IdeSuiteAppServiceLogger(new Console(project.getName()));
    // Only the first selected file is used, and get(0) throws if no file is selected.
    sdfObjectFile = this.files.get(0);
    // The script id is read from the object file on disk, using the engine version of that file.
    scriptId = SuiteAppUtil.getCustomObjectScriptId(sdfObjectFile.getLocation().toFile(),
        EclipseUtil.getWorkspacePath(), SuiteAppEclipseUtil.getEngineVersion(sdfObjectFile));
    // This check catches both null and "", and it runs before any dialog or service call.
    if (StringUtils.isEmpty(scriptId)) {
      ReportStatus.showError(Messages.lbl_dialog_netsuite,
          Messages.msg_sdf_object_tag_attribute_value_script_id_not_specified, null);
      return false;
    }
    Display.getDefault().syncExec(new Runnable() {
      public void run() {
        // The service call runs on the UI thread, inside the confirm branch, so its dialogs can
        // use shell directly. If the user presses Cancel, nothing is downloaded.
        if (MessageDialog.openConfirm(shell,
            Messages.lbl_dialog_netsuite,
            Messages.bind(Messages.msg_existing_custom_record_will_be_overwritten,
                new String[] { Messages.msg_press_ok_to_continue }))) {
          try {
            callGetCustomRecordWithInstancesService();
          } catch (Exception e) {
            ReportStatus.showError(Messages.lbl_dialog_netsuite, ErrorUtil.getMessage(e), null);
          }
        }
      }
    });
    return true;
  }

  private void callGetCustomRecordWithInstancesService() throws Exception {
    // The read-only check comes before the service is contacted, so no download starts for a file
    // that cannot be replaced.
    if (sdfObjectFile.isReadOnly()) {
      ReportStatus.showError(Messages.lbl_dialog_netsuite,
          Messages.bind(Messages.msg_custom_object_read_only, new String[] { sdfObjectFile.getName() }), null);
      return;
    }

    SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(account,
        new IdeSecurityTokenManager(account), serviceLogger);

    InputStream is = null;

    try {
      is = suiteAppService
          .getCustomRecordWithInstances(
              SuiteAppUtil.getPackageRoot(sdfObjectFile.getProject().getLocation().toFile()), scriptId);
      // A null stream means the account returned no record for this script id.
      if (is == null) {
        ReportStatus.showError(Messages.lbl_dialog_netsuite,
            Messages.bind(Messages.msg_generic_does_not_exists, new String[] { scriptId }), null);
        return;
      }

      // The archive is extracted into the folder that holds the object file.
      List<File> unzippedFiles = SdfCustomObjectUtil.unzipCustomObject(sdfObjectFile.getParent().getLocation()
          .toFile(), is);
      // An empty list is reported with the same "does not exist" message as a null stream, but
      // through a dialog on shell.
      if (unzippedFiles.size() == 0) {
        MessageDialog.openError(shell, Messages.lbl_dialog_netsuite,
            Messages.bind(Messages.msg_generic_does_not_exists, new String[] { scriptId }));
      } else {
        MessageDialog.openInformation(shell, Messages.lbl_dialog_netsuite,
            Messages.bind(Messages.msg_custom_record_with_instance_updated, new String[] { scriptId }));
        // The refresh happens only after a non-empty unzip, so the workspace picks up the new
        // files.
        EclipseUtil.refreshResource(sdfObjectFile);
      }

    } finally {
      // closeQuietly accepts null and runs on every path, including the early return when no
      // stream came back.
      IOUtils.closeQuietly(is);
    }
  }
}
