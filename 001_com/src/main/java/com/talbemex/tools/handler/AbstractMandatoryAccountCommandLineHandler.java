/*
 * Holds four required command-line options (environment url, email, account id, role id) as public
 * fields, with plain getters and setters. It also gives subclasses a helper that joins a token's
 * key and secret into one string.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;

public abstract class AbstractMandatoryAccountCommandLineHandler extends AbstractCommandLineHandler {

    /**
     * Each option is marked mandatory, and the usage text shows a sample value.
     */
    @CliOption(opt = "url", type = CliOption.Type.SINGLE, mandatory = true, usage = "system.talbemex.com", description = "The environment url.")
    public String url;

    @CliOption(opt = "email", type = CliOption.Type.SINGLE, mandatory = true, usage = "test@sample.example", description = "The user's email.")
    public String email;

    @CliOption(opt = "account", type = CliOption.Type.SINGLE, mandatory = true, usage = "0000001", description = "The account id.")
    public String accountId;

    @CliOption(opt = "role", type = CliOption.Type.SINGLE, mandatory = true, usage = "3", description = "The role id.")
    public String roleId;

    protected String getTokenValue(Token token) {
        // Gives the key, then an ampersand, then the secret, so key abc and secret xyz give
        // abc&xyz. Neither part is escaped.
        return new StringBuilder(String.valueOf(token.getTokenKey())).append("&").append(token.getTokenSecret()).toString();
    }

    /**
     * The accessors below read and write the option fields with no checks.
     */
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

}
