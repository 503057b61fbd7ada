package com.talbemex.ide.core.suiteapp.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.talbemex.ide.core.sdf.metadata.sync.SyncMetadata;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.stubs.account.AccountServer;
import com.talbemex.suiteapp.Account;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The account calls of the main plug-in's Update Custom Record With Instances and Sync Metadata,
 * made as the plug-in makes them (SuiteAppServiceFactory with an account signing in with its
 * e-mail and password), against the account stand-in.
 */
public class SuiteAppServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AccountServer server;
	private File accounts;
	private Account account;

	@Before
	public void startAccount() throws Exception {
		accounts = tmp.newFolder("accounts");
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new AccountServer(port, accounts);
		server.start();
		System.setProperty("protocol", "http");
		System.setProperty("port", String.valueOf(port));
		System.setProperty("sdf.home", tmp.newFolder("home").getPath());
		account = new Account();
		account.setAppUrl("localhost");
		account.setAccountId("1234567");
		account.setEmail("dev@example.com");
		account.setPassword("secret");
		account.setRoleId("3");
	}

	@After
	public void stopAccount() {
		server.stop();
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
			new SyncMetadata(workspace.getPath(), 2.0F).syncMetadata(account, null);
			fail("no metadata for 2.0");
		} catch (Exception e) {
			assertEquals("No SDF metadata is available for version 2.0.", e.getMessage());
		}

		write(new File(accounts, "SdfMetadata/1.0/recordtypes.xml"), "<recordtypes/>");
		new SyncMetadata(workspace.getPath(), 1.0F).syncMetadata(account, null);
		assertEquals("<recordtypes/>", FileUtil.readTextFile(workspace + "/suiteapp/metadata/1.0/recordtypes.xml").trim());
	}
}
