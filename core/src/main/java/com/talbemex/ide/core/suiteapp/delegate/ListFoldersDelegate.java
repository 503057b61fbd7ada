/*
 * Lists folders of an account under three fixed file cabinet roots by querying each through
 * QueryFolders and merging the results. The activity logger and account set on this delegate are
 * forwarded to QueryFolders, and the execution context is copied in at the start of each
 * listFolders call. Failures come back as an error result instead of being thrown.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.listfolders.QueryFolders;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * This delegate is used to list folders in a specific account
 *
 */
public class ListFoldersDelegate extends AbstractSuiteCloudService {
	private QueryFolders queryFolders;
	
	public ListFoldersDelegate(AccountCredentialsService accountCredentialsService,
			AccountVerificationService accountVerificationService, OAuth2Service oAuth2Service,
			IntrospectService introspectService, AccountCredentialsRepository accountCredentialsRepository, QueryFolders queryFolders) {
		super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService, accountCredentialsRepository);
		this.queryFolders = queryFolders;
	}
	
	/**
	 * Forwarded so QueryFolders logs activity to the same logger as this delegate.
	 */
	@Override
	public void setApplicationActivityLogger(ApplicationActivityLogger applicationActivityLogger) {
		super.setApplicationActivityLogger(applicationActivityLogger);
		queryFolders.setApplicationActivityLogger(applicationActivityLogger);
	}

	/**
	 * Forwarded so folder queries act for the same account as this delegate.
	 */
	@Override
	public void setAccount(IAccount account) {
		super.setAccount(account);
		queryFolders.setAccount(account);
	}
	
    /**
     * Results are concatenated in the order /SuiteScripts, /Templates, /Web Site Hosting Files,
     * appended onto the list the first query returns, so that list must be modifiable.
     */
    public OperationResult<List<String>> listFolders(final String authId) {
		try {
			queryFolders.setExecutionEnvironmentContext(getExecutionEnvironmentContext());
			final List<String> listOfFiles = queryFolders.getListOfResources(authId, "/SuiteScripts");
			listOfFiles.addAll(queryFolders.getListOfResources(authId, "/Templates"));
			listOfFiles.addAll(queryFolders.getListOfResources(authId, "/Web Site Hosting Files"));

			// When all three roots return nothing, the result is a success carrying the no-folders
			// message.
			return listOfFiles.isEmpty() ? OperationResult.success(listOfFiles, Messages.msg_no_folders_found) 
					: OperationResult.success(listOfFiles);

		} catch ( final Exception e ) {
			Log.debug(ExceptionUtils.getStackTrace(e));
			// A failure in any of the three queries discards partial results and returns a single
			// error message.
			return OperationResult.error(Collections.singletonList(ErrorUtil.getMessage(e)));
		}

    }
    
}
