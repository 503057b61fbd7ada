package com.talbemex.ide.core.suiteapp.delegate.authentication;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.talbemex.ide.core.Messages;
import com.talbemex.sdk.cli.CliProcess;
import com.talbemex.stubs.account.AccountServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * authenticate -savetoken of the older command line, against the account stand-in.
 */
public class SaveTokenDelegateTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void savedTokenIsReadBackUnderItsAuthId() throws Exception {
		int port;
		// Port 0 makes the system pick a free port, which is released so AccountServer can bind
		// it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		AccountServer server = new AccountServer(port, temp.newFolder("accounts"));
		server.start();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/rest/issuetoken?consumerKey=key").openConnection();
			connection.setRequestProperty("Authorization", "NLAuth nlauth_account=123456,nlauth_role=3,nlauth_email=dev%40example.com,nlauth_signature=x");
			// The issued token is read from the JSON reply. Its tokenId and tokenSecret go into
			// the command's arguments.
			Map<?, ?> token = new Gson().fromJson(IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8), Map.class);

			// The older command line reads the .sdf settings of its working folder, so it starts in
			// a folder of its own; the later user.home wins over the one CliProcess gives.
			File home = temp.newFolder("home");
			File work = temp.newFolder("work");
			List<String> jvmOptions = Arrays.asList("-Dprotocol=http", "-Dport=" + port, "-Duser.home=" + home.getAbsolutePath(),
					"-DintegrationConsumerKey=key", "-DintegrationConsumerSecret=secret");
			// Set only in the child process's environment.
			Map<String, String> env = Collections.singletonMap("SUITECLOUD_FALLBACK_PASSKEY", "0123456789abcdef0123456789abcdef0123");
			String[] args = { "authenticate", "-savetoken", "-authid", "tba", "-account", "123456", "-tokenid", (String) token.get("tokenId"),
					"-tokensecret", (String) token.get("tokenSecret"), "-url", "localhost", "-developmentmode" };
			// The first run saves the token under auth id tba in the home folder given above. Its
			// output is not checked.
			CliProcess.run(work, env, jvmOptions, null, "com.talbemex.tools.SDF", args);
			// Saving again under the same auth id finds the first entry.
			CliProcess again = CliProcess.run(work, env, jvmOptions, null, "com.talbemex.tools.SDF", args);
			// The second run with the same arguments must report the auth id as repeated.
			assertTrue(again.output, again.output.contains(Messages.msg_oauth_authid_repeated));
		} finally {
			// Stopped in finally, so a failing run does not leave the port bound.
			server.stop();
		}
	}
}
