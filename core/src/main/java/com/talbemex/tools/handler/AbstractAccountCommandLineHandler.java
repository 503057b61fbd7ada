/*
 * Holds the account options shared by handlers that work against an account: url, email, account,
 * role and authid, each with a plain getter and setter. The fields are public and carry CliOption
 * annotations, so the option parser can fill them directly or through the setters. The one piece
 * of logic is needAccount, where a non-empty authId turns the account requirement off whatever the
 * superclass decides.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.cli.CliOption.Type;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;

public abstract class AbstractAccountCommandLineHandler<T extends OperationResult<?>> extends AbstractCommandLineHandler<T> {

    @CliOption(opt = "url", type = Type.SINGLE, description = "Specify the domain URL. It overrides the SDF file settings.", availableInIntegrationMode = false)
    public String url;

    @CliOption(opt = "email", type = Type.SINGLE, description = "Specify your email address. It overrides the SDF file settings.", availableInIntegrationMode = false)
    public String email;

    @CliOption(opt = "account", type = Type.SINGLE, description = "Specify your account ID. It overrides the SDF file settings.", availableInIntegrationMode = false)
    public String accountId;

    @CliOption(opt = "role", type = Type.SINGLE, description = "Specify the role ID. It overrides the SDF file settings.", availableInIntegrationMode = false)
    public String roleId;

    /**
     * The description says authid excludes -email, -account, -url and -role, but nothing in this
     * class enforces that; needAccount is the only code here that reads authId.
     */
    @CliOption(opt = "authid", type = Type.SINGLE, description = "References the custom name you gave to a specific account-role combination. When you use this option in a command execution, you should not specify any of the following options: -email, -account, -url, or -role.", availableInIntegrationMode = false)
    public String authId;

    /**
     * Only forwards the logger; every option field stays null until the parser or a setter fills
     * it.
     */
    public AbstractAccountCommandLineHandler(AbstractSuiteCloudServiceLogger serviceLogger) {
        super(serviceLogger);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    /**
     * A command run with -authid takes its account from the credentials stored for that auth ID,
     * so no account is signed in for it.
     */
    @Override
    public boolean needAccount() {
        // Null and the empty string are treated the same and defer to super.needAccount(). Any
        // other value, even a single space, returns false without asking the superclass.
        return (authId == null || authId.isEmpty()) && super.needAccount();
    }
}
