package com.talbemex.ide.eclipse.suiteapp.client;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.CustomObjectData;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.CustomObjectKey;
import com.talbemex.ide.eclipse.client.ClientBrowserManager;
import com.talbemex.ide.eclipse.dialog.DialogHelper;
import com.talbemex.ide.eclipse.sdf.dialog.SdfConfirmMessageDialog;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.EditorUtil;
import com.talbemex.ide.util.Log;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens an existing custom object in the client browser, and on close re-imports its Xml, renames
 * it if the script id changed, or offers to delete it if the object is gone.
 */
public class EditCustomObjectLauncher extends AbstractCustomObjectLauncher {
  
  protected IFile file; //the Xml file which holds the info for the custom object
  protected CustomObjectKey objectKey;
  
  protected String key;
  
  /**
   * Constructs a custom object launcher with NetSuite custom info
   * 
   * @param shell
   * @param title
   * @param account
   * @param data
   * @param file
   * @throws Exception
   */
  public EditCustomObjectLauncher(Shell shell, String title, AccountDetails account, CustomObjectData data, IFile file) throws Exception {
    
    // The project type is derived from the file's project folder, so it matches what
    // NewCustomObjectLauncher sends for the same project.
    super(shell, title, account, data, 
          SuiteAppUtil.isCustomizationProject(file.getProject().getLocation().toFile()) ? "ACCOUNTCUSTOMIZATION" : "SUITEAPP");
  
    // The key holds only the type and script id; getFullyQualifiedScriptId is what gets sent to
    // the server.
    this.objectKey = new CustomObjectKey(data.getType(), data.getScriptId(), null);
    this.file = file;
  }
  
  /**
   * open NetSuite
   */
  @Override
  public void open() throws Exception {
    // The page is opened first; if the key lookup then fails, the browser that was just opened is
    // closed before the error is rethrown.
    super.open();
    
    try {
      this.key = this.client.getKey(projectType, objectKey.getType(), objectKey.getFullyQualifiedScriptId());
    } catch (Exception ex) {
      ClientBrowserManager.getInstance().close();
      throw ex;
    }
  }
  
  /**
   * close NetSuite browser
   */
  @Override
  public void close() {
    // A null key means open() never got a key, so there is nothing to compare on close; closing
    // guards against running twice.
    if (closing || this.key == null) {
      return;
    }

    closing = true;

    try {
      // Looking up by key tells whether the object still exists and whether its script id was
      // renamed in NetSuite.
      String scriptId = this.client.getScriptId(projectType, this.objectKey.getType(), this.key);
      if (scriptId == null) {
        //verify again with the original scriptid
        String key = this.client.getKey(projectType, objectKey.getType(), objectKey.getFullyQualifiedScriptId());
        // Neither the key nor the original script id resolves, so the object is taken as deleted
        // and the user decides whether the local Xml goes.
        if (key == null) {
          //it must have been deleted from NetSuite
          if (MessageDialog.openQuestion(this.shell, this.title, BaseResourceBundle.bind(Messages.msg_confirm_delete_custom_object, objectKey.getFullyQualifiedScriptId()))) {
            //remove the local Xml
            removeXmlFile(this.file);
          }
       
          return;
        } else {
          //the object has been found and use the original scriptid
          scriptId = objectKey.getFullyQualifiedScriptId();
        }
      }

      // A renamed object arrives here with its new lower-cased script id, and reimportXml renames
      // the file.
      reimportXml(this.account, this.file, this.objectKey, scriptId, this.securityTokenManager);
                    
    } catch (Exception ex) {
      Log.debug(ex);
      ReportStatus.showError(Messages.lbl_dialog_netsuite, ex);
    }
  }
  
  /**
   * reimport Xml
   * @param account
   * @param file
   * @param objectKey
   * @param scriptId
   * @param securityTokenManager
   * @throws Exception
   */
  private void reimportXml(final IAccount account, final IFile file, final CustomObjectKey objectKey, final String scriptId, final ISecurityTokenManager securityTokenManager) throws Exception {
    // getScriptId lower-cases its result, so the comparison ignores case to avoid treating a case
    // difference as a rename.
    boolean changedId = !objectKey.getFullyQualifiedScriptId().equalsIgnoreCase(scriptId);
    boolean openInEditor = false;

    IdeFetchCustomObjectsXml fetcher = new IdeFetchCustomObjectsXml(this.shell, this.title, file.getProject(), account, securityTokenManager);

    //need to confirm the update
    SdfConfirmMessageDialog confirmDialog = new SdfConfirmMessageDialog(this.shell, Messages.lbl_dialog_netsuite, 
                                                                        Messages.bind(Messages.msg_confirm_update_custom_object, file.getName()));
    
    // Declining the confirmation leaves the local Xml untouched, including any rename.
    if (!DialogHelper.isDialogResultOk(confirmDialog)) {
      return;
    }
    
    
    //overwrite the existing Xml
    fetcher.updateCustomObjectXml(file, scriptId);
      
    // The file is renamed to the part after the last dot, e.g. "app.custrecord_x" becomes
    // "custrecord_x.xml".
    if (changedId) {
      //rename the Xml using the new scriptid without its package prefix
      file.move(new Path(scriptId.substring(scriptId.lastIndexOf(".") + 1) + ".xml"), true, null);  
      
      //need to close an opened attached accordingly
      openInEditor = removeXmlFile(file);
    }
    
    // The file is looked up again by the new name so the editor closed by removeXmlFile can be
    // reopened on it.
    if (changedId && openInEditor) {
      IResource newFile = file.getParent().findMember(scriptId + ".xml");
      
      if (newFile != null && newFile instanceof IFile) {
        //open this one instead
        EditorUtil.openFileInEditor((IFile) newFile);
      }
    }
    
  }
  
  /**
   * removed the Xml file from the project and close all editors associated with it.
   * @param file
   * @return whether the file was open in an editor
   * @throws Exception
   * @throws CoreException
   */
  private boolean removeXmlFile(IFile file) throws Exception, CoreException {
    // The editor is closed before the delete so no editor stays open on a deleted resource.
    boolean openInEditor = EditorUtil.closeEditor(file, false);
    file.delete(true, true, null);
    return openInEditor;
  }

}
