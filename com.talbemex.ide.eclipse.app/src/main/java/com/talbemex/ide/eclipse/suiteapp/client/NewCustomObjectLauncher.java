/*
 * Opens the form for a new custom object and, as it loads, fills its package field with the
 * project's package root through the page's script functions. When the browser closes, it imports
 * the Xml of any new custom objects found for the project. The progress listener runs the fill
 * script on each completed page load; on Mac it instead waits in changed() until a frame exposes
 * the field, then sets it once. close() runs the import only once, into the folder given to
 * setParentFolder, so that folder must be set before the browser closes.
 */
package com.talbemex.ide.eclipse.suiteapp.client;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.CustomObjectData;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.util.Log;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.widgets.Shell;

/**
 * <code>NewCustomObjectLauncher</code> launches a new custom object editor page with the project's
 * package root defined and verify if the custom object is selected from the stepper to import its Xml.
 */
public class NewCustomObjectLauncher extends AbstractCustomObjectLauncher {

  /**
   * Inserted inside single-quoted script strings in the fill scripts below.
   */
  protected final String packageRoot;
  protected IProject project;
  /**
   * Null makes the import run without a parent folder.
   */
  private IFolder parentFolder;

  /**
   * Constructs a custom object launcher with NetSuite custom info
   * 
   * @param shell
   * @param title
   * @param account
   * @param data
   * @param project
   * @param packageRoot
   * @throws Exception
   */
  public NewCustomObjectLauncher(Shell shell, String title, AccountDetails account, CustomObjectData data, IProject project, String packageRoot) throws Exception {
    // The project type is fixed here from the project location and later decides the projecttype
    // URL parameter.
    super(shell, title, account, data, SuiteAppUtil.isCustomizationProject(project.getLocation().toFile())
                                     ? "ACCOUNTCUSTOMIZATION" : "SUITEAPP");
  
    this.project = project;
    this.packageRoot = packageRoot;
  }

  /**
   * Launches a progress listener for a new custom object
   */
  @Override
  protected ProgressListener getProgressListener() {
    // Sets the field on the top window if it has the setter, then on each direct child frame;
    // frames nested deeper are not searched.
    final String jsCode = "if(typeof window.nlapiSetFieldValue === 'function') { " +
        "nlapiSetFieldValue('package','" + packageRoot + "'); " +
      "} " +
      "for(var i=0; i<window.frames.length; i++) { " +
        "var f=window.frames[i]; " +
        "if(typeof f.nlapiSetFieldValue === 'function') { " +
          "f.nlapiSetFieldValue('package','" + packageRoot + "'); " +
        "} " +
      "}"; 
 
    return new ProgressListener() {
      // Set by completed(); on Mac, changed() waits for it before trying.
      private boolean completed;
      // Ensures the Mac path sets the field at most once per listener.
      private boolean doneSettingPackageField;
      
      public void changed(ProgressEvent event) {
        // On other systems changed() does nothing, and only completed() fills the field.
        if (SystemUtils.IS_OS_MAC && SystemUtils.IS_OS_MAC_OSX) {
          //On Mac, don't bother trying to set the package until after the page completed
          if (!completed || doneSettingPackageField) {
            return;
          }
          
          
          Browser browser = (Browser) event.widget;
          // A null result, as when the script fails, counts the same as "not ready".
          Object browserEval = browser.evaluate("if(document.readyState === 'complete') { return true; } else { return false; }");
          if (browserEval != null && ((Boolean)browserEval).booleanValue() == true) {
            // While the browser is still on the redirect URL, the real form has not loaded yet.
            if(!browser.getUrl().contains(REDIRECT_TO_FORM_URL)) {
              String foundPackageField = "for(var i=0; i<window.frames.length; i++) { " +
                  "var f=window.frames[i]; " +
                  "if(typeof f.nlapiGetFieldValue === 'function') { " +                    
                    "return f.nlapiGetFieldValue('package'); " +
                  "} " +
                "}";
              
              // Null means no frame has the getter yet; a later progress event tries again.
              if(browser.evaluate(foundPackageField) == null){
                return;
              }
              
              // Set before running the script so later events do not repeat it.
              doneSettingPackageField = true;
              String setPackageField = "if(typeof nlapiSetFieldValue === 'function') { " +
                  "nlapiSetFieldValue('package','" + packageRoot + "'); " +
                "} " +
                "for(var i=0; i<window.frames.length; i++) { " +
                  "var f=window.frames[i]; " +
                  "if(typeof f.nlapiSetFieldValue === 'function') { " +
                    "f.nlapiSetFieldValue('package','" + packageRoot + "'); " +
                  "} " +
                "}"; 
             
              browser.execute(setPackageField);
            }
          }
        }
      }

      public void completed(ProgressEvent event) {
        completed = true;
        Browser browser = (Browser) event.widget;
        // Skipped on the redirect page; every other completed load runs the fill script again.
        if (!browser.getUrl().contains(REDIRECT_TO_FORM_URL)) {
          browser.execute(jsCode);
        }
      }
    };
  }

  /**
   * close the new custom object editor
   */
  @Override
  public void close() {
    // Later close events are ignored so the import runs only once.
    if (closing) {
      return;
    }

    closing = true;
    
    try {
      importXml(this.account, this.securityTokenManager);
    } catch (Exception ex) {
      // Failures are only logged, so closing the browser goes on without an error dialog.
      Log.error(ex);
    }
  }

  /**
   * Import new custom object
   * @throws Exception
   */
  private void importXml(IAccount account, ISecurityTokenManager securityTokenManager) throws Exception {
    // Reuses the launcher's token manager, so the fetch runs in the same session as the browser.
    IdeFetchCustomObjectsXml fetcher = new IdeFetchCustomObjectsXml(this.shell, this.title, this.project, account, securityTokenManager);
    // False means no message appears when no new objects are found.
    fetcher.importNewCustomObjectXml(false, this.parentFolder);
  }
  
  /**
   * Sets the parent folder
   * @param parentFolder
   */
  public void setParentFolder(IFolder parentFolder) {
    // Read only when close() runs the import.
    this.parentFolder = parentFolder;
  }
}
