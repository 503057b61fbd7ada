/*
 * Lists file paths under a file cabinet folder of an account, restricted to paths the file cabinet
 * path validator accepts. The requested folder is checked first and rejected with an error naming
 * the allowed roots. QueryFiles then fetches the resources, and each returned path is checked
 * again so that only accepted ones are kept. The setter overrides push the logger, execution
 * context, activity logger and account into QueryFiles as well, so both objects act with the same
 * state.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.listfiles.QueryFiles;
import com.talbemex.ide.core.validate.FileCabinetPathsValidator;
import com.talbemex.ide.core.validate.Validator;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Queries the list of files in the specified file cabinet folder
 *  
 */
public final class ListFilesDelegate extends AbstractSuiteCloudService {

	/**
	 * Used twice: on the requested folder and on every path the query returns.
	 */
	private Validator<String> fileCabinetPathsValidator;
	private QueryFiles queryFiles;
	
	public ListFilesDelegate(AccountCredentialsService accountCredentialsService,
			AccountVerificationService accountVerificationService, OAuth2Service oAuth2Service,
			IntrospectService introspectService, AccountCredentialsRepository accountCredentialsRepository,
			FileCabinetPathsValidator fileCabinetPathsValidator, QueryFiles queryFiles) {
		super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
				accountCredentialsRepository);
		this.fileCabinetPathsValidator = fileCabinetPathsValidator;
		this.queryFiles = queryFiles;
	}
	
	/**
	 * Each override here sets the value on this delegate and on queryFiles, so the two stay in
	 * step only when values are set through this class.
	 */
	@Override
	public void setSuiteCloudServiceLogger(SuiteCloudServiceLogger suiteCloudServiceLogger) {
		super.setSuiteCloudServiceLogger(suiteCloudServiceLogger);
		queryFiles.setSuiteCloudServiceLogger(suiteCloudServiceLogger);
	}
	
	@Override
	public void setExecutionEnvironmentContext(ExecutionEnvironmentContext executionEnvironmentContext) {
		super.setExecutionEnvironmentContext(executionEnvironmentContext);
		queryFiles.setExecutionEnvironmentContext(executionEnvironmentContext);
	}
	
	@Override
	public void setApplicationActivityLogger(ApplicationActivityLogger applicationActivityLogger) {
		super.setApplicationActivityLogger(applicationActivityLogger);
		queryFiles.setApplicationActivityLogger(applicationActivityLogger);
	}

	@Override
	public void setAccount(IAccount account) {
		super.setAccount(account);
		queryFiles.setAccount(account);
	}
	
	public OperationResult<List<String>> listFiles(final String authId, final String fileCabinetPath) throws SuiteCloudServiceException {
		validate(fileCabinetPath);
		return getListOfFiles(authId, fileCabinetPath);
	}
	
	/**
	 * Throws before any query is made; the message is filled with the rejected path and the
	 * UNRESTRICTED_PATHS joined with commas.
	 */
	private void validate(final String fileCabinetPath) throws SuiteCloudServiceException {
		if ( !fileCabinetPathsValidator.isValid(fileCabinetPath) ) {
			final String message = Messages.bind(Messages.msg_file_cabinet_folder_invalid, 
					new String[] {fileCabinetPath, StringUtils.join(FileCabinetPathsValidator.UNRESTRICTED_PATHS, ",")});
			throw new SuiteCloudServiceException(message);
		}
	}

	private OperationResult<List<String>> getListOfFiles(final String authId, final String fileCabinetPath) throws SuiteCloudServiceException {

		// Re-sets the logger right before querying, so QueryFiles uses whatever logger the
		// delegate holds at call time.
		queryFiles.setSuiteCloudServiceLogger(getSuiteCloudServiceLogger());
		
		try {
			//filter permitted paths
			final List<String> listOfFiles = getSupportedListOfFiles(queryFiles.getListOfResources(authId, fileCabinetPath));

			// An empty list, whether nothing came back or everything was filtered out, is still a
			// success but carries the no-files message.
			return listOfFiles.isEmpty() ? OperationResult.success(listOfFiles, Messages.msg_no_files_found) 
					: OperationResult.success(listOfFiles);

		} catch ( final Exception e ) {
			// Query and filter failures are logged at debug level with their stack trace and
			// rethrown with only the original message.
			Log.debug(ErrorUtil.getStacktrace(e));
			throw new SuiteCloudServiceException(e.getMessage());
		}
	}
	
	/**
	 * Keeps the original order: if the query returns three paths and the validator rejects the
	 * second, the first and third are returned in that order.
	 */
	private List<String> getSupportedListOfFiles(final List<String> listOfFilePaths) {
		
		final List<String> supportedListOfFilePaths = new ArrayList<>();
		
		for (final String filePath : listOfFilePaths ) {
			if ( fileCabinetPathsValidator.isValid(filePath) ) {
				supportedListOfFilePaths.add(filePath);
			} 
		}
		
		return supportedListOfFilePaths;
	}

}
