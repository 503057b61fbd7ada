/*
 * Builds a redirect-to-form URL for a custom object and opens it in the shared client browser with
 * the account's session cookies, so subclasses can act when that browser closes. The constructor
 * opens a script-id/key translation client and loads the security tokens as a cookie map, then
 * registers this launcher as a browser event listener; open() relies on all three. Subclasses
 * decide what close() does, may supply a page-load progress listener, and share the closing flag
 * to stop repeated close handling.
 */
package com.talbemex.ide.eclipse.suiteapp.client;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.data.CustomObjectData;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.eclipse.client.ClientBrowserManager;
import com.talbemex.ide.eclipse.client.IClientBrowserEventListener;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;

import java.util.Map;

import org.apache.axis.utils.StringUtils;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.widgets.Shell;

/**
 * <code>AbstractCustomObjectLauncher</code> unifies the launching of New Custom Object and Edit Custom Object.
 */
public abstract class AbstractCustomObjectLauncher implements IClientBrowserEventListener {

  protected static final String REDIRECT_TO_FORM_URL = "/app/ide/ide.nl?action=RedirectToForm";
  /**
   * Only the starting capacity of the URL builder; longer URLs still fit because the builder
   * grows.
   */
  protected static final int BUFFER_SIZE = 512;
  protected TranslateCustomObjectScriptIdOrKey client;
  protected Shell shell;
  protected String title;
  protected CustomObjectData data;
  protected Map<String, String> cookies;
  protected IAccount account;
  protected ISecurityTokenManager securityTokenManager;
  /**
   * Subclasses set this on their first close() so later calls return at once.
   */
  protected boolean closing = false;
  /**
   * Only "ACCOUNTCUSTOMIZATION" changes the URL built in open(); any other value adds nothing.
   */
  protected String projectType;

  
  /**
   * Constructs a custom object launcher
   * @param shell
   * @param title
   * @param account
   * @param data
   * @param projectType
   * @throws Exception
   */
  public AbstractCustomObjectLauncher(Shell shell, String title, IAccount account, CustomObjectData data, String projectType) throws Exception {
    this.shell = shell;
    this.title = title;
    this.data = data;
    this.account = account;
    // Created before the client because the client and the cookie map below both use this same
    // token manager.
    this.securityTokenManager = new IdeSecurityTokenManager(account);
    this.client = new TranslateCustomObjectScriptIdOrKey(account, securityTokenManager);
    this.projectType = projectType;
    
    // Opened here because the client's lookups assert that it is open.
    client.open();
    this.cookies = securityTokenManager.loadSecurityTokenAsMap();

    // Registered last, once cookies and client are ready, so browser events reach a fully built
    // launcher.
    ClientBrowserManager.addListener(this);
  }

  /**
   * Opens up a custom object
   * @throws Exception
   */
  public void open() throws Exception {
    StringBuilder url = new StringBuilder(BUFFER_SIZE);
    url.append(ProtocolPortSetting.getURLWithPort(account.getUrl()));
    url.append(REDIRECT_TO_FORM_URL);
    // For example, record type "customrecordtype" and script id "customrecord_x" give
    // "...&recordtype=customrecordtype&scriptid=customrecord_x"; a null or empty script id or
    // script type adds no parameter.
    url.append("&recordtype=").append(data.getType());
    
    if (!StringUtils.isEmpty(data.getScriptId())) {
      url.append("&scriptid=").append(data.getScriptId());
    }
    
    if (!StringUtils.isEmpty(data.getScriptType())) {
      url.append("&scripttype=").append(data.getScriptType());
    }
    
    if ("ACCOUNTCUSTOMIZATION".equals(projectType)) {
      url.append("&projecttype=").append("ACCOUNTCUSTOMIZATION");
    }
    
    // The cookies carry the account session into the browser, and the page is titled with the
    // object's name.
    ClientBrowserManager.getInstance().open(this.data.getName(), url.toString(), null, null, this.cookies, getProgressListener());
  }
  
  /**
   * Gets a progress listener to use
   * @return the progress listener, or null for none
   */
  protected ProgressListener getProgressListener() {
    // No listener by default, so no script runs as the page loads.
    return null;
  }

  /**
   * Closes the custom object
   */
  @Override
  public abstract void close();
  
}
