/*
 * Fetches the list of configuration names from an account by posting a form with action
 * FetchConfigurationsList to the /app/ide/ide.nl endpoint on the account's host.
 * listConfigurations calls initialize with the auth ID before it reads the account credentials and
 * execution context. It then sends the request and turns a plain-text reply into a list of lines,
 * while a reply containing an error element is parsed as XML into an IdeResponse and reported as
 * an exception.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.client.data.IdeResponse;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * this delegate is used to list configurations in a specific account
 *
 */
public class ListConfigurationsDelegate extends AbstractSuiteCloudService {
	private static final String ACTION_VALUE = "FetchConfigurationsList";
	private XStreamService xStreamService;
    
	public ListConfigurationsDelegate(AccountCredentialsService accountCredentialsService,
			AccountVerificationService accountVerificationService, OAuth2Service oAuth2Service,
			IntrospectService introspectService, AccountCredentialsRepository accountCredentialsRepository,
			XStreamService xStreamService) {

		super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
				accountCredentialsRepository);
		this.xStreamService = xStreamService;
	}

    /**
     * Any failure is logged at debug level with its stack trace and rethrown as a new
     * SuiteCloudServiceException carrying only the message, including the exception thrown inside
     * the try for an error reply.
     */
    public List<String> listConfigurations(String authId) throws SuiteCloudServiceException {
        try {
        	initialize(authId);
        	HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(getAccountCredentials().hostInfo().hostName(), "/app/ide/ide.nl"));
        	httpRequestEnricher.setExecutionHeadersHttp(post,SdfCommands.LISTCONFIGURATION.getName(), getExecutionEnvironmentContext().toUserAgentString());
            
            Map<String,String[]> requestParameters = new TreeMap<>();
            requestParameters.put("action", new String[] {ACTION_VALUE});
            post.setEntity(new UrlEncodedFormEntity(getRequestParameters(requestParameters)));
            String response = requestAndGetResponseAsString(post);
            if (response.contains("<error>")) {
                IdeResponse ideResponse = (IdeResponse) xStreamService.fromXML(response, IdeResponse.class);
                throw new SuiteCloudServiceException(ideResponse.getError());
            }
            // Splits on runs of CR and LF, so "a\r\n\r\nb\n" gives ["a", "b"] because split drops
            // trailing empty strings, but an empty reply still yields one empty string; the
            // returned list is fixed-size.
            return Arrays.asList(response.split("[\r\n]+"));
        } catch (Exception e) {
            Log.debug(ErrorUtil.getStacktrace(e));
            throw new SuiteCloudServiceException(e.getMessage());
        }
    }


}
