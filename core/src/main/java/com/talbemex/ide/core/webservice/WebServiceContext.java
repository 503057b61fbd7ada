/*
 * Builds the SOAP port that web service calls go through and fills its headers for one of three
 * credential styles: none, an email and password passport, or a token passport when the account's
 * role holds both a token key and a secret. Each passport builder makes a new service locator
 * pointed at the host plus the versioned services path, wraps its port, adds a SOAP logging
 * handler when debug logging is on, then clears and resets the stub headers. lock and unlock
 * serialize work per account id through a static semaphore map shared by every context. A context
 * made with the no-argument constructor needs initialize before getNetSuitePortType.
 */
package com.talbemex.ide.core.webservice;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.Settings;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.account.AccountManager.AccountManagerSingleton;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.StringUtil;
import com.talbemex.webservices.platform.core_2017_1.Passport;
import com.talbemex.webservices.platform.core_2017_1.RecordRef;
import com.talbemex.webservices.platform.core_2017_1.TokenPassport;
import com.talbemex.webservices.platform.messages_2017_1.ApplicationInfo;
import com.talbemex.webservices.platform_2017_1.NetSuiteBindingStub;
import com.talbemex.webservices.platform_2017_1.NetSuitePortType;
import com.talbemex.webservices.platform_2017_1.NetSuiteServiceLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.HandlerRegistry;

import org.apache.axis.AxisProperties;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.commons.lang.StringUtils;

public class WebServiceContext
{
    public static final String VERSION = "2017_1";

    /**
     * One semaphore per account id, shared by all contexts in the JVM; entries are created on
     * first lock and never removed.
     */
    public static Map<String, Semaphore> locks = new HashMap<String, Semaphore>();

    public static final String PASSPORT = "passport";
    public static final String TOKEN_PASSPORT = "tokenPassport";
    public static final String URN_MESSAGES_PLATFORM_WEBSERVICES_NETSUITE_COM = "urn:messages_2017_1.platform.webservices.talbemex.com";
    public static final String SERVICES_NET_SUITE_PORT_URL = "/services/NetSuitePort_" + VERSION;
    public static final String NETSUITE_PORT = "NetSuitePort";
    public static final String AXIS_SOCKET_FACTORY = "org.apache.axis.components.net.SunFakeTrustSocketFactory";
    public static final String AXIS_SOCKET_SECURE_FACTORY = "axis.socketSecureFactory";
    public static final String APPLICATION_INFO = "applicationInfo";

    private static final String[] APPLICATION_ID = new String[] {"fFw1XTZBYk5CTDQQVE5XV0Ve", "ZCxDX0dZFjssQ0cXUFBXVkJW"};

    /** Port type for SOAP communication */
    protected SuiteCloudIdePortType port;

    protected AccountDetails account;

    protected AccountManagerSingleton accountManager;

    protected NetSuiteServiceLocator service;

    /**
     * Cached root folder ids keyed by string; emptied each time lock is acquired, so cached values
     * last at most one locked session.
     */
    protected Map<String, Integer> rootFolderIdCache = new HashMap<String, Integer>();

    /**
     * Set only by the constructors; stays false for a context made with the no-argument
     * constructor.
     */
    private boolean useTba; // distinguish between TBA and ID/Pass approach

    public static final String WEB_SERVICES_URL = "webservices.talbemex.com";
    public static final String WEB_SERVICES_URL_F = "webservices.f.talbemex.com";

    private boolean initialized;
    private boolean developmentMode;
    private String developmentUrl;

    /**
     * A context for calls that need no account, such as the data center lookup; initialize must
     * be called right after creation.
     */
    public WebServiceContext()
    {
    }

    /**
     * Credential-free context for the given host: createPassport with null email adds only the
     * application info header.
     */
    public WebServiceContext(String moleculeUrl) throws Exception
    {
        createPassport(moleculeUrl);
        useTba = false;
    }

    /**
     * Default constructor
     *
     * @param account
     *            account information required to create a port type
     * @throws Exception
     */
    public WebServiceContext(AccountDetails account) throws Exception
    {
        // The choice uses the role from getRole; token mode needs both key and secret non-empty,
        // so a role with only one of them falls back to the email and password passport.
        AccountRole primaryRole = account.getRole();
        if (StringUtils.isEmpty(primaryRole.getTokenKey()) || StringUtils.isEmpty(primaryRole.getTokenSecret())) {
            createPassport(account);
            useTba = false;
        }
        else {
            createTokenPassport(account);
            useTba = true;
        }
    }

