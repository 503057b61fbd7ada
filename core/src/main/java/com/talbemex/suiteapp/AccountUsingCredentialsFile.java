/*
 * Describes an account made from a url, account id and token, whose single role is a fixed one
 * named "TokenStorage" with id -1 that wraps the token. Email, password, account type and the role
 * list read as null, and their setters, setRole and setRoleId do nothing, so role and credentials
 * stay as constructed. Copying this into Account through Account(IAccount) yields a one-entry role
 * list, because copy falls back to getRole when getRoles is null.
 */
package com.talbemex.suiteapp;

import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.UrlUtil;

import java.util.List;

public class AccountUsingCredentialsFile extends AbstractAccount {
    private static final String ARBITRARY_ROLE_NAME = "TokenStorage";
    /**
     * Cast to long, then boxed, so getRoleId always returns "-1".
     */
    private static final Long ARBITRARY_ROLE_ID = (long) -1;
    
    private AccountRole accountRole;
    private boolean developmentMode;
    
    public AccountUsingCredentialsFile(String url, String accountId, Token token, boolean developmentMode) {
        setUrl(url);
        setAccountId(accountId);
        accountRole = new AccountRole(ARBITRARY_ROLE_NAME, ARBITRARY_ROLE_ID, token);
        this.developmentMode = developmentMode;
    }
    
    @Override
    public List<AccountRole> getRoles() {
        // Null makes Account.copy take the single role from getRole instead.
        return null;
    }

    @Override
    public void setRoles(List<AccountRole> roles) {

    }

    @Override
    public AccountRole getRole() {
        return accountRole;
    }

    @Override
    public void setRole(AccountRole role) {
        
    }

    @Override
    public String getRoleId() {
        return ARBITRARY_ROLE_ID.toString();
    }

    @Override
    public void setRoleId(String roleId) {
        
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public void setEmail(String email) {
        
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void setPassword(String password) {
        
    }

    @Override
    public String getAccountType() {
        return null;
    }

    @Override
    public void setAccountType(String accountType) {
        
    }
    
    @Override
    public boolean isDevelopmentMode() {
        return developmentMode;
    }

    @Override
    public void setDevelopmentMode(boolean developmentMode) {
        this.developmentMode = developmentMode;
    }

    /**
     * The debugger domain of the account's application domain.
     */
    @Override
    public String getDebuggerUrl() {
        // Unlike Account, no assertion checks that the app url is set first.
        return UrlUtil.getDomain("debugger.", getAppUrl());
    }

}
