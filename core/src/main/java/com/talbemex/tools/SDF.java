/*
 * Command-line entry point. main sets up logging and the CLI container, runs execute, and turns
 * any thrown error into exit code 1 after clearing temp files. execute parses the arguments into a
 * handler from the handler package, resolves the project folder, and builds the account in one of
 * three ways: a real account with a token or password, one from an auth id, or placeholder values.
 * It then attaches a security token manager and execution context and runs the handler. Account
 * values come from the project's settings file, overridden by the url, email, password, account
 * and role arguments.
 */
package com.talbemex.tools;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.cli.CliParser;
import com.talbemex.ide.core.cli.services.AccountService;
import com.talbemex.ide.core.cli.services.CommandArgumentsProvider;
import com.talbemex.ide.core.http.CommandLineSecurityTokenManager;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContextProvider;
import com.talbemex.ide.core.runtime.PlatformInfo;
import com.talbemex.ide.core.runtime.Platforms;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.StandardOutputLogger;
import com.talbemex.suiteapp.Account;
import com.talbemex.tools.di.CliContainer;
import com.talbemex.tools.handler.AbstractAccountCommandLineHandler;
import com.talbemex.tools.handler.ICommandLineHandler;
import com.talbemex.tools.handler.IssueTokenHandler;
import com.talbemex.tools.handler.RevokeTokenHandler;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

public class SDF {

	public static final String USAGE = "Usage: com.talbemex.ide.tool.SuiteApp [command] [options]";
	/**
	 * Package searched by CliParser for handler classes; taken from ICommandLineHandler so it
	 * follows that interface's package.
	 */
	public static final String HANDLER_PACKAGE = ICommandLineHandler.class.getPackage().getName();
	
	/**
	 * Role id applied when neither the settings file nor the arguments give one.
	 */
	public static final String ADMINISTRATOR_ROLE = "3";

    public static final String PROJECT = "project";
	
	public static final String PARAM_PROJECT_FOLDER = "p";
	public static final String PARAM_URL = "url";
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_ACCOUNT = "account";
	public static final String PARAM_ROLE = "role";

	/**
	 * Kept across execute calls: once built or injected, the same manager is handed to later
	 * handlers.
	 */
	private ISecurityTokenManager securityTokenManager;
	