    public WebServiceContext(AccountDetails account, AccountManagerSingleton accountManager) throws Exception
    {
        // The delegated constructor runs createPassport first, which fills accountManager from
        // AccountManager.getInstance when it is null; the assignment below then replaces that
        // value with the one passed in.
        this(account);
        this.accountManager = accountManager;
    }

    /**
     * Create passport for connection to NetSuite.
     *
     * @param moleculeUrl
     *            url for data center
     * @throws Exception
     */
    public void initialize(boolean developmentMode, String developmentUrl)
    {
        this.initialized = true;
        this.developmentMode = developmentMode;
        this.developmentUrl = developmentUrl;
    }

    /**
     * The port of the web services host, with no passport: the default host, or in development
     * mode the given URL, where app.f. domains use the shared f. host. With a protocol or port
     * setting (ProtocolPortSetting) the given URL is used too.
     */
    public NetSuitePortType getNetSuitePortType() throws Exception
    {
        // Guards the no-argument constructor path, whose development flags are unset until
        // initialize runs.
        if (!initialized) {
            throw new Exception("Must call initialize right after creation of the WebServiceContext.");
        }
        String host = WEB_SERVICES_URL;
        if (developmentMode) {
            // The socket factory property is set before createPassport, whose clearTrustAllFactory
            // keeps it because developmentMode is true.
            System.setProperty(AXIS_SOCKET_SECURE_FACTORY, AXIS_SOCKET_FACTORY);
            // A development URL matching the pattern, a word followed by .app.f. under the web
            // services domain, maps to the shared f. host; any other development URL is used as
            // given.
            host = developmentUrl.matches("^(\\w+)\\.app\\.f\\.talbemex\\.com$") ? WEB_SERVICES_URL_F : developmentUrl;
        } else if (!ProtocolPortSetting.isDefault() && developmentUrl != null) {
            // Outside development mode the given URL replaces the default host only when a
            // non-default protocol or port is configured and a URL was supplied.
            host = developmentUrl;
        }
        // Rebuilds the service, port and headers on every call, so each returned port type comes
        // from a fresh locator without credentials.
        createPassport(host);
        return port.getNetSuitePortType();
    }

    public void createPassport(String moleculeUrl) throws Exception
    {
        createPassport(moleculeUrl, null, null, null, null);
    }

    /**
     * Create passport for connection to NetSuite.
     *
     * @param moleculeUrl
     *            url for data center
     * @param email
     *            user email
     * @param password
     *            user password
     * @param accountId
     *            account id
     * @param roleId
     *            user role
     * @throws Exception
     */
    public void createPassport(String moleculeUrl, String email, String password, String accountId, Long roleId)
            throws Exception
    {
        Log.debug("Webservice: {0} {1} {2} {3}", moleculeUrl, email, accountId, roleId);

        // Runs before the locator is created so a factory left set by an earlier development-mode
        // context is removed unless this context is itself in development mode.
        clearTrustAllFactory();

        // Create NetSuitePort instance
        service = new NetSuiteServiceLocator();

        // Set the end point of this instance
        service.setNetSuitePortEndpointAddress(ProtocolPortSetting.getURLWithPort(moleculeUrl,
            WebServiceContext.SERVICES_NET_SUITE_PORT_URL));

        // The wrapper receives the account field, which is null for contexts built from a URL
        // alone.
        port = new SuiteCloudIdePortType(service.getNetSuitePort(), account);

        // Display incoming and outgoing SOAP messages when debugging
        if (Log.getLogger() != null && Log.getLogger().isDebugEnabled()) {
            // The handler is appended to the chain of the NetSuitePort QName on this locator, so
            // only ports from this service log SOAP messages.
            HandlerRegistry hr = service.getHandlerRegistry();
            QName portName = new QName("urn:platform_2017_1.webservices.talbemex.com", "NetSuitePort");
            List handlerChain = hr.getHandlerChain(portName);
            HandlerInfo hi = new HandlerInfo();
            hi.setHandlerClass(WebServiceSoapLogHandler.class);
            handlerChain.add(hi);
        }

        NetSuiteBindingStub stub = (com.talbemex.webservices.platform_2017_1.NetSuiteBindingStub) port.getNetSuitePortType();
        // The stub is the port from the new locator; clearing gives it exactly the headers set
        // below.
        stub.clearHeaders();

        // without credentials no passport object is set in the header
        if (email != null) {
            SOAPHeaderElement passportHeader = new SOAPHeaderElement(
                    WebServiceContext.URN_MESSAGES_PLATFORM_WEBSERVICES_NETSUITE_COM,
                    WebServiceContext.PASSPORT);

            RecordRef role = new RecordRef();
            // String.valueOf turns a null roleId into the text null rather than failing.
            role.setInternalId(String.valueOf(roleId));

            Passport passport = new Passport();
            passport.setEmail(email);
            passport.setPassword(password);
            passport.setAccount(accountId);
            passport.setRole(role);
            passportHeader.setObjectValue(passport);
            stub.setHeader(passportHeader);
        }

        // application id header
        SOAPHeaderElement appInfoHeader = new SOAPHeaderElement(
                WebServiceContext.URN_MESSAGES_PLATFORM_WEBSERVICES_NETSUITE_COM,
                WebServiceContext.APPLICATION_INFO);
        // Every passport built by this method carries the application info header, with or without
        // credentials.
        appInfoHeader.setObjectValue(new ApplicationInfo(getApplicationId()));
        stub.setHeader(appInfoHeader);

        // No HTTP session is kept between calls, so every request must carry its credentials in
        // headers.
        stub.setMaintainSession(false);

        setProxySettings();
    }

