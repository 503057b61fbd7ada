/*
 * Keeps one account's details: address and account id through the inherited setters, plus email,
 * password, roles, account type and development mode. It is filled from another IAccount through
 * copy, or from a properties file through load, which reads the email, account, url and role keys.
 * Only the first entry of roles counts as the current role, and getRole, getRoleId, setRoleId,
 * setRole and usesTokenBasedAuth all work on index 0. validateAuthentication asks for a password
 * only when that role carries no token.
 */
package com.talbemex.suiteapp;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.UrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class Account extends AbstractAccount {

    /**
     * Keys of the properties file read by load; PASSWORD is also the name put in the
     * mandatory-value error.
     */
    public static final String ROLE = "role";
    public static final String PASSWORD = "password";
    public static final String URL = "url";
    public static final String ACCOUNT = "account";
    public static final String EMAIL = "email";

    /**
     * Starts empty, so getRole returns null and the first setRoleId adds a role instead of
     * changing one.
     */
    private List<AccountRole> roles = new ArrayList<>();
    private String email;
    private String password;
    private String accountType;
    private boolean developmentMode;

    /**
     * Default Constructor.
     */
    public Account() {

    }

    /**
     * The roles list is kept as passed, not copied.
     */
    public Account(String url, List<AccountRole> roles, String email, String accountId, boolean developmentMode) {
        setUrl(url);
        this.roles = roles;
        this.email = email;
        setAccountId(accountId);
        this.developmentMode = developmentMode;
    }
    
    /**
     * Used to create an instance from a IAccount instance.
     */
    public Account(IAccount account) {
        copy(account);
    }

    /**
     * Fails with the generic mandatory message, bound to name, when value is null or empty.
     */
    private void validate(String name, String value)
            throws Exception {
        if (StringUtils.isEmpty(value)) {
            throw new Exception(Messages.bind(Messages.msg_generic_mandatory, name));
        }
    }

    public void copy(IAccount account) {
        setUrl(account.getUrl());
        setEmail(account.getEmail());
        setPassword(account.getPassword());
        List<AccountRole> accountRoles = account.getRoles();
        // Sources with no role list still pass on their single role; if that is null too, the copy
        // gets an empty list.
        if (accountRoles == null) {
            accountRoles = new ArrayList<>();
            if (account.getRole() != null) {
                accountRoles.add(account.getRole());
            }
        }
        setRoles(accountRoles);
        setAccountId(account.getAccountId());
        setWebServiceUrl(account.getWebServiceUrl());
        setAppUrl(account.getAppUrl());
        accountType = account.getAccountType();
        developmentMode = account.isDevelopmentMode();
    }

    public boolean load(File file)
            throws Exception {

        if (file.exists()) {
            Properties properties = new Properties();
            properties = FileUtil.loadProperties(file.getAbsolutePath());

            setEmail(properties.getProperty(EMAIL));
            setAccountId(properties.getProperty(ACCOUNT));
            setUrl(properties.getProperty(URL));
            // With no role key, null reaches setRoleId and Long.parseLong throws
            // NumberFormatException.
            setRoleId(properties.getProperty(ROLE));

            return true;
        } else {
            // A missing file leaves every field unchanged.
            return false;
        }
    }

    public void validateAuthentication()
            throws Exception {
        if (!usesTokenBasedAuth()) {
            validate(PASSWORD, getPassword());
        }
    }
    
    public boolean usesTokenBasedAuth() {
        // Expects at least one role, since getRole is null on an empty list.
        return getRole().hasToken();
    }

    @Override
    public String getRoleId() {
        AccountRole role = getRole();
        if (role == null) {
            return null;
        }
        return Long.toString(role.getId());
    }

    @Override
    public void setRoleId(String roleId) {
        // The first role uses roleId as both name and id, so "3" gives a role named "3" with id 3;
        // later calls change only the first role's id.
        if (roles.size() == 0) {
            roles.add(new AccountRole(roleId, Long.parseLong(roleId)));
        } else {
            getRole().setId(Long.parseLong(roleId));
        }
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getDebuggerUrl() {
        assert getAppUrl() != null;
        return UrlUtil.getDomain("debugger.", getAppUrl());
    }

    @Override
    public AccountRole getRole() {
        if (roles.size() == 0) {
            return null;
        }
        return roles.get(0);
    }

    @Override
    public void setRole(AccountRole role) {
        // The list must already hold a role; set on an empty list throws
        // IndexOutOfBoundsException.
        roles.set(0, role);
    }

    @Override
    public List<AccountRole> getRoles() {
        return roles;
    }

    @Override
    public void setRoles(List<AccountRole> roles) {
        this.roles = roles;
    }

    @Override
    public String getAccountType() {
        return accountType;
    }

    @Override
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
    
    @Override
    public boolean isDevelopmentMode() {
        return developmentMode;
    }

    @Override
    public void setDevelopmentMode(boolean developmentMode) {
        this.developmentMode = developmentMode;
    }
}
