package com.talbemex.ide.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.stubs.account.AccountServer;
import com.talbemex.suitetalk.proxy.v2017_1.platform.faults.InvalidCredentialsFault;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The account check of the plug-ins' account jobs: an account whose password the account refuses
 * (the account stand-in refuses a passport without one) asks for the changed password.
 */
public class PasswordVerifierTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /** Answers the password prompt with the given passwords in turn, null for a cancelled prompt. */
  private static AbstractPasswordVerifier verifier(List<String> prompts, String... answers) {
    // Every prompt is recorded in order, which lets the test tell a password prompt from a token
    // prompt.
    return new AbstractPasswordVerifier() {
      @Override
      protected String promptForPassword(boolean threaded) {
        prompts.add("password");
        // Answers are picked by prompt count: the first prompt gets answers[0]. A token prompt
        // also counts, so it shifts later answers. A prompt beyond the answers throws
        // ArrayIndexOutOfBoundsException.
        return answers[prompts.size() - 1];
      }

      @Override
      protected Token promptForIssueToken(boolean threaded) {
        prompts.add("token");
        return null;
      }
    };
  }

  @Test
  public void anInvalidCredentialsFaultAsksForThePasswordAndTriesAgainWithIt() throws Exception {
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    AccountServer server = new AccountServer(port, temp.newFolder("accounts"));
    server.start();
    // Both properties are cleared in the finally block, so later tests in this JVM do not inherit
    // them.
    System.setProperty("protocol", "http");
    System.setProperty("port", String.valueOf(port));
    try {
      AccountManager.getInstance().initialize(temp.newFolder("home").getPath());
      AccountDetails account = new AccountDetails("localhost", "", "dev@example.com", null, "1234567", "Demo",
          "localhost", "localhost", "localhost", "account-uuid", "PRODUCTION");
      account.getRoles().add(new AccountRole("Administrator", 3L));
      account.setPrimaryRoleId(3L);

      List<String> prompts = new ArrayList<>();
      try {
        // The cast passes one null answer rather than a null array; a null array would make
        // answers[0] throw instead.
        verifier(prompts, (String) null).verify(account);
        fail("a cancelled prompt ends the check with the account's fault");
      } catch (InvalidCredentialsFault expected) {
        // Exactly one password prompt, and no token prompt, before the fault comes out.
        assertEquals(List.of("password"), prompts);
      }

      prompts.clear();
      assertTrue(verifier(prompts, "secret").verify(account));
      assertEquals(List.of("password"), prompts);
      // The accepted answer is kept on the account itself.
      assertEquals("secret", account.getPassword());
    } finally {
      server.stop();
      System.clearProperty("protocol");
      System.clearProperty("port");
    }
  }

  /**
   * Changing the master password stops at a stored password that the current master password does
   * not open (kept under an earlier one): the change is undone, and the password it had already
   * re-encrypted opens with the current master password again.
   */
  @Test
  public void aFailedMasterPasswordChangeLeavesTheStoredPasswordsAsTheyWere() throws Exception {
    AccountManager.AccountManagerSingleton manager = AccountManager.getInstance();
    manager.initialize(temp.newFolder("passwords").getPath());
    manager.createMasterPassword("master1");
    for (String name : new String[] {"one", "two"}) {
      AccountDetails account = new AccountDetails("localhost", "", name + "@example.com", "secret-" + name, "1234567",
          "Demo", "localhost", "localhost", "localhost", "uuid-" + name, "PRODUCTION");
      account.getRoles().add(new AccountRole("Administrator", 3L));
      account.setPrimaryRoleId(3L);
      // the second account's password is kept under an earlier master password
      manager.setMasterPassword(name.equals("one") ? "master1" : "earlier");
      manager.addAccount(account);
    }
    // The change starts from master1, the key that account "one" was stored under.
    manager.setMasterPassword("master1");
    try {
      manager.changeMasterPassword("master2");
      fail("the password kept under the earlier master password does not open");
    } catch (Exception expected) {
      // After the failure the master password is still master1, not master2.
      assertEquals("master1", manager.getMasterPassword());
      // Account 0 is "one". Its password was already re-encrypted before the failure and must
      // again decrypt under master1 to its original text.
      assertEquals("secret-one", manager.decrypt(manager.toplevel.getSdkSettings().getMoleculeSettings()
          .getMoleculeSetting(0).getAccounts().getAccount(0).getPassword()));
    } finally {
      // The singleton keeps the master password, so it is cleared here for the tests that follow.
      manager.clearMasterPassword();
    }
  }
}
