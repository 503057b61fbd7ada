/*
 * Runs a JDK HttpServer on the loopback address with one handler mounted at "/" plus the path.
 * Start tries the configured port and moves up one port after each bind failure, so getPort after
 * a successful start returns the port actually bound.
 */
package com.talbemex.ide.core.server;

import com.talbemex.ide.util.Log;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.net.InetSocketAddress;

public class Server {
	private HttpServer server;
	private int port;
	private AbstractHttpHandler handler;
	private String path;

	public Server(int port, String path, AbstractHttpHandler handler) {
		this.port = port;
		this.path = path;
		this.handler = handler;
	}

	public void start() throws Exception {
		try {
			boolean done = false;

			do {
				try {
					// A backlog of 0 lets the system choose its default queue length.
					server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
					server.createContext("/" + path, handler);
					server.start();
					done = true;
				} catch (BindException e) {
					// There is no upper bound; the loop continues until a bind succeeds or some
					// other exception is thrown.
					port++;
				}
			} while (!done);
		} catch (Exception e) {
			Log.error(e);
			// On any other failure, the server and handler references are dropped before the
			// exception is rethrown to the caller.
			server = null;
			handler = null;
			throw e;
		}
	}

	public void stop() {
		// A delay of 0 stops the server without waiting for open exchanges to finish.
		server.stop(0);
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public HttpHandler getHandler() {
		return handler;
	}

	public void setHandler(AbstractHttpHandler handler) {
		this.handler = handler;
	}
}
