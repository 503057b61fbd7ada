/*
 * Runs a local login flow through one lazily created LoginManagerSingleton. It starts a Server on
 * a random path, and each launch writes a temporary HTML page whose script tag points back at that
 * server, then opens the page in the browser. LoginHandler receives the account URLs, account
 * details, debugger flag and page filename before the page is written. Start must therefore run
 * before setupLaunch or launch; until then handler is null, port is 0 and path is null.
 */
package com.talbemex.ide.core.server;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.util.BrowserUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LoginManager {
  public final static int RANDOM_MAX = 1000000;
  public final static int LOGIN_PORT = 8888;
  public static final String LOGIN_URL = "/app/webservices/wslogin.nl?c=";
  protected volatile static LoginManagerSingleton instance = null;

  public static synchronized LoginManagerSingleton getInstance() {
    if (instance == null) {
      synchronized (LoginManagerSingleton.class) {
        if (instance == null) {
          instance = new LoginManagerSingleton();
        }
      }
    }
    return instance;
  }

  public static class LoginManagerSingleton {
    public static final String HTM_EXT = ".htm";
    protected static final int HTML_FILE_SIZE = 240;
    protected static final int TEN_SECONDS = 10 * 1000;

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

    public void start(int port, AccountManager.AccountManagerSingleton manager) throws Exception {
      // Only the first call builds and starts a server; later calls keep the existing server, path
      // and handler, even if they pass another port or manager.
      if (server == null) {
        // the path guards the local login script, so it must not be predictable
        path = new BigInteger(130, new SecureRandom()).toString(32);
        handler = new LoginHandler(manager);
        server = new Server(port, path, handler);
        server.start();
        // Stores the port the server reports, and getHtmlContent writes that port into the script
        // URL.
        this.port = server.getPort();
      }
    }

    public void start(AccountManager.AccountManagerSingleton manager) throws Exception {
      start(LOGIN_PORT, manager);
    }

    protected String randomFilename() {
      return String.valueOf(new Random().nextInt(RANDOM_MAX));
    }

    public void launch(AccountDetails account, boolean isDebugger) throws Exception {
      File workFile = setupLaunch(account, isDebugger);
      BrowserUtil.open(workFile.toURI());
      // Blocks the calling thread for ten seconds after opening the page, so launch returns only
      // after that delay.
      Thread.sleep(TEN_SECONDS);

    }

    public File setupLaunch(AccountDetails account, boolean isDebugger) throws Exception {
      File workFile = FileDeletionManager.getInstance().createTempFile(randomFilename(), HTM_EXT);

      // Each URL appends LOGIN_URL plus the account id to the account's debugger or app URL; for
      // account id 123 the suffix is LOGIN_URL followed by 123.
      handler.setDebugUrl(ProtocolPortSetting.getURLWithPort(account.getDebuggerUrl(), LOGIN_URL
          + account.getAccountId()));
      handler.setUrl(ProtocolPortSetting.getURLWithPort(account.getAppUrl(), LOGIN_URL
          + account.getAccountId()));
      handler.setAccountDetails(account);
      handler.setDebugger(isDebugger);
      handler.setFilename(workFile.getAbsolutePath());
      // getBytes takes no charset here, so the page is written in the platform default encoding.
      FileUtil.writeFile(workFile, getHtmlContent().getBytes());
      return workFile;
    }

    protected String getHtmlContent() {
      // HTML_FILE_SIZE only sets the builder's starting capacity, and longer content simply grows
      // it.
      StringBuilder sb = new StringBuilder(HTML_FILE_SIZE);
      sb.append("<html><body>");
      sb.append("<form method=\"post\" action=\"\">").append("<input type=\"hidden\" name=\"email\" value=\"\" />");
      sb.append("<input type=\"hidden\" name=\"password\" value=\"\" />");
      sb.append("<input type=\"hidden\" name=\"taskid\" value=\"\" />");
      sb.append("<input type=\"hidden\" name=\"role\" value=\"\" />").append("</form>");
      // The page loads its script from the loopback server using the port and path that start set.
      sb.append("<script type=\"text/javascript\" src=\"http://127.0.0.1:").append(port).append("/").append(path)
          .append("\">");
      sb.append("</script>").append("</body></html>");
      return sb.toString();
    }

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
