package com.talbemex.ide.core.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The debugger client of an ad hoc session, as the debugger plug-in drives it, against the account
 * stand-in: a breakpoint that is added stops the script, and once removed it no longer does; steps
 * and synchronous operations get their answers.
 */
public class DebuggerClientTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private Properties saved;
  private AccountServer server;
  private DebuggerClient client;
  /**
   * The listener fills this queue, and the test waits on it for up to 20 seconds per answer.
   */
  private final BlockingQueue<DebuggerResponse> responses = new LinkedBlockingQueue<DebuggerResponse>();

  @Before
  public void openAdhocClient() throws Exception {
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // Every system property is saved here and restored in closeClient, so none set below outlives
    // the test.
    saved = (Properties) System.getProperties().clone();
    System.setProperty("protocol", "http");
    System.setProperty("port", String.valueOf(port));
    System.setProperty("integrationConsumerKey", "test-key");
    System.setProperty("integrationConsumerSecret", "test-secret");
    server = new AccountServer(port, temp.newFolder("accounts"));
    server.start();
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

    client = new DebuggerClient("localhost", account, null, true);
    client.addListener(new IDebuggerListener() {
      public void onSuccess(DebuggerResponse response) {
        responses.add(response);
      }

      public void onError(DebuggerRequest request, Exception exception) {
        // Errors are only printed, so a failed request shows up as the 20-second timeout in
        // next().
        exception.printStackTrace();
      }
    });
  }

  @After
  public void closeClient() {
    try {
      // The synchronous operations are closed before the client; the server is stopped and the
      // properties restored even if closing throws.
      SynchronousOperation.close();
      client.close();
    } finally {
      server.stop();
      System.setProperties(saved);
    }
  }

  @Test
  public void removedBreakpointIsNoLongerHit() throws Exception {
    client.open();

    client.adhoc("var a = 1;\nvar b = 2;\nvar c = 3;\nvar d = 4;\nvar e = 5;\n", "2.1");
    assertEquals(DebuggerOperationType.ADHOC, next(responses).getType());
    client.addBreakpoint(null, null, 3);
    client.addBreakpoint(null, null, 4);
    // One answer per added breakpoint is consumed, so the next answer read is the stop itself.
    next(responses);
    next(responses);
    client.resume();
    assertEquals(Integer.valueOf(1), next(responses).getCurrentLine());
    client.go();
    assertEquals(Integer.valueOf(3), next(responses).getCurrentLine());

    client.removeBreakpoint(null, null, 4);
    next(responses);
    client.go();
    // With the line-4 breakpoint gone, go runs to the end of the script.
    assertTrue(next(responses).isCompleted());
  }

  /**
   * The operation names go on the wire in lower case whatever the user's language: under a
   * Turkish locale "STEPINTO" must still be sent as "stepinto".
   */
  @Test
  public void stepIntoStepsUnderATurkishLocale() throws Exception {
    Locale locale = Locale.getDefault();
    // Under this locale "I".toLowerCase() gives a dotless i, so a locale-dependent conversion
    // would send "stepınto".
    Locale.setDefault(new Locale("tr", "TR"));
    try {
      client.open();
      client.adhoc("var a = 1;\nvar b = 2;\nvar c = 3;\n", "2.1");
      next(responses);
      client.resume();
      assertEquals(Integer.valueOf(1), next(responses).getCurrentLine());
      client.stepIn();
      assertEquals(Integer.valueOf(2), next(responses).getCurrentLine());
    } finally {
      // Restored in finally so other tests run under the usual default locale.
      Locale.setDefault(locale);
    }
  }

  /**
   * A synchronous operation (as the Variables view switches frames) whose reply comes before the
   * asking thread waits still returns the reply. The pending-operations lock is held until the
   * reply has come, so the asking thread reaches its wait only after it.
   */
  @Test
  public void synchronousOperationAnsweredBeforeItWaitsReturns() throws Exception {
    client.open();
    client.adhoc("var a = 1;\nvar b = 2;\n", "2.1");
    next(responses);
    client.resume();
    next(responses);

    final SynchronousOperation operation = new SynchronousOperation(client, DebuggerOperationType.SWITCHFRAME, "frame", 0);
    final DebuggerResponse[] answer = new DebuggerResponse[1];
    Thread asking = new Thread(() -> answer[0] = operation.getResponse());
    // The test thread holds the operations lock and polls every 10 ms, for up to 20 s, until the
    // reply is stored. Only then does the asking thread get the lock.
    synchronized (SynchronousOperation.operations) {
      asking.start();
      long end = System.currentTimeMillis() + 20000;
      while (replyOf(operation) == null && System.currentTimeMillis() < end) {
        Thread.sleep(10);
      }
    }
    // If the thread is still alive after 20 s, the early reply was missed and it is still waiting.
    asking.join(20000);
    assertFalse("the operation still waits for its reply", asking.isAlive());
    assertEquals(DebuggerOperationType.SWITCHFRAME, answer[0].getType());
  }

  private static DebuggerResponse replyOf(SynchronousOperation operation) {
    // The operation's own lock guards response, so the value written by the replying thread is
    // visible here.
    synchronized (operation) {
      return operation.response;
    }
  }

  private static DebuggerResponse next(BlockingQueue<DebuggerResponse> responses) throws InterruptedException {
    // A null from the 20-second poll means the debugger never answered, and the assert message
    // says so.
    DebuggerResponse response = responses.poll(20, TimeUnit.SECONDS);
    assertNotNull("no answer from the debugger", response);
    return response;
  }
}
