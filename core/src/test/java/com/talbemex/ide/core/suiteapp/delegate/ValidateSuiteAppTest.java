package com.talbemex.ide.core.suiteapp.delegate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.talbemex.suiteapp.Account;
import com.talbemex.suiteapp.log.ValidateSuiteAppServiceLogger;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Validation of a project against the account, as the main plug-in's Validate Project Against
 * Account runs it, with an account that answers with an HTML error page.
 */
public class ValidateSuiteAppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void anHtmlErrorPageFromTheAccountFailsTheValidation() throws Exception {
		byte[] page = "<!DOCTYPE html>\n<html><body>Service unavailable</body></html>\n".getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		System.setProperty("protocol", "http");
		System.setProperty("port", String.valueOf(server.getAddress().getPort()));
		try {
			Account account = new Account();
			account.setAppUrl("localhost");
			ValidateSuiteAppServiceLogger logger = new ValidateSuiteAppServiceLogger();
			File project = SdfTestProjects.createAccountCustomizationProject(tmp.getRoot());

			assertFalse(SuiteAppServiceFactory.getSuiteAppService(account, null, logger).validateServer(project));
			assertTrue(logger.getErrorLogs().toString(), logger.getErrorLogs().toString().contains("Service unavailable"));
		} finally {
			System.clearProperty("protocol");
			System.clearProperty("port");
			server.stop(0);
		}
	}
}