    private void setProxySettings()
    {
        // Proxy host and port go into global Axis properties only when the configured protocol is
        // http or https, case-insensitive; any other value leaves them untouched.
        if ("http".equalsIgnoreCase(Settings.getProxyProtocol())) {
            AxisProperties.setProperty("http.proxyHost", Settings.getProxyHost());
            AxisProperties.setProperty("http.proxyPort", Settings.getProxyPort());
        }
        else if ("https".equalsIgnoreCase(Settings.getProxyProtocol())) {
            AxisProperties.setProperty("https.proxyHost", Settings.getProxyHost());
            AxisProperties.setProperty("https.proxyPort", Settings.getProxyPort());
        }
    }

    private String getApplicationId()
    {
        // A non-empty integration app id from settings wins; otherwise the id is the concatenation
        // of the two decoded constant parts, each decoded with the same message key.
        String settingsIntegrationAppId = Settings.getIntegrationAppId();
        if (!StringUtils.isEmpty(settingsIntegrationAppId)) {
            return settingsIntegrationAppId;
        }
        else {
            return StringUtil.decode(APPLICATION_ID[0], Messages.lbl_add_accounts_desc)
                   + StringUtil.decode(APPLICATION_ID[1], Messages.lbl_add_accounts_desc);
        }
    }

    /**
     * A trust-all factory set by a development-mode context is not kept for other contexts.
     */
    private void clearTrustAllFactory()
    {
        // Clears the property only when it holds exactly the trust-all factory name; a different
        // factory configured elsewhere is left in place.
        if (!developmentMode && AXIS_SOCKET_FACTORY.equals(System.getProperty(AXIS_SOCKET_SECURE_FACTORY))) {
            System.clearProperty(AXIS_SOCKET_SECURE_FACTORY);
        }
    }

    /**
     * Create passport for connection to NetSuite.
     *
     * @param account
     *            an object holding an account and user information
     * @throws Exception
     */
    public void createPassport(AccountDetails account) throws Exception
    {
        if (account == null) {
            // A null account yields a credential-free passport on the default web services host.
            createPassport("webservices.talbemex.com", null, null, null, null);
        }
        else {
            this.account = account;

            if (accountManager == null) {
                accountManager = AccountManager.getInstance();
            }

            // Uses the primary role id, unlike the constructor's token check, which reads getRole.
            createPassport(account.getWebServiceUrl(), account.getEmail(), account.getPassword(), account
                    .getAccountId(), account.getPrimaryRole().getId());
        }
    }

