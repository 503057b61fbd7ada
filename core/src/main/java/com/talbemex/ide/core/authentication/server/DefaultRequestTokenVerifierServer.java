/*
 * Runs a local HTTP server that receives the OAuth redirect carrying the request token verifier.
 * start picks the first free port from 52300 to 52315, serves every path on a single-thread
 * executor and returns the callback URL. Each request goes to a new AuthorizeRequestTokenHandler
 * that shares the one-slot queue. pollWithTimeout blocks on that queue for the configured number
 * of seconds, and stop shuts down the executor and then the server. pollWithTimeout needs start to
 * have run first.
 */
package com.talbemex.ide.core.authentication.server;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.authentication.AuthorizeRequestTokenHandler;
import com.talbemex.ide.core.configuration.ApplicationProperties;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DefaultRequestTokenVerifierServer implements RequestTokenVerifierServer {

	private static final String HOST = "localhost";
	private static final String CALLBACK_URL_TEMPLATE = "http://%s:%d/tba";

	private static final int PORT_RANGE_MIN = 52300;
	private static final int PORT_RANGE_MAX = 52315;

	private static final String RANGE_TEMPLATE = "%d-%d";

	private HttpServer server;
	private SuiteCloudServiceLogger logger;
	private ExecutorService executor;

	/**
	 * Capacity one: a single verifier response waits here until pollWithTimeout takes it.
	 */
	private BlockingQueue<Map<String, String>> authenticationRequestQueue = new ArrayBlockingQueue<>(1);

	public DefaultRequestTokenVerifierServer(SuiteCloudServiceLogger logger) {
		this.logger = logger;
	}

	@Override
	public Map<String, String> pollWithTimeout() throws Exception {
		if (server == null) {
			throw new IllegalStateException(Messages.msg_oauth_server_not_running);
		}

		int timeout = ApplicationProperties.getInstance().getAuthenticationTimeoutInSeconds();

		// poll returns null when time runs out; that case becomes a timeout error naming the
		// seconds waited.
		Map<String, String> verifierResponse = authenticationRequestQueue.poll(timeout, TimeUnit.SECONDS);

		if (verifierResponse == null) {
			String message = Messages.bind(Messages.msg_oauth_timeout_error, String.valueOf(timeout));
			throw new SuiteCloudServiceException(message);
		}

		return verifierResponse;
	}

	@Override
	public void stop() {
		if (server != null) {
			// The executor gets up to a minute to finish a running handler. The server is then
			// stopped with no delay, even if the wait is interrupted.
			executor.shutdown();
			try {
				executor.awaitTermination(1, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
				logger.logError(e.getMessage());
			} finally {
				server.stop(0);
			}
		}
	}

	@Override
	public String start() throws Exception {
		if (server != null) {
			String messageRange = String.format(RANGE_TEMPLATE, PORT_RANGE_MIN, PORT_RANGE_MAX);
			throw new IllegalStateException(Messages.bind(Messages.msg_oauth_server_already_running, messageRange));
		}

		logger.logInfo(Messages.msg_oauth_authenticating);

		executor = Executors.newSingleThreadExecutor();
		// The range holds 16 ports; if all are taken, start throws before any server is created.
		int port = searchPortAvailable();

		server = HttpServer.create(new InetSocketAddress(HOST, port), 0);

		server.createContext("/", httpExchange -> {
			try {
				AuthorizeRequestTokenHandler listener = new AuthorizeRequestTokenHandler(authenticationRequestQueue);
				listener.handleRequest(httpExchange);
			} catch (InterruptedException e) {
				logger.logError(e.getMessage());
			}
		});

		server.setExecutor(executor);
		server.start();

		return String.format(CALLBACK_URL_TEMPLATE, HOST, port);

	}

	/**
	 * Search for available ports in a given range. If no port is found then throw
	 * an exception.
	 *
	 * @return A free port.
	 * @throws SuiteCloudServiceException
	 *             In case no port in the given range is available.
	 */
	private int searchPortAvailable() throws SuiteCloudServiceException {
		for (int port = PORT_RANGE_MIN; port <= PORT_RANGE_MAX; port++) {
			if (isPortAvailable(port)) {
				return port;
			}
		}

		String messageRange = String.format(RANGE_TEMPLATE, PORT_RANGE_MIN, PORT_RANGE_MAX);
		String message = Messages.bind(Messages.msg_oauth_port_error, messageRange);
		throw new SuiteCloudServiceException(message);
	}

	/**
	 * Check if a port is available on localhost by trying to connect to it. A port
	 * is considered available when the connection fails.
	 *
	 * @param port
	 *            The port to be checked
	 * @return True if the port is available on the localhost or false otherwise.
	 */
	private boolean isPortAvailable(int port) {
		try {
			// A successful connect means something already listens there, so the port counts as
			// taken; a failed connect counts as free.
			Socket socket = new Socket(HOST, port);
			socket.close();
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * A server set here makes start report it as already running and lets pollWithTimeout run
	 * without start.
	 */
	public void setServer(HttpServer server) {
		this.server = server;
	}

	public void setAuthenticationRequestQueue(BlockingQueue<Map<String, String>> authenticationRequestQueue) {
		this.authenticationRequestQueue = authenticationRequestQueue;
	}
}
