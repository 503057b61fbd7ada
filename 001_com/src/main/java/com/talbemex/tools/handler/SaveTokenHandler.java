/*
 * Stores a token key and secret pair taken from the command line. Both values are mandatory
 * single-value options. execute does the parent's setup, then builds a service from the account,
 * token manager and logger. It then saves a Token built from the two values under the roleId field
 * inherited from the parent, and logs a saved message. The handler declares that no project folder
 * is needed, so the command does not depend on a project.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.core.suiteapp.delegate.savetoken.SaveTokenCli;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;

@CliCommand(
            name = "savetoken",
            description = "Saves the latest TBA token created from your NetSuite account to use with SDF CLI.")
public class SaveTokenHandler extends AbstractMandatoryAccountCommandLineHandler {

    @CliOption(
                opt = "tokenkey",
                usage = "tokenkey",
                type = CliOption.Type.SINGLE,
                mandatory = true,
                description = "The token key.")
    private String tokenKey;

    @CliOption(
                opt = "tokensecret",
                usage = "tokensecret",
                type = CliOption.Type.SINGLE,
                mandatory = true,
                description = "The token secret.")
    private String tokenSecret;

    /**
     * Returns false even though the class extends the mandatory-account base; the parent decides
     * what this flag changes.
     */
    @Override
    public boolean needAccount() {
        return false;
    }

    @Override
    protected void initializeServiceLogger() {
        setLogger(new DefaultSuiteAppServiceLogger());
    }

    @Override
    public boolean isProjectFolderNotNeeded() {
        return true;
    }

    @Override
    public void execute() throws Exception {
        super.execute();
        SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(),
                    getLogger());
        // Key and secret travel together in one Token; if saveToken throws, execute ends before
        // the saved message is logged.
        suiteAppService.saveToken(roleId, new Token(tokenKey, tokenSecret), new SaveTokenCli());
        getLogger().logInfo(Messages.bind(Messages.msg_generic_saved, Messages.lbl_token));
    }

    /**
     * The setters fill the same fields as the options, so the handler can be driven without
     * parsing a command line.
     */
    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }
}
