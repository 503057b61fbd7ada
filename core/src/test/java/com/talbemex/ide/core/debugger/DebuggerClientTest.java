package com.talbemex.ide.core.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountRole;
import com.talbemex.ide.core.debugger.data.DebuggerOperationType;
import com.talbemex.ide.core.debugger.data.DebuggerRequest;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;
import com.talbemex.stubs.account.AccountServer;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The debugger client of an ad hoc session, as the debugger plug-in drives it, against the account
 * stand-in: a breakpoint that is added stops the script, and once removed it no longer does.
 */
public class DebuggerClientTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void removedBreakpointIsNoLongerHit() throws Exception {
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    Properties saved = (Properties) System.getProperties().clone();
    System.setProperty("protocol", "http");
    System.setProperty("port", String.valueOf(port));
    System.setProperty("integrationConsumerKey", "test-key");
    System.setProperty("integrationConsumerSecret", "test-secret");
    AccountServer server = new AccountServer(port, temp.newFolder("accounts"));
    server.start();
    DebuggerClient client = null;
    try {
      // the role's token, issued as the IDE has it issued when an account is added
      HttpURLConnection issue = (HttpURLConnection) new URL("http://localhost:" + port + "/rest/issuetoken?consumerKey=test-key").openConnection();
      issue.setRequestProperty("Authorization", "NLAuth nlauth_account=1234567, nlauth_email=dev@example.com, nlauth_signature=secret, nlauth_role=3");
      Matcher token = Pattern.compile("\"tokenId\":\"([^\"]+)\",\"tokenSecret\":\"([^\"]+)\"")
          .matcher(new String(issue.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
      assertTrue(token.find());
      AccountDetails account = new AccountDetails();
      account.setAccountId("1234567");
      account.getRoles().add(new AccountRole("Administrator", 3L, token.group(1), token.group(2)));
      account.setPrimaryRoleId(3L);

      final BlockingQueue<DebuggerResponse> responses = new LinkedBlockingQueue<DebuggerResponse>();
      client = new DebuggerClient("localhost", account, null, true);
      client.addListener(new IDebuggerListener() {
        public void onSuccess(DebuggerResponse response) {
          responses.add(response);
        }

        public void onError(DebuggerRequest request, Exception exception) {
          exception.printStackTrace();
        }
      });
      client.open();

      client.adhoc("var a = 1;\nvar b = 2;\nvar c = 3;\nvar d = 4;\nvar e = 5;\n", "2.1");
      assertEquals(DebuggerOperationType.ADHOC, next(responses).getType());
      client.addBreakpoint(null, null, 3);
      client.addBreakpoint(null, null, 4);
      next(responses);
      next(responses);
      client.resume();
      assertEquals(Integer.valueOf(1), next(responses).getCurrentLine());
      client.go();
      assertEquals(Integer.valueOf(3), next(responses).getCurrentLine());

      client.removeBreakpoint(null, null, 4);
      next(responses);
      client.go();
      assertTrue(next(responses).isCompleted());
    } finally {
      if (client != null) {
        client.close();
      }
      server.stop();
      System.setProperties(saved);
    }
  }

  private static DebuggerResponse next(BlockingQueue<DebuggerResponse> responses) throws InterruptedException {
    DebuggerResponse response = responses.poll(20, TimeUnit.SECONDS);
    assertNotNull("no answer from the debugger", response);
    return response;
  }
}
