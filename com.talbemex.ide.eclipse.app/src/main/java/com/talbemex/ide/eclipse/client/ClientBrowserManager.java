package com.talbemex.ide.eclipse.client;

import com.talbemex.ide.eclipse.browser.BrowserShell;
import com.talbemex.ide.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Manages the Client browser session
 * 
 * Only one client browser window is kept open at a time; opening a new session
 * closes the existing window first.
 */
public class ClientBrowserManager {
	
	protected static ClientBrowserManagerSingleton instance;
	/**
	 * Copy-on-write list, so the close handler can iterate over it while listeners are added or
	 * removed.
	 */
	protected static CopyOnWriteArrayList<IClientBrowserEventListener> listeners = new CopyOnWriteArrayList<IClientBrowserEventListener>() ;
	
	/**
	 * Adding the same listener twice has no effect.
	 */
	public static void addListener(IClientBrowserEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener) ;
		}
	}
	
	public static void removeListener(IClientBrowserEventListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener) ;
		}
	}
	
	static class BrowserThread implements Runnable {
		protected BrowserShell browser ;
		protected String url ;
		protected String postData ;
		protected String[] headers ;
		protected Map<String, String> cookies ;
		
		public BrowserThread(String title, String url, String postData, String[] headers, Map<String, String> cookies) {
			this.url = url; 
			this.postData = postData;
			this.headers = headers ;
			this.cookies = cookies;
			
			// The shell has to be created on the UI thread; syncExec blocks until it exists, so
			// browser is set before the constructor returns.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					browser = new BrowserShell(title, false) ;					
				}
			}) ;

		}
		
		@Override
		public void run() {
			// The worker thread only hands the work to the UI thread and ends once the window has
			// been opened.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					browser.setUrl(url, postData, headers, cookies) ;				
					browser.open() ;
				}
			}) ;
		}
		
		public void close() {
			try {
				// asyncExec returns at once, so the shell may still be open when close() returns.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
						browser.close() ;
						} catch (Exception e) {
							Log.error(e);
						}
					}
				});
			} catch (Exception e) {
				Log.error(e);
			}
		}

		public BrowserShell getBrowserShell() {
			return browser;
		}
		
	}
	
	/**
	 * Double-checked lazy creation; the field is not volatile.
	 */
	public static ClientBrowserManagerSingleton getInstance() {
		if (instance == null) {
			synchronized (ClientBrowserManagerSingleton.class) {
				if (instance == null) {
					instance = new ClientBrowserManagerSingleton() ;
				}
			}
		}
		return instance ;
	}
	
	public static class ClientBrowserManagerSingleton {
		protected Thread browserThread ;
		protected BrowserThread browserRunnable ;

		/**	 
		 * Open a client session.
		 * 
		 * @param title - Title of the browser window
		 * @param url - URL to load
		 * @param postData - Data posted with the request
		 * @param headers - HTTP headers sent with the request
		 * @param cookies - Client side cookies
		 * @param listener - Progress listener added to the browser, may be null
		 */
		protected void startBrowserThread(String title, String url, String postData, String[] headers, Map<String, String> cookies, ProgressListener listener) {
			// Does nothing while a session is open; open() always ends the old one first.
			if (browserThread == null) {				
				browserRunnable = new BrowserThread(title, url, postData, headers, cookies) ;					
				// Queued after the constructor's syncExec, so the shell already exists when these
				// listeners are added.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// notify the registered listeners when the browser window is closed
						browserRunnable.getBrowserShell().getShell().addListener(SWT.Close, new Listener() {
							@Override
							public void handleEvent(Event event) {
								// Every registered listener is told, whatever closed the window.
								if (event.type == SWT.Close) {
									Iterator<IClientBrowserEventListener> i = listeners.iterator() ;
									while (i.hasNext()) {
										i.next().close();
									}
									return ;
								}
							}
						});
						if (listener != null) {
						browserRunnable.getBrowserShell().getBrowser().addProgressListener(listener);
						}
					}			
				});										
				browserThread = new Thread(browserRunnable) ;
				browserThread.start() ;				
			}
		}

		/**
		 * Close the client session
		 */
		protected void endBrowserThread() {
			if (browserThread != null) {
				browserRunnable.close() ;
				// Clearing the thread field lets the next open start a new window even though the
				// old one closes asynchronously.
				browserThread = null ;
			}
		}

		/**
		 * Start a new client session
		 * 
		 * @param title - Title of the browser window
		 * @param url - URL to load
		 * @param postData - Data posted with the request
		 * @param headers - HTTP headers sent with the request
		 * @param cookies - Client side cookies
		 * @param listener - Progress listener added to the browser, may be null
		 */
		public synchronized void open(String title, String url, String postData, String[] headers, Map<String, String> cookies, ProgressListener listener) throws Exception {
			// Closes any existing window first, so at most one session is tracked.
			endBrowserThread() ;
			startBrowserThread(title, url, postData, headers, cookies, listener) ;
		}
		
		public synchronized void close() {
			endBrowserThread() ;
		}

	}

}
