package com.talbemex.ide.core.suiteapp.delegate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.talbemex.suiteapp.Account;
import com.talbemex.suiteapp.log.ValidateSuiteAppServiceLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Validation of a project against the account, as the main plug-in's Validate Project Against
 * Account runs it, with an account that answers with an HTML error page; and local validation, as
 * the main plug-in's project builder runs it.
 */
public class ValidateSuiteAppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void anHtmlErrorPageFromTheAccountFailsTheValidation() throws Exception {
		byte[] page = "<!DOCTYPE html>\n<html><body>Service unavailable</body></html>\n".getBytes(StandardCharsets.UTF_8);
		// Port 0 picks a free port. A backlog of 0 leaves the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// The request body is read fully before the reply is sent.
			exchange.getRequestBody().readAllBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			// The status is 200, so the failure has to come from the HTML body. The page text must
			// reach the logger's error logs.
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
			// Cleared in finally, so a failed assertion does not leave later tests aimed at a
			// stopped server.
			System.clearProperty("protocol");
			System.clearProperty("port");
			server.stop(0);
		}
	}

	@Test
	public void aProjectZipThatIsNotThereFailsTheLocalValidation() throws Exception {
		// The zip is never created. validateLocal has to throw FileNotFoundException rather than
		// return.
		File zip = new File(tmp.getRoot(), "Shop.zip");
		try {
			SuiteAppServiceFactory.getSuiteAppService(new ValidateSuiteAppServiceLogger())
					.validateLocal(zip, tmp.newFolder("workspace"), 1.0f, true, "ERROR");
			fail("validated a project zip that is not there");
		} catch (FileNotFoundException expected) {
		}
	}
}
