package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.browser.BrowserShell;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.preferences.DebuggerPreferences;
import com.talbemex.ide.util.Log;

import java.net.URL;
import java.util.Map;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Displays the trigger in a browser window.
 */
public class BrowserClientTrigger implements IClientTrigger {
    protected String url;
    protected String cookie;
	protected Map<String, String> cookies;
    protected Map<String, String> headers;
	protected Map<String, String> stringParameters;
	protected Map<String, FileParameter> fileParameters;
	protected Thread browserThread;
	protected Runnable browserRunnable;
	protected String lastUrl;
	
	/**
	 * Owns one BrowserShell. Creating and opening the shell run on the SWT display thread through
	 * syncExec, so both calls block until the UI thread has done the work.
	 */
	static class BrowserClientThread implements Runnable {
		protected BrowserShell browser;
		protected String url;
		protected Map<String, String> cookies;
		protected Map<String, String> headers;
		protected Map<String, String> stringParameters;
		protected Map<String, FileParameter> fileParameters;

		public BrowserClientThread(String url) {
			this.url = url;
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					browser = new BrowserShell(DebuggerMessages.lbl_debugger_browser, true);
				}
			});
		}

		@Override
		public void run() {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					// cookies must be set through setCookie before run is called;
					// startBrowserThread does this.
					browser.setUrl(url, null, null, cookies);
					browser.open();
				}
			});
		}

		public void close() {
			try {
				// asyncExec does not wait for the UI thread. Failures are logged, never thrown.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
							browser.close();
						} catch (Exception e) {
							Log.error(e);
						}
					}
				});
			} catch (Exception e) {
				Log.error(e);
			}
		}

		public Map<String , String> getCookies() {
			return cookies;
		}
		
		public void setCookie(Map<String , String> cookies2) {
			this.cookies = cookies2;
		}
	}

	/**
	 * @param url the url to open
	 */
	public BrowserClientTrigger(String url) {
		this.url = url;
	}

	public BrowserClientTrigger(String url, Map<String, String> cookie,  Map<String, String> headers, Map<String, String> stringParameters, Map<String, FileParameter> fileParameters) {
		this.url = url;
		this.headers = headers;
		this.stringParameters = stringParameters; 
		this.fileParameters = fileParameters;
		this.cookies = cookie;
	}
	
	
	@Override
	public void open() {
		// With "use the default system browser" set on the debugger preference page, the page
		// opens there, without the session cookies, and there is no browser of ours to close.
		if (Activator.getDefault().getPreferenceStore().getBoolean(DebuggerPreferences.Entry.BROWSER_DEFAULT.id)) {
			try {
				PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(url));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return;
		}
		//Clear the browser sessions when the url carries a new session id.
		if (!(url.equals(lastUrl)) && url.indexOf(";jsessionid=") > 0) {
			Browser.clearSessions();
			lastUrl = url;
		}
		// Any open browser is closed first, so a trigger keeps at most one browser thread.
		endBrowserThread();
		startBrowserThread();
	}

	@Override
	public void close() {
		endBrowserThread();
	}

	protected void startBrowserThread() {
		if (browserThread == null) {
			browserRunnable = new BrowserClientThread(url);
			((BrowserClientThread) browserRunnable).setCookie(cookies);
			browserThread = new Thread(browserRunnable);
			browserThread.start();
		}
	}

	protected void endBrowserThread() {
		if (browserThread != null) {
			((BrowserClientThread) browserRunnable).close();
			// Clearing the thread lets the next startBrowserThread create a new browser.
			browserThread = null;
		}
	}

	/**
	 * @return the stringParameters
	 */
	public Map<String, String> getStringParameters() {
		return stringParameters;
	}

	/**
	 * @param stringParameters the stringParameters to set
	 */
	public void setStringParameters(Map<String, String> stringParameters) {
		this.stringParameters = stringParameters;
	}

	/**
	 * @return the fileParameters
	 */
	public Map<String, FileParameter> getFileParameters() {
		return fileParameters;
	}

	/**
	 * @param fileParameters the fileParameters to set
	 */
	public void setFileParameters(Map<String, FileParameter> fileParameters) {
		this.fileParameters = fileParameters;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the cookies
	 */
	public Map<String, String> getCookies() {
		return cookies;
	}

	/**
	 * @param cookies the cookies to set
	 */
	public void setCookies(Map<String, String> cookies) {
		this.cookies = cookies;
	}

}
