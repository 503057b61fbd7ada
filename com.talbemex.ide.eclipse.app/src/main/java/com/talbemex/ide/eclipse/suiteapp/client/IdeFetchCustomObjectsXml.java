package com.talbemex.ide.eclipse.suiteapp.client;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.suiteapp.dialog.ImportCustomObjectDialog;
import com.talbemex.ide.eclipse.suiteapp.util.SuiteAppEclipseUtil;
import com.talbemex.suiteapp.SuiteAppService;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Fetches custom object Xml from NetSuite into a project, either importing new objects or updating
 * an existing file; every call ends with a full refresh of the project.
 */
public class IdeFetchCustomObjectsXml {

  private Shell shell;
  private String title;
  private IAccount account;
  private IProject project;
  private List<CustomObjectInfo> customObjects;
  private List<CustomObjectInfo> selectedList;
  private ISecurityTokenManager securityTokenManager;
  
  /**
   * Constructs a object to fetch custom objects
   * @param shell
   * @param title 
   * @param project
   * @param account
   */
  public IdeFetchCustomObjectsXml(Shell shell, String title, IProject project, IAccount account) {
    this(shell, title, project, account, null);
  }
  
  /**
   * Constructs a object to fetch custom objects with the given security token manager
   * @param shell
   * @param title
   * @param project
   * @param account
   * @param securityTokenManager
   */
  public IdeFetchCustomObjectsXml(Shell shell, String title, IProject project, IAccount account, ISecurityTokenManager securityTokenManager) {
    this.shell = shell;
    this.title = title;
    this.project = project;
    this.account = account;
    this.securityTokenManager = securityTokenManager;
    // With no token manager given, a new one is built for the account.
    if (this.securityTokenManager == null) {
      this.securityTokenManager = new IdeSecurityTokenManager(account);
    }
  }
  
  /**
   * Imports a new custom object Xml
   * @param promptIfNoNewCustomObject
   * @throws Exception
   */
  public void importNewCustomObjectXml(boolean promptIfNoNewCustomObject) throws Exception {
    importNewCustomObjectXml(promptIfNoNewCustomObject, null);
  }

  /**
   * Imports new custom object Xml under the specified parent folder
   * @param promptIfNoNewCustomObject
   * @param parentFolder
   * @throws Exception
   */
  public void importNewCustomObjectXml(boolean promptIfNoNewCustomObject, IFolder parentFolder) throws Exception {
    try {
      SuiteAppService suiteApp = SuiteAppServiceFactory.getSuiteAppService(account, securityTokenManager);
      
      //get all the new custom objects info
      customObjects = suiteApp.getNewCustomObjectInfos(project.getLocation().toFile());
      // A null or empty list skips both the dialog and the import, and prompts only when
      // requested.
      if (customObjects != null && customObjects.size() > 0) {
        // The dialog must run on the UI thread; syncExec waits, so selectedList is set before the
        // import below reads it.
        selectedList = null;
        Display.getDefault().syncExec(new Runnable() {
          @Override
          public void run() {
            //display the dialog listing the objects found
            ImportCustomObjectDialog dialog = new ImportCustomObjectDialog(shell, title, customObjects);
            
            //open up the dialog
            dialog.open();
            
            //find out if ok was selected
            if (dialog.getReturnCode() == Window.OK) {
              //get the custom objects info selected
              selectedList = dialog.getSelectObjects();
            }
          }
        });
        
        // A null parent folder, or one without a local location, is passed on as null.
        File parentFolderFile = null;
        if (parentFolder != null && parentFolder.getLocation() != null) {
          parentFolderFile = parentFolder.getLocation().toFile();
        }
        
        //import new custom object with the selected project
        if (selectedList != null) {
          suiteApp.importNewCustomObjectXml(project.getLocation().toFile(), parentFolderFile, 
                                            SuiteAppUtil.customObjectInfoListToScriptIdList(selectedList));
        }

      } else if (promptIfNoNewCustomObject) {
        //prompt that there is none
        Display.getDefault().syncExec(new Runnable() {
          @Override
          public void run() {
            MessageDialog.openInformation(shell, title, Messages.msg_no_new_custom_object_found);
          }
        });
      }
    } finally {
      //refresh whatever has been done
      this.project.refreshLocal(IResource.DEPTH_INFINITE, null);
    }
  }

  /**
   * Updates custom object Xml specified by a file
   * @param file
   * @param scriptId
   * @throws Exception
   */
  public void updateCustomObjectXml(IFile file, String scriptId) throws Exception {
    try {
      SuiteAppService suiteApp = SuiteAppServiceFactory.getSuiteAppService(account, securityTokenManager);
  
      suiteApp.validateXml(file.getProject().getLocation().toFile(), file.getLocation().toFile(), scriptId);
      
      // Custom records with instances are fetched as an archive and unzipped into the file's
      // folder instead of updating the single Xml.
      if (SuiteAppEclipseUtil.isCustomRecordObjectWithInstances(file)) {
        // A read-only file is rejected before anything is unzipped over it.
        if (file.isReadOnly()) {
          throw new Exception(Messages.bind(Messages.msg_custom_object_read_only, new String[] { file.getName() }));
        }
        
        String applicationId = "";
        String justScriptId = scriptId;
        // A script id without a dot has an empty application id; "app.rec" splits into "app" and
        // "rec" at the last dot.
        if (scriptId.indexOf(".") >= 0) {
          applicationId = scriptId.substring(0, scriptId.lastIndexOf("."));
          justScriptId = scriptId.substring(scriptId.lastIndexOf(".") + 1);
        }
        SdfCustomObjectUtil.unzipCustomObject(file.getParent().getLocation().toFile(), suiteApp.getCustomRecordWithInstances(applicationId, justScriptId));
      } else {
        //The Custom Object is not a custom record with instances
        suiteApp.updateCustomObjectXml(project.getLocation().toFile(), file.getLocation().toFile(), scriptId);
      }
      
    } finally {
      //refresh whatever has been done
      this.project.refreshLocal(IResource.DEPTH_INFINITE, null);
    }
  }
  
}
