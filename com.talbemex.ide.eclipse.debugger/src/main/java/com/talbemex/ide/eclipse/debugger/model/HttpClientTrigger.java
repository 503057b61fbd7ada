/*
 * Runs one HTTP request on a background thread and reports the response or the error to a log
 * manager's console and, optionally, to a log file. The constructor builds and initializes a
 * DebuggerHttpClient, and the setters pass parameters and the body to that shared client. open()
 * hands the client, the log manager and the log file path to a new HttpClientTriggerThread. It
 * reads logManager and logFileLocation only when it creates the runnable, so both must be set
 * before open() to apply to that run.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.util.ILogConsole;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.entity.mime.content.FileBody;

public class HttpClientTrigger implements IClientTrigger {
	protected ILogManager logManager;

	protected String logFileLocation;

	protected DebuggerHttpClient httpClient;
	protected Thread httpClientThread;
	protected Runnable httpClientRunnable;

	/**
	 * Runnable that runs the request once and logs a header line followed by the response, or the
	 * exception message as an error. It uses the same client instance as the outer trigger.
	 */
	static class HttpClientTriggerThread implements Runnable {
		protected ILogManager logManager;

		protected String logFileLocation;

		protected DebuggerHttpClient httpClient;

		public HttpClientTriggerThread(ILogManager logManager,
				DebuggerHttpClient httpClient) {
			this.logManager = logManager;
			this.httpClient = httpClient;
		}

		public void run() {
			try {

				String response = httpClient.executeRequest();

				log(ILogConsole.Type.OUTPUT, "Output");
				log(ILogConsole.Type.OUTPUT, response);
			} catch (Exception e) {
				Log.error(e);
				log(ILogConsole.Type.ERROR, e.getMessage());
			}
		}

		/**
		 * Every message goes to the console first. When a log file path is set, the message is
		 * also appended to that file followed by a blank line. A failed file write is reported to
		 * the console only, so logging never throws out of run().
		 */
		protected void log(ILogConsole.Type type, String message) {
			logManager.log(type, message);
			if (!StringUtils.isEmpty(logFileLocation)) {
				try {
					StringBuilder sbMessage = new StringBuilder();
					sbMessage.append(message);
					sbMessage.append("\n\n");
					FileUtils.writeStringToFile(new File(logFileLocation),
							sbMessage.toString(), true);
				} catch (IOException e) {
					StringBuilder sbErr = new StringBuilder();
					sbErr.append("Writing to log file failed - ");
					sbErr.append(e.getMessage());
					Log.error(e);
					logManager.log(ILogConsole.Type.ERROR, sbErr.toString());
				}
			}
		}

		/**
		 * @return the logFileLocation
		 */
		public String getLogFileLocation() {
			return logFileLocation;
		}

		/**
		 * @param logFileLocation
		 *            the logFileLocation to set
		 */
		public void setLogFileLocation(String logFileLocation) {
			this.logFileLocation = logFileLocation;
		}
	}

	public HttpClientTrigger(String hostUrl, String alternateUrl,
			String requestMethod, String jsessionId, String nsVer,
			Map<String, String> headers) throws Exception {
		httpClient = new DebuggerHttpClient(hostUrl, alternateUrl,
				requestMethod, jsessionId, nsVer);
		httpClient.setHeaders(headers);
		httpClient.initHttpClient();
	}

	public void open() {
		// Starts a new request only when there is no thread yet or the last one has finished; a
		// call while a request is still running does nothing.
		if ((httpClientThread == null)
				|| ((httpClientThread != null) && !httpClientThread.isAlive())) {
			httpClientRunnable = new HttpClientTriggerThread(logManager,
					httpClient);

			if (!StringUtils.isEmpty(logFileLocation)) {
				((HttpClientTriggerThread) httpClientRunnable)
						.setLogFileLocation(this.logFileLocation);
			}

			httpClientThread = new Thread(httpClientRunnable);
			httpClientThread.start();
		}
	}

	public void close() {
		// Only drops the reference; a running request thread is not stopped
		httpClientThread = null;
	}

	public void setStringParameters(Map<String, String> stringParameters) {
		httpClient.setStringParameters(stringParameters);
	}

	public void setFileParameters(Map<String, FileBody> fileParameters) {
		httpClient.setFileParameters(fileParameters);
	}

	public void setLogManager(ILogManager logManager) {
		this.logManager = logManager;
	}

	public void setBody(String body) {
		httpClient.setBody(body);
	}

	/**
	 * @param logFileLocation
	 *            the logFileLocation to set
	 */
	public void setLogFileLocation(String logFileLocation) {
		this.logFileLocation = logFileLocation;
	}

	public void setNsVer(String nsVer) {
		httpClient.setNsVer(nsVer);
	}
}
