package com.talbemex.ide.core.suiteapp.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.client.IdeToServerClient;
import com.talbemex.ide.core.http.AbstractSecurityTokenManager;
import com.talbemex.ide.core.sdf.metadata.sync.SyncMetadata;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.stubs.account.AccountServer;
import com.talbemex.suiteapp.Account;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The account calls of the main plug-in's Update Custom Record With Instances, Sync Metadata and
 * Edit Custom Object, made as the plug-in makes them (an account signing in with its e-mail and
 * password), against the account stand-in.
 */
public class PluginAccountJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AccountServer server;
	private int port;
	private File accounts;
	private Account account;

	@Before
	public void startAccount() throws Exception {
		accounts = tmp.newFolder("accounts");
		// Port 0 makes the system pick a free port. It is read and released so AccountServer can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new AccountServer(port, accounts);
		server.start();
		// The account calls build their URLs from these properties, so they reach the local server
		// over plain HTTP.
		System.setProperty("protocol", "http");
		System.setProperty("port", String.valueOf(port));
		// Keeps sdf.home inside the temporary folder. It is cleared again in stopAccount.
		System.setProperty("sdf.home", tmp.newFolder("home").getPath());
		account = new Account();
		account.setAppUrl("localhost");
		// The account id is also the name of the account's folder under accounts, as the
		// 1234567/Objects paths below show.
		account.setAccountId("1234567");
		account.setEmail("dev@example.com");
		account.setPassword("secret");
		account.setRoleId("3");
	}

	@After
	public void stopAccount() {
		server.stop();
		// System properties are shared by the whole process. Clearing them keeps later tests from
		// aiming at a stopped server.
		System.clearProperty("protocol");
		System.clearProperty("port");
		System.clearProperty("sdf.home");
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void updateCustomRecordWithInstancesFetchesTheRecordOfTheAccount() throws Exception {
		String pets = "<customrecordtype scriptid=\"customrecord_pets\">\n  <instances>\n"
				+ "    <instance scriptid=\"val_pet_1\"/>\n  </instances>\n</customrecordtype>\n";
		write(new File(accounts, "1234567/Objects/customrecord_pets.xml"), pets);
		File objects = tmp.newFolder("Objects");

		// The stream is a zip. Exactly one file must come out of it, and after trimming its text
		// must match the record written on the account.
		try (InputStream is = SuiteAppServiceFactory.getSuiteAppService(account, null)
				.getCustomRecordWithInstances(null, "customrecord_pets")) {
			assertEquals(1, SdfCustomObjectUtil.unzipCustomObject(objects, is).size());
		}
		assertEquals(pets.trim(), FileUtil.readTextFile(new File(objects, "customrecord_pets.xml").getPath()).trim());
	}

	@Test
	public void syncMetadataUnzipsTheAccountsMetadataOrTellsWhyNot() throws Exception {
		File workspace = tmp.newFolder("workspace");
		try {
			// There is no SdfMetadata/2.0 folder on the account, so this call must throw with
			// exactly this message. The 1.0 folder is written only afterwards.
			new SyncMetadata(workspace.getPath(), 2.0F).syncMetadata(account, null);
			fail("no metadata for 2.0");
		} catch (Exception e) {
			assertEquals("No SDF metadata is available for version 2.0.", e.getMessage());
		}

		write(new File(accounts, "SdfMetadata/1.0/recordtypes.xml"), "<recordtypes/>");
		new SyncMetadata(workspace.getPath(), 1.0F).syncMetadata(account, null);
		// Synced metadata lands in the workspace under suiteapp/metadata/<version>.
		assertEquals("<recordtypes/>", FileUtil.readTextFile(workspace + "/suiteapp/metadata/1.0/recordtypes.xml").trim());
	}

	@Test
	public void editCustomObjectOpensTheAccountsFormSignedInWithTheSessionOfTheClient() throws Exception {
		write(new File(accounts, "1234567/Objects/customlist_colors.xml"), "<customlist scriptid=\"customlist_colors\"/>\n");
		File tokens = tmp.newFolder("tokens");
		// No session is saved or returned, so open() has to sign in with the e-mail and password.
		// The cookies then come only from the stored security token.
		AbstractSecurityTokenManager tokenManager = new AbstractSecurityTokenManager(account, tokens.getPath()) {
			public String getSecurityQuestionAnswer(String question) {
				return null;
			}

			public void saveSession(IAccount account, String cookies) {
			}

			public String getSession(IAccount account) {
				return null;
			}

			public void deleteSession(IAccount account) {
			}
		};
		new IdeToServerClient(account.getSystemUrl(), account, tokenManager).open();

		// the client browser's request carries the session cookies, and no credentials
		HttpURLConnection form = (HttpURLConnection) new URL("http://localhost:" + port
				+ "/app/ide/ide.nl?action=RedirectToForm&recordtype=customlist&scriptid=customlist_colors").openConnection();
		StringBuilder cookies = new StringBuilder();
		for (Map.Entry<String, String> cookie : tokenManager.loadSecurityTokenAsMap().entrySet()) {
			// Only the value part before the first ';' of each cookie is sent. For example, a
			// value "abc; Path=/" gives "NAME=abc; ".
			cookies.append(cookie.getKey()).append('=').append(cookie.getValue().split(";")[0]).append("; ");
		}
		form.setRequestProperty("Cookie", cookies.toString());
		// The request carries cookies alone, so a 200 response proves the session from open() is
		// honoured.
		assertEquals(200, form.getResponseCode());
		try (InputStream in = form.getInputStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("customlist_colors"));
		}
	}
}
