package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.util.ListUtil;
import com.talbemex.suiteapp.context.DeployContext;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public final class Preview extends AbstractSuiteCloudService {

    public static final String SUITEAPP_URL = "/app/suiteapp/devframework/idepreviewhandler.nl";

    protected Preview(IAccount account, ISecurityTokenManager securityTokenManager,
                      SuiteCloudServiceLogger serviceLogger,
                      ExecutionEnvironmentContext executionEnvironmentContext) {
        super(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
    }

    /**
     * Logs in, uploads the project folder or zip to the preview handler and logs each line of the
     * reply. The stream is closed even when upload or reading fails.
     */
    public void preview(final DeployContext context) throws Exception {
        login();

        // Content protection and account-specific values are passed as extra upload parameters,
        // taken from the deploy context.
        final Map<String, String[]> additionalParameters =
                getParametersUpload(context.isApplyContentProtection(), context.getAccountSpecificValues());
        InputStream inputStream = null;

        try {
            inputStream = upload(SUITEAPP_URL, context.getProjectFolderOrZipFile(), additionalParameters, SdfCommands.PREVIEW);
            final List<String> lines = ListUtil.inputStreamToStringList(inputStream);
            logServerResponse(lines);
        } finally {
            // The stream stays null if upload throws, and a quiet close ignores that case.
            IOUtils.closeQuietly(inputStream);
        }
    }
}