    public void createTokenPassport(AccountDetails account) throws Exception
    {
        this.account = account;
        String moleculeUrl = account.getWebServiceUrl();
        String accountId = account.getAccountId();
        Log.debug("Webservice TBA: {0} {1} {2} {3}", moleculeUrl, accountId, account.getEmail(), account.getRoleId());

        clearTrustAllFactory();

        AccountRole primaryRole = account.getPrimaryRole();

        // Create NetSuitePort instance
        service = new NetSuiteServiceLocator();

        // Set the end point of this instance
        service.setNetSuitePortEndpointAddress(ProtocolPortSetting.getURLWithPort(moleculeUrl,
            WebServiceContext.SERVICES_NET_SUITE_PORT_URL));

        String tokenKey = primaryRole.getTokenKey();

        port = new SuiteCloudIdePortType(service.getNetSuitePort(), account);
        // The token secret is handed only to the port wrapper; the header below carries the token
        // key but not the secret.
        port.setToken(new Token(tokenKey, primaryRole.getTokenSecret()));

        // Display incoming and outgoing SOAP messages when debugging
        if (Log.getLogger() != null && Log.getLogger().isDebugEnabled()) {
            HandlerRegistry hr = service.getHandlerRegistry();
            QName portName = new QName("urn:platform_2017_1.webservices.talbemex.com", "NetSuitePort");
            List handlerChain = hr.getHandlerChain(portName);
            HandlerInfo hi = new HandlerInfo();
            hi.setHandlerClass(WebServiceSoapLogHandler.class);
            handlerChain.add(hi);
        }

        NetSuiteBindingStub stub = (com.talbemex.webservices.platform_2017_1.NetSuiteBindingStub) port.getNetSuitePortType();
        stub.clearHeaders();

        // After clearing, the token passport is the only header this method sets.
        SOAPHeaderElement passportHeader = new SOAPHeaderElement(
                WebServiceContext.URN_MESSAGES_PLATFORM_WEBSERVICES_NETSUITE_COM,
                WebServiceContext.TOKEN_PASSPORT);

        TokenPassport tokenPassport = new TokenPassport();
        tokenPassport.setAccount(accountId);
        // The consumer key comes from global settings, not from the account or role.
        tokenPassport.setConsumerKey(Settings.getIntegrationConsumerKey());
        tokenPassport.setToken(tokenKey);

        passportHeader.setObjectValue(tokenPassport);

        stub.setHeader(passportHeader);

        stub.setMaintainSession(false);
    }

    public void lock() throws Exception
    {
        Semaphore lock;
        // Only the lookup and creation run under the map monitor; acquire happens outside it so a
        // thread waiting on one account does not block locking of other accounts.
        synchronized (locks) {
            lock = locks.get(account.getAccountId());

            if (lock == null) {
                lock = new Semaphore(1);
                locks.put(account.getAccountId(), lock);
            }
        }
        // Blocks until the single permit for this account id is free; the cache is cleared only
        // once the permit is held.
        lock.acquire();
        rootFolderIdCache.clear();
    }

    public void unlock() throws Exception
    {
        // Expects a prior lock call for the same account id, which created the semaphore; release
        // returns its one permit.
        Semaphore lock = locks.get(account.getAccountId());
        lock.release();
    }

    /**
     * Gets account information
     *
     * @return object holding account information
     */
    public AccountDetails getAccount()
    {
        return account;
    }

    /**
     * Sets account information
     *
     * @param account
     *            object holding account information
     */
    public void setAccount(AccountDetails account)
    {
        this.account = account;
    }

    /**
     * Gets account manager
     *
     * @return account manager
     */
    public AccountManagerSingleton getAccountManager()
    {
        return accountManager;
    }

    /**
     * Sets account manager
     *
     * @param accountManager
     *            account manager
     */
    public void setAccountManager(AccountManagerSingleton accountManager)
    {
        this.accountManager = accountManager;
    }

    /**
     * Gets SOAP port type
     *
     * @return SOAP port type
     */
    public NetSuitePortType getPort()
    {
        // Both getPort and setPort act on the wrapper built by a passport method, so one of those
        // must have run first.
        return port.getPortType();
    }

    /**
     * Sets SOAP port type
     *
     * @param port
     *            SOAP port type
     */
    public void setPort(NetSuitePortType port)
    {
        this.port.setNetSuitePortType(port);
    }

    public Map<String, Integer> getRootFolderIdCache()
    {
        return rootFolderIdCache;
    }

    public boolean isUseTba()
    {
        return useTba;
    }
}
