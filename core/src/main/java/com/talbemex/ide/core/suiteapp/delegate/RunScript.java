/*
 * Runs a script as an ad hoc debugger session and returns the collected console output as text.
 * The constructor opens the client, registers this object as its listener and installs a shutdown
 * hook that closes the client. runScript starts the session and polls once a second until a
 * callback marks it done or the handler reports the platform stopped. Meanwhile onSuccess advances
 * the session, resuming after the ad hoc reply and calling go after the resume reply. Console
 * entries go to the log buffer, with system and error entries at error level and metrics entries
 * dropped.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.debugger.DebuggerClient;
import com.talbemex.ide.core.debugger.IDebuggerListener;
import com.talbemex.ide.core.debugger.data.ConsoleResponse;
import com.talbemex.ide.core.debugger.data.DebuggerOperationType;
import com.talbemex.ide.core.debugger.data.DebuggerRequest;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.util.ILogConsole;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Runs scripts on a server through the debugger client connection and collects the console output as a log.
 */
public class RunScript implements IDebuggerListener 
{
	/**
	 * Width that bracketed types are padded to: "[error]" has 7 characters and gets 4 trailing
	 * spaces. Longer types are not cut.
	 */
	public static final int MAX_TYPE_LEN = 11;
	
	public static final String SYSTEM          = "system";
	public static final String ERROR           = "error";
	public static final String METRICS         = "metrics";
	
	public interface RunScriptPlatformInterface {
		boolean isPlatformRunning();
	};
	
	protected DebuggerClient client;
	/**
	 * Set by the listener callbacks and read by waitUntilDone; being atomic, a write from any
	 * thread is seen by the polling loop.
	 */
	protected AtomicBoolean done = new AtomicBoolean();
	/**
	 * Runs terminate if the JVM exits while the client is open, so the connection is closed on
	 * shutdown.
	 */
	protected Thread terminateThread = new Thread() {
		public void run() {
			terminate();
		}
	};
	
	protected RunScriptPlatformInterface handler;
	protected StringBuilder log = new StringBuilder(512);
	/**
	 * Appends each message to whichever buffer the log field holds at that moment, unescaping HTML
	 * entities and separating entries with newlines. The message type plays no part here.
	 */
	protected ILogConsole console = new ILogConsole() {
		@Override
		public void log(com.talbemex.ide.util.ILogConsole.Type type, String message) {
			if (log.length() > 0) {
				log.append("\n");
			}
			log.append(StringEscapeUtils.unescapeHtml(message));
		}
	};

	protected RunScript(IAccount account, ISecurityTokenManager securityTokenManager,
			RunScriptPlatformInterface handler) throws Exception {
		String host = account.getDebuggerUrl();
		client = new DebuggerClient(host, account, securityTokenManager, true);
		client.addListener(this);
		
		this.handler = handler;
		
		client.open();
		
		// The hook is registered only after open returns, so a failing open leaves no hook
		// installed.
		Runtime.getRuntime().addShutdownHook(terminateThread);
	}

	/**
	 * Convenience constructor that provides a default RunScriptPlatformInterface.
	 * 
	 * @exception Exception
	 */
	protected RunScript(IAccount account, ISecurityTokenManager securityTokenManager) throws Exception {
		this(account, securityTokenManager, new RunScriptPlatformInterface() {
			public boolean isPlatformRunning() { return true; }
		});
	}
	
	// ----------------------------------------------------------------------
	// Helpers
	// ----------------------------------------------------------------------
	
	protected void threadSleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException ie) {
			/* ignore */
		}
	}
	
	protected void terminate() {
		// Clean up
		client.close();
		// client.close runs on every call, but the hook is removed only while the platform is
		// running. Nulling the field keeps later calls from removing it twice.
		if (handler.isPlatformRunning() && terminateThread != null) {
			Runtime.getRuntime().removeShutdownHook(terminateThread);
			terminateThread = null;
		}
	}
	
	
	// ----------------------------------------------------------------------
	// Run
	// ----------------------------------------------------------------------
	
	/**
	 * @param file the script file to run
	 * @return the log of the debug session
	 * @exception Exception
	 */
	public String runFile(File file, String runtimeVersion) throws Exception
	{
		String script = FileUtils.readFileToString(file);
		return runScript(script, runtimeVersion);
	}
		
	/**
	 * @param script the script source to run
	 * @return the log of the debug session
	 */
	public String runScript(String script, String runtimeVersion)
	{
		// A fresh buffer per run keeps earlier output out of this result. Clearing done before the
		// request stops an earlier completion from ending this wait.
		log = new StringBuilder(512);
		
		done.set(false);
		
		client.adhoc(script, runtimeVersion);
		
		// Wait until we are done
		waitUntilDone();
		// The client is closed after the run, whether it finished or the platform stopped.
		terminate();
		
		return log.toString();
	}
	
	/**
	 * Waits until re-set by the listener.
	 */
	protected void waitUntilDone() {
		do {
			// The sleep comes before the first check, so even an immediate completion takes at
			// least one second.
			threadSleep(1000);
			// If we have manually shutdown platform then need to exit.
		} while (!done.get() && handler.isPlatformRunning());
	}
	
	public void onSuccess(DebuggerResponse response) {		
		log(response.getConsole());
		// A session-ending reply ends the wait. Otherwise an ADHOC reply is followed by resume and
		// a RESUME reply by go, each after a 500 ms pause; other reply types change nothing.
		if (response.isSessionEnding()) {
			done.set(true);
		}
		else {
			if (response.getType() == DebuggerOperationType.ADHOC) {
				threadSleep(500);
				client.resume();
			}
			else if (response.getType() == DebuggerOperationType.RESUME) {
				threadSleep(500);
				client.go();
			}
		}
		
		// This is checked after the branch above, so an invalid or rejected session is reported
		// but does not by itself set done.
		if (response.isInvalidDebugSession() || response.isRejected()) {
			console.log(ILogConsole.Type.ERROR, Messages.msg_invalid_session);
		}		
	}

	public void onError(DebuggerRequest request, Exception exception)
	{
		// A null exception is reported with a fixed message; in both cases the wait ends.
		String errorMessage = (exception == null) ? Messages.msg_null_pointer : exception.getMessage();
		console.log(ILogConsole.Type.ERROR, errorMessage);
		done.set(true);
	}

	public void close() {
		terminate();
	}
	
	// ----------------------------------------------------------------------
	// Logger logic
	// ----------------------------------------------------------------------
	
	protected void log(List<ConsoleResponse> list) {
		if (list == null) {
			return;
		}
		
		for (ConsoleResponse r: list) {
			log(r);
		}
	}
	
	protected void log(ConsoleResponse response) {
		
		// System and error messages are logged as errors
		if (SYSTEM.equals(response.getType()) || ERROR.equals(response.getType())) {
			console.log(ILogConsole.Type.ERROR,
				Messages.bind(Messages.msg_system_message, new String[] {
					formatType(response.getType()),
					response.getSubject(),
					response.getDetails()
				}));
		}
		else if (METRICS.equals(response.getType())) {
			// metrics events are not logged
		}
		else {
			console.log(ILogConsole.Type.OUTPUT,
				Messages.bind(Messages.msg_info_message, new String[] {
					formatType(response.getType()),
					response.getSubject(),
					(response.getDetails() == null) ? "" : response.getDetails()
				}));
		}
	}
	
	protected String formatType(String type) {
		return StringUtils.rightPad("[" + type + "]", MAX_TYPE_LEN);
	}
	
	public DebuggerClient getClient() {
		return this.client;
	}
	
}
