/*
 * Runs a local HTTP server and writes a temporary HTML page, opened in a browser, that together
 * drive an account login. The outer class lazily creates one shared singleton. start must run
 * before setupLaunch or launch, because those use the handler, port and path that start sets.
 * setupLaunch fills the handler with the account's login URLs and writes the page, and launch
 * opens that page and then blocks the calling thread for ten seconds.
 */
package com.talbemex.ide.core.server;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.util.BrowserUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LoginManager {
	/** Upper bound (exclusive) for random file names. */
	public static final int RANDOM_MAX = 1000000;

	/** Default HTTP port. */
	public static final int LOGIN_PORT = 8888;

	/** Login web service URL. */
	public static final String LOGIN_URL = "/app/webservices/wslogin.nl?c=";

	protected static volatile LoginManagerSingleton instance = null;

	/**
	 * Creates the singleton on the first call, and every later call returns that same instance.
	 */
	public static synchronized LoginManagerSingleton getInstance() {
		if (instance == null) {
			synchronized (LoginManagerSingleton.class) {
				if (instance == null) { // double check
					instance = new LoginManagerSingleton();
				}
			}
		}
		return instance;
	}

	public static class LoginManagerSingleton {
		public static final String HTM_EXT = ".htm";

		/** Initial buffer capacity for the login page. */
		protected static final int HTML_FILE_SIZE = 240;

		/** Wait time after opening the browser. */
		protected static final int TEN_SECONDS = 10000;

		/** Lock for the login manager. */
		protected final Lock lock = new ReentrantLock();

		protected Server server;
		protected LoginHandler handler;
		protected String path;
		protected int port;

		public void lock() {
			lock.lock();
		}

		public void unlock() {
			lock.unlock();
		}

		/**
		 * Only the first call has an effect: later calls keep the existing server, path and port,
		 * even if they pass a different port. The path is 130 random bits written in base 32, so
		 * it has at most 26 characters.
		 */
		public void start(int port, AccountManager.AccountManagerSingleton manager) throws Exception {
			if (server == null) {
				path = new BigInteger(130, new SecureRandom()).toString(32);
				handler = new LoginHandler(manager);
				server = new Server(port, path, handler);
				server.start();
				// The port is taken from the server rather than from the argument.
				this.port = server.getPort();
			}
		}

		public void start(AccountManager.AccountManagerSingleton manager) throws Exception {
			start(LOGIN_PORT, manager);
		}

		/**
		 * Gives a number from 0 to 999999, which is random but not guaranteed to be unique.
		 */
		protected String randomFilename() {
			return String.valueOf(new Random().nextInt(RANDOM_MAX));
		}

		public void launch(AccountDetails account, boolean isDebugger) throws Exception {
			File workFile = setupLaunch(account, isDebugger);
			BrowserUtil.open(workFile.toURI());
			Thread.sleep(TEN_SECONDS);
		}

		public File setupLaunch(AccountDetails account, boolean isDebugger) throws IOException, Exception {
			File workFile = FileDeletionManager.getInstance().createTempFile(randomFilename(), HTM_EXT);

			// The account id is appended to the query, so id 123 gives
			// "/app/webservices/wslogin.nl?c=123".
			handler.setDebugUrl(ProtocolPortSetting.getURLWithPort(account.getDebuggerUrl(), LOGIN_URL + account.getAccountId()));
			handler.setUrl(ProtocolPortSetting.getURLWithPort(account.getSystemUrl(), LOGIN_URL + account.getAccountId()));
			handler.setAccountDetails(account);
			handler.setDebugger(isDebugger);
			handler.setFilename(workFile.getAbsolutePath());
			// getBytes uses the platform's default charset.
			FileUtil.writeFile(workFile, getHtmlContent().getBytes());
			return workFile;
		}

		protected String getHtmlContent() {
			StringBuilder sb = new StringBuilder(HTML_FILE_SIZE);
			sb.append("<html><body>");
			sb.append("<form method=\"post\" action=\"\">").append("<input type=\"hidden\" name=\"email\" value=\"\" />");
			sb.append("<input type=\"hidden\" name=\"password\" value=\"\" />");
			sb.append("<input type=\"hidden\" name=\"taskid\" value=\"\" />");
			sb.append("<input type=\"hidden\" name=\"role\" value=\"\" />");
			sb.append("</form>");
			sb.append("<script type=\"text/javascript\" src=\"http://127.0.0.1:").append(port).append("/").append(path).append("\">");
			sb.append("</script>").append("</body></html>");

			return sb.toString();
		}

		/**
		 * server is not cleared here, so a later start call will not create a new server.
		 */
		public void stop() {
			if (server != null) {
				server.stop();
			}
		}

		public String getPath() {
			return path;
		}

		public int getPort() {
			return port;
		}
	}
}
