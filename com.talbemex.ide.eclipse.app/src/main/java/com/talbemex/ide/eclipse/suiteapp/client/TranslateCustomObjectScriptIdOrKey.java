package com.talbemex.ide.eclipse.suiteapp.client;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.IdeToServerClient;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * Calls IDE to translate between a custom object's script id and its key
 */
public final class TranslateCustomObjectScriptIdOrKey extends IdeToServerClient {

  private static final String PARAM_RESULT = "result";
  private static final String PARAM_ID = "id"; 
  private static final String PARAM_SCRIPT_ID = "scriptid";
  private static final String PARAM_RECORD_TYPE = "recordtype";
  private static final String PARAM_PROJECT_TYPE = "projecttype";
  
  private static final String ACTION_TRANSLATE_CUSTOM_OBJECT_SCRIPT_ID_OR_KEY = "TranslateCustomObjectScriptIdOrKey";
    
  /**
   * Constructs a client to handle custom object fetching
   * @param account
   * @param securityTokenManager
   */
  protected TranslateCustomObjectScriptIdOrKey(IAccount account, ISecurityTokenManager securityTokenManager) {
    // The client talks to the account's system URL rather than the URL used for the browser page.
    super(account.getSystemUrl(), account, securityTokenManager);
  }
  
  /**
   * Get the key that matches a provided Script Id
   * @param projectType
   * @param recordType
   * @param scriptId
   * @return the key, or null if none was found
   * @throws Exception
   */
  public String getKey(String projectType, String recordType, String scriptId) throws Exception {
    assert (this.isOpened());
    
    // One action serves both directions: a script id asks for a key, an id asks for a script id.
    HashMap<String, String> values = new HashMap<String, String>();
    values.put(PARAM_PROJECT_TYPE, projectType);
    values.put(PARAM_RECORD_TYPE, recordType);
    values.put(PARAM_SCRIPT_ID, scriptId);
    
    Object response = this.ideRequestAndGetResponse(this.getIdeUrl(ACTION_TRANSLATE_CUSTOM_OBJECT_SCRIPT_ID_OR_KEY, false), values);
    
    if (response instanceof IdeResponse) {
      // The result may come under "result" or "RESULT", so both are tried.
      String id = (String) ((IdeResponse)response).getResult().get(PARAM_RESULT);
      if (StringUtils.isEmpty(id)) {
        id = (String) ((IdeResponse)response).getResult().get(PARAM_RESULT.toUpperCase());  
      }
      
      if (!StringUtils.isEmpty(id)) {
        return id;
      }
    }
    
    return null;
  }
  
  /**
   * Get the Script Id that matches a given key
   *
   * @param projectType
   * @param recordType
   * @param key
   * @return the lower-cased Script Id, or null if none was found
   * @throws Exception
   */
  public String getScriptId(String projectType, String recordType, String key) throws Exception {
    assert (this.isOpened());
    
    HashMap<String, String> values = new HashMap<String, String>();
    values.put(PARAM_PROJECT_TYPE, projectType);
    values.put(PARAM_RECORD_TYPE, recordType);
    // String.valueOf turns a null key into the text "null" rather than failing.
    values.put(PARAM_ID, String.valueOf(key));
    
    Object response = this.ideRequestAndGetResponse(this.getIdeUrl(ACTION_TRANSLATE_CUSTOM_OBJECT_SCRIPT_ID_OR_KEY, false), values);
    
    if (response instanceof IdeResponse) {
      String scriptId = (String) ((IdeResponse)response).getResult().get(PARAM_RESULT);
      if (StringUtils.isEmpty(scriptId)) {
        scriptId = (String) ((IdeResponse)response).getResult().get(PARAM_RESULT.toUpperCase());  
      }
      
      if (!StringUtils.isEmpty(scriptId)) {
        // Lower-cased, so callers compare script ids without regard to case.
        return scriptId.toLowerCase();
      }
    }
    
    return null;
  }
}
