/*
 * Uploads a project folder or zip file to the account's preview handler and logs the server's
 * reply line by line. preview first initializes the base service for the stored auth ID. It then
 * builds extra upload parameters from the content-protection flag and the account-specific values,
 * and uploads them tagged with the preview command. The returned stream is read into lines, handed
 * to the server-response logger and closed whether or not an error occurs.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.util.ListUtil;
import com.talbemex.suiteapp.context.DeployContext;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public final class Preview extends AbstractSuiteCloudService {

    /**
     * Path of the server handler the project is uploaded to.
     */
    public static final String SUITEAPP_URL = "/app/suiteapp/devframework/idepreviewhandler.nl";

    private final String authId;

    /**
     * @param authId the auth ID whose stored credentials sign in to the account
     */
    protected Preview(AccountCredentialsService accountCredentialsService,
                      AccountVerificationService accountVerificationService, OAuth2Service oAuth2Service,
                      IntrospectService introspectService, AccountCredentialsRepository accountCredentialsRepository,
                      String authId, SuiteCloudServiceLogger serviceLogger,
                      ExecutionEnvironmentContext executionEnvironmentContext) {
        super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
                accountCredentialsRepository);
        setSuiteCloudServiceLogger(serviceLogger);
        setExecutionEnvironmentContext(executionEnvironmentContext);
        this.authId = authId;
    }

    public void preview(final DeployContext context) throws Exception {
        // Initialization with the stored auth ID happens before parameters are built or anything
        // is uploaded.
        initialize(authId);

        final Map<String, String[]> additionalParameters =
                getParametersUpload(context.isApplyContentProtection(), context.getAccountSpecificValues());
        // Starts as null so the finally block can run even when upload throws. closeQuietly
        // ignores a null stream and any error on close.
        InputStream inputStream = null;

        try {
            inputStream = upload(SUITEAPP_URL, context.getProjectFolderOrZipFile(), additionalParameters, SdfCommands.PREVIEW);
            final List<String> lines = ListUtil.inputStreamToStringList(inputStream);
            logServerResponse(lines);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }
}