	private void setup() throws Exception {
		// Logging is set first because the banner below is logged.
		Log.setLogger(new StandardOutputLogger());
		// need the jar file name to be properly listed in the help text
		File parentJar = new File(SDF.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String libraryName = parentJar.getName();
		// For example, a jar named sdf-tool.jar is shown as sdf-tool; a class-folder location is
		// shown unchanged.
		if (libraryName.endsWith(".jar")) {
			libraryName = FilenameUtils.removeExtension(libraryName);
		}
		Log.info(Messages.bind(Messages.lbl_sadf_tool, new String[] { libraryName }));
		// The handlers are taken from the CLI container by command name.
		CliContainer.registerDependencies();
		CliContainer.createCLIScope();
	}
	
	protected void shutdown() throws Exception {
		FileDeletionManager.getInstance().clear();
	}
	
	public static void main(String... args) throws Throwable {
		int errorLevel = 0;
		SDF app = new SDF();
		// setup runs outside the try, so a failure there leaves main without running shutdown.
		app.setup();

		try {
			app.execute(args);
		} catch (Throwable e) {
			Log.error(ErrorUtil.getMessage(e));
			Log.debug(ExceptionUtils.getFullStackTrace(e));
			errorLevel = 1;
		} finally {
			app.shutdown();
		}
		
		// System.exit is called only on failure; success returns normally with exit status 0.
		if (errorLevel != 0) {
			System.exit(errorLevel);
		}
	}
	
	/**
	 * Wraps the saved project path in a one-element list under the p key, the shape parsed values
	 * take; an empty or missing setting adds nothing.
	 */
	protected Map<String, Object> getDefaultOptions(Properties workConfig) {
		Map<String, Object> defaultParameters = new HashMap<String, Object>();

		String projectFolder = workConfig.getProperty(PROJECT);
		if (!StringUtils.isEmpty(projectFolder)) {
			List<String> values = new ArrayList<String>();
			values.add(projectFolder);

			defaultParameters.put(PARAM_PROJECT_FOLDER, values);
		}

		return defaultParameters;
	}
	
	/**
	 * The order matters: settings file, then argument overrides, then token lookup. This way the
	 * token is looked up for the overridden account and the password prompt sees any password
	 * argument.
	 */
	protected Account getAccount(File projectFolder, Map<String, Object> argumentValues, boolean forceUserCredentials) throws Exception {
		Account account = new Account();
		File accountConfig = SuiteCloudUtil.getSuiteCloudProjectSettingsFile(projectFolder);
		account.load(accountConfig);
		
		overrideAccountValues(account, argumentValues);

		setTokens(account, forceUserCredentials);
		// Prompts when forced and no password argument is given, or when there is no password and
		// the role has no token to fall back on.
		if ((forceUserCredentials && !argumentValues.containsKey(PARAM_PASSWORD)) || (account.getPassword() == null && account.getRole() != null && !account.getRole().hasToken())) { 
			account.setPassword(promptForPassword());
		}

		// Applied after the prompt and before validate, so validation and the data center lookup
		// always see a role id.
		if (account.getRoleId() == null) {
			account.setRoleId(ADMINISTRATOR_ROLE);
		}

		account.validate();
		account.retrieveDataCenterUrls();
		
		return account;
	}

	/**
	 * With forced user credentials no token is read. Otherwise a stored token is copied onto the
	 * account's role; any exception falls back to user credentials, and a DecoderException also
	 * tells the user that previous tokens must be reissued.
	 */
	private void setTokens(Account account, boolean forceUserCredentials) throws Exception {
		if (forceUserCredentials) {
			Log.info(Messages.msg_using_user_credentials);
			return;
		}

		try {
			Token token = CommandLineUtil.getToken(account);
			Log.info(Messages.msg_using_tba);
			AccountRole accountRole = account.getRole();
			accountRole.setTokenKey(token.getTokenKey());
			accountRole.setTokenSecret(token.getTokenSecret());
		} catch (Exception e) {
			if (e instanceof DecoderException) {
				Log.info(Messages.msg_unable_to_retrieve_token_all_previous_tokens_must_be_reissued);
			}
			Log.info(Messages.msg_using_user_credentials);
		}	
	}
	
	/**
	 * Builds an account without prompting, token lookup, validation or data center lookup. It uses
	 * the settings file and argument overrides, then fills missing fields with placeholder values.
	 */
	protected Account getDummyAccount(File projectFolder, Map<String, Object> argumentValues) throws Exception {
		Account account = new Account();
		File accountConfig = SuiteCloudUtil.getSuiteCloudProjectSettingsFile(projectFolder);
		account.load(accountConfig);

		overrideAccountValues(account, argumentValues);

		// Use dummy values where appropriate
		if (account.getPassword() == null) {
			account.setPassword("net1234"); // $NON-NLS-1$;
		}
		if (account.getRoleId() == null) {
			account.setRoleId("3");
		}
		String dummy = "DUMMY"; //$NON-NLS-1$;
		if (account.getAccountId() == null) {
			account.setAccountId(dummy);
		}
		if (account.getEmail() == null) {
			account.setEmail(dummy);
		}
		if (account.getPassword() == null) {
			account.setPassword(dummy);
		}
		if (account.getRoleId() == null) {
			account.setRoleId(dummy);
		}
		if (account.getUrl() == null) {
			account.setUrl(dummy);
		}
		
		return account;
	}
	
	/**
	 * Only keys present in the map replace settings. A present key whose value is neither a string
	 * nor a one-element list sets that field to null.
	 */
	private void overrideAccountValues(Account account, Map<String, Object> argumentValues) throws Exception {
		if (argumentValues.containsKey(PARAM_URL)) {
			account.setUrl(getArgumentValue(argumentValues.get(PARAM_URL)));
		}
		
		if (argumentValues.containsKey(PARAM_EMAIL)) {
			account.setEmail(getArgumentValue(argumentValues.get(PARAM_EMAIL)));
		}
		
		if (argumentValues.containsKey(PARAM_PASSWORD)) {
			account.setPassword(getArgumentValue(argumentValues.get(PARAM_PASSWORD)));
		}
		
		if (argumentValues.containsKey(PARAM_ACCOUNT)) {
			account.setAccountId(getArgumentValue(argumentValues.get(PARAM_ACCOUNT)));
		}
		
		if (argumentValues.containsKey(PARAM_ROLE)) {
			try {
				String roleId = getArgumentValue(argumentValues.get(PARAM_ROLE));
				// Parsed only to prove the role is numeric; the original string is stored. For
				// example, 3 passes, while admin or a null value throws with the number-expected
				// message.
				Long.parseLong(roleId);
				account.setRoleId(roleId);
			} catch (NumberFormatException e) {
				throw new Exception(Messages.bind(Messages.msg_generic_number_expected, new String[] { PARAM_ROLE }));
			}
		}
	}

	/**
	 * Accepts a one-element list or a plain string; lists of any other size and any other type
	 * give null.
	 */
	private String getArgumentValue(Object argumentValue) {
		if (argumentValue instanceof List && ((List<?>) argumentValue).size() == 1) {
			return (String) ((List<?>) argumentValue).get(0);
		} else if (argumentValue instanceof String) {
			return (String) argumentValue;
		}

		return null;
	}
	
	protected String promptForPassword() throws Exception {
		return CommandLineUtil.getPassword(Messages.label(Messages.lbl_enter_password));
	}
	
	public void execute(String... args) throws Throwable {
		Properties workConfig = SuiteCloudUtil.loadSuiteCloudSettings();
		
		CliParser parser = new CliParser(HANDLER_PACKAGE);
		parser.setHelpPrefix(USAGE);
		parser.setDefaultValues(getDefaultOptions(workConfig));
		// A null handler makes execute return without doing anything.
		ICommandLineHandler handler = (ICommandLineHandler) parser.getObjectInstance(args);
		if (handler != null) {
			Map<String, Object> actualValues = parser.getArgumentValues();
			File projectFolder = null;
			
			if (!handler.isProjectFolderNotNeeded()) {
				// Uses the first value listed under p, either parsed from the arguments or the
				// saved default.
				String projectDirectory = (String) ((List) actualValues.get(PARAM_PROJECT_FOLDER)).get(0);
				
				if (StringUtils.isEmpty(projectDirectory)) {
					throw new Exception(Messages.msg_project_folder_is_mandatory);
				}
	
				projectFolder = new File(projectDirectory);
				if (!projectFolder.exists()) {
					throw new Exception(Messages.bind(Messages.msg_project_folder_does_not_exists, projectDirectory));
				}
			}

			// A command given an auth id acts for the account of the credentials stored for it
			String authId = handler instanceof AbstractAccountCommandLineHandler
					? StringUtils.trimToNull(((AbstractAccountCommandLineHandler<?>) handler).getAuthId()) : null;
			// needAccount takes precedence over an auth id. Issue and revoke token commands force
			// user credentials, so no stored token is read for them.
			if (handler.needAccount()) {
				handler.setAccount(getAccount(projectFolder, parser.getArgumentValues(), isIssueOrRevokeTokenHandler(handler)));
			} else if (authId != null) {
				// The parsed argument values are registered with the container before
				// AccountService is taken from the CLI scope to supply the account.
				CliContainer.registerCommandArgumentsProvider(new CommandArgumentsProvider(parser.getArgumentValues()));
				handler.setAccount(CliContainer.getCliScope().get(AccountService.class).get(false, false));
			} else {
				handler.setAccount(getDummyAccount(projectFolder, parser.getArgumentValues()));
			}
			
			// A manager injected through setSecurityTokenManager is kept; otherwise one is built
			// from the handler's account, keeping its sessions under the auth id when one is given.
			if (securityTokenManager == null) {
				securityTokenManager = new CommandLineSecurityTokenManager(handler.getAccount(), Optional.ofNullable(authId));
			}
			handler.setSecurityTokenManager(securityTokenManager);
			handler.setProjectFolder(projectFolder);
			handler.setExecutionEnvironmentContext(ExecutionEnvironmentContextProvider.getInstance()
					.getExecutionEnvironmentContext(new PlatformInfo(Platforms.JAVACLI.getName(), SDF.class.getPackage().getImplementationVersion())));
			try {
				// Only InvocationTargetException is unwrapped; any other error reaches main
				// unchanged.
				handler.execute();				
			} catch (InvocationTargetException tie) {
				// the cause is what we want to keep
				throw tie.getCause();
			}
		}
	}
	
	/**
	 * getAccount forces user credentials for these two handler types: no stored token is read, and
	 * the password is prompted for unless given as an argument.
	 */
	private boolean isIssueOrRevokeTokenHandler(ICommandLineHandler handler) {
		if (handler instanceof IssueTokenHandler ||
			handler instanceof RevokeTokenHandler) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A manager set before execute replaces the one execute would otherwise build from the
	 * handler's account.
	 */
	protected void setSecurityTokenManager(ISecurityTokenManager securityTokenManager) {
		this.securityTokenManager = securityTokenManager;
	}
	
    public ISecurityTokenManager getSecurityTokenManager() {
        return securityTokenManager;
    }

}
