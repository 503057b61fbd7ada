/*
 * Lets the user create a new custom object of the record type named by the action label, as one
 * account operation that shuts out others. prompt takes the inherited lock. If the inherited
 * prompt succeeds, prompt keeps the lock held and records the project's package root. run then
 * opens the creation launcher and gives the lock back. So prompt must succeed before run, and the
 * lock stays held between the two calls.
 */
package com.talbemex.ide.eclipse.suiteapp.action;

import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlMetadata;
import com.jalberex.app.suiteapp.devframework.xml.mapping.XmlRecordMapping;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.client.data.CustomObjectData;
import com.talbemex.ide.core.suiteapp.CustomObjectKey;
import com.talbemex.ide.eclipse.action.AbstractSemaphoreAccountStackableAction;
import com.talbemex.ide.eclipse.suiteapp.client.NewCustomObjectLauncher;
import com.talbemex.ide.eclipse.suiteapp.util.SuiteAppEclipseUtil;

import org.eclipse.core.resources.IResource;

public class NewCustomObjectAction extends AbstractSemaphoreAccountStackableAction<String> {

  protected String packageRoot;
  protected String packageSelected;
  protected CustomObjectKey objectKey;

  @Override
  public boolean canShowFileCabinetFolder() {
    return false;
  }

  @Override
  public boolean prompt() throws Exception {
    // The fields are cleared first so values from an earlier invocation do not carry into this
    // one.
    packageRoot = null;
    packageSelected = null;
    objectKey = null;
    // tryAcquire does not wait, so when another operation already holds the lock the user gets a
    // message instead of a blocked call.
    final boolean notRunning = this.lock.tryAcquire();
    if (notRunning) {
      try {
        final boolean result = super.prompt();
        // On success the lock stays held for run to release; on cancel or exception it is released
        // here.
        if (result) {
          this.packageRoot = SuiteAppEclipseUtil.getPackageRoot(this.project);
        } else {
          this.lock.release();
        }
        return result;
      } catch (final Exception e) {
        this.lock.release();
        throw e;
      }
    } else {
      throw new Exception(com.talbemex.ide.core.Messages.msg_another_operation_is_in_progress);
    }
  }

  @Override
  public String run() throws Exception {
    try {
      verifyPassword(this.account);
      final XmlRecordMapping recordMap = XmlMetadata.getRecordByName(this.label);

      final CustomObjectData data =
          new CustomObjectData(this.packageSelected, recordMap.getName(), recordMap.getType(),
              recordMap.getSubtype(), null);
      final NewCustomObjectLauncher launcher =
          new NewCustomObjectLauncher(this.shell, Messages.bind(
              Messages.lbl_new_custom_object, recordMap.getName()), this.account, data, this.project,
              this.packageRoot);
      launcher.setParentFolder(getParentFolder());
      launcher.open();
    } finally {
      // Both steps run even if the launcher throws, so run never leaves the lock taken, and the
      // workspace is synced with anything written to disk during run.
      this.lock.release();
      this.project.refreshLocal(IResource.DEPTH_INFINITE, null);
    }
    return null;
  }
}
