/*
 * Runs a loopback HTTP server on the first free port of a fixed range and passes every request to
 * the injected handler, along with a single-slot queue and a random state string, so the caller
 * can wait for one callback. start must run first: it picks the port, binds the server, creates
 * the state and returns the callback URL. pollWithTimeout then blocks for up to the configured
 * number of seconds for the map placed in the queue. stop shuts down the request thread before
 * stopping the server.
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
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LocalAuthServerImpl implements LocalAuthServer {

    /**
     * Used to build the callback URL, probe ports and bind the server to the loopback
     * address.
     */
    private static final String HOST = "127.0.0.1";
    private static final String CALLBACK_URL_TEMPLATE = "http://%s:%s/suitecloud-auth";
    private static final int PORT_RANGE_MIN = 52300;
    /**
     * Inclusive upper bound, so the scan tries ports 52300 through 52315, sixteen in all.
     */
    private static final int PORT_RANGE_MAX = 52315;
    private static final String RANGE_TEMPLATE = "%d-%d";

    /**
     * Capacity one: it holds at most one parameter map until pollWithTimeout takes it.
     */
    private BlockingQueue<Map<String, String>> authenticationRequestQueue = new ArrayBlockingQueue<>(1);

    private final AuthorizeRequestTokenHandler handler;
    private final SuiteCloudServiceLogger logger;

    private HttpServer server;
    private ExecutorService executor;
    /**
     * A new random UUID is created by each successful start and passed to the handler with every
     * request; it stays null until then.
     */
    private String state;

    public LocalAuthServerImpl(SuiteCloudServiceLogger logger, AuthorizeRequestTokenHandler handler) {
        this.logger = logger;
        this.handler = handler;
    }

    @Override
    public Map<String, String> pollWithTimeout() throws LocalAuthServerException {
        // Requires start or setServer to have run first; otherwise this throws the unchecked
        // IllegalStateException rather than LocalAuthServerException.
        if (server == null) {
            throw new IllegalStateException(Messages.msg_oauth_server_not_running);
        }

        try {
            int timeout = ApplicationProperties.getInstance().getAuthenticationTimeoutInSeconds();
            // Returns null if no map arrives in time; for example, a setting of 300 waits five
            // minutes.
            return authenticationRequestQueue.poll(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException exception) {
            // An interrupted wait is reported as LocalAuthServerException carrying only the
            // interrupt message.
            throw new LocalAuthServerException(exception.getMessage());
        }
    }

    @Override
    public void stop() {
        if (server != null) {
            // Shutting the executor down first lets a callback already in progress finish, waiting
            // at most one minute, before the server stops with no extra delay.
            executor.shutdown();
            try {
                executor.awaitTermination(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                logger.logError(e.getMessage());
            } finally {
                // Runs even if that wait is interrupted, so the server is stopped in every case.
                server.stop(0);
            }
        }
    }

    @Override
    public String start() throws LocalAuthServerException, SuiteCloudServiceException {
        // A second start on the same instance is rejected, with the message naming the range, for
        // example 52300-52315.
        if (server != null) {
            String messageRange = String.format(RANGE_TEMPLATE, PORT_RANGE_MIN, PORT_RANGE_MAX);
            throw new IllegalStateException(Messages.bind(Messages.msg_oauth_server_already_running, messageRange));
        }

        // A single thread means requests are handled one at a time, in order.
        executor = Executors.newSingleThreadExecutor();
        // Throws SuiteCloudServiceException if every port in the range answers a connection.
        int port = searchPortAvailable();
        try {
            server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
            // The state is fixed before the context is registered, so every request to this server
            // sees the same value.
            state = UUID.randomUUID().toString();
            server.createContext("/", httpExchange -> {
                try {
                    // The lambda reads the queue field on each call, so a queue swapped in later
                    // is used at once; an interrupt inside the handler is only logged.
                    handler.handleRequest(httpExchange, authenticationRequestQueue, state);
                } catch (InterruptedException e) {
                    logger.logError(e.getMessage());
                }
            });
            server.setExecutor(executor);
            server.start();
            // The URL joins the host, the chosen port and /suitecloud-auth, while the server
            // itself answers on every path because its context is the root.
            return String.format(CALLBACK_URL_TEMPLATE, HOST, port);
        } catch (IOException exception) {
            // A bind failure, such as another process taking the port between the probe and
            // create, surfaces as LocalAuthServerException.
            throw new LocalAuthServerException(exception.getMessage());
        }
    }

    private int searchPortAvailable() throws SuiteCloudServiceException {
        // Scans upward and returns the lowest port that does not accept a connection.
        for (int port = PORT_RANGE_MIN; port <= PORT_RANGE_MAX; port++) {
            if (isPortAvailable(port)) {
                return port;
            }
        }

        String messageRange = String.format(RANGE_TEMPLATE, PORT_RANGE_MIN, PORT_RANGE_MAX);
        String message = Messages.bind(Messages.msg_oauth_port_error, messageRange);
        throw new SuiteCloudServiceException(message);
    }

    private boolean isPortAvailable(int port) {
        try {
            // A successful connection means something is listening, so the port counts as taken;
            // any IOException, including a refused connection, counts it as free.
            Socket socket = new Socket(HOST, port);
            socket.close();
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Sets the server reference without starting it; a non-null value lets pollWithTimeout run and
     * makes start refuse.
     */
    public void setServer(HttpServer server) {
        this.server = server;
    }

    public void setAuthenticationRequestQueue(BlockingQueue<Map<String, String>> authenticationRequestQueue) {
        this.authenticationRequestQueue = authenticationRequestQueue;
    }

    @Override
    public String getState() {
        return state;
    }
}
