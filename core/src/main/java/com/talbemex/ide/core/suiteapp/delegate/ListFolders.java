/*
 * Lists the account's file cabinet folders through a file web service and wraps the outcome in an
 * operation result. listFolders builds the web service from details of the stored account and
 * hands it, with a file cabinet path validator, to a folder query. It returns success with the
 * folders and adds a "no folders" message when the list is empty. Any failure is logged at debug
 * level and returned as an error result with the exception's message, so nothing is thrown. The
 * logger and execution context are set on the base service at construction.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.listfolders.FolderInfo;
import com.talbemex.ide.core.suiteapp.delegate.listfolders.QueryFoldersWebService;
import com.talbemex.ide.core.validate.FileCabinetPathsValidator;
import com.talbemex.ide.core.validate.Validator;
import com.talbemex.ide.core.webservice.CommonFileWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ListFolders extends AbstractSuiteCloudService {

    /**
     * Kept on this class and used only to build the web service context.
     */
    private final IAccount account;

    /**
     * @param account the account whose web services list the folders
     */
    public ListFolders(AccountCredentialsService accountCredentialsService,
                       AccountVerificationService accountVerificationService, OAuth2Service oAuth2Service,
                       IntrospectService introspectService, AccountCredentialsRepository accountCredentialsRepository,
                       IAccount account, SuiteCloudServiceLogger suiteCloudServiceLogger,
                       ExecutionEnvironmentContext executionEnvironmentContext) {
        // The base service gets the credential, verification, OAuth2 and introspection services;
        // the account is not passed to it.
        super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
                accountCredentialsRepository);
        setSuiteCloudServiceLogger(suiteCloudServiceLogger);
        setExecutionEnvironmentContext(executionEnvironmentContext);
        this.account = account;
    }

    public OperationResult<List<FolderInfo>> listFolders() {
        try {
            final CommonFileWebService commonFileWebService = getCommonFileWebService(account);
            // A new validator and web service are created on every call, and nothing is cached
            // between calls.
            final Validator<String> fileCabinetPathsValidator = new FileCabinetPathsValidator();
            final QueryFoldersWebService queryFolders = new QueryFoldersWebService(commonFileWebService, fileCabinetPathsValidator);

            final List<FolderInfo> folderList = queryFolders.getFolderList();
            final OperationResult<List<FolderInfo>> result = new OperationResult<>(OperationResult.Status.SUCCESS, folderList);
            if (folderList.isEmpty()) {
                result.setResultMessage(Messages.msg_no_folders_found);
            }

            return result;
        } catch (Exception ex) {
            Log.debug(ExceptionUtils.getStackTrace(ex));
            // Failures never leave this method, so callers must check the result status.
            return new OperationResult<List<FolderInfo>>(OperationResult.Status.ERROR).withError(ErrorUtil.getMessage(ex));
        }
    }

    /**
     * Account details wrap the account, the context wraps the details and the web service is built
     * on the context. A failure in any step ends in the error result above.
     */
    private CommonFileWebService getCommonFileWebService(final IAccount account) throws Exception {
        AccountDetails accountDetails = new AccountDetails(account);
        WebServiceContext wsContext = new WebServiceContext(accountDetails);
        return new CommonFileWebService(wsContext);
    }

}
