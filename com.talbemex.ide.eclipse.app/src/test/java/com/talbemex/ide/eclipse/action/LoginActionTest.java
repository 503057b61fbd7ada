/*
 * Runs LoginAction with a login manager whose start always throws, then checks that the lock
 * inherited from LoginManagerSingleton ends up unlocked. The manager is put into LoginManager's
 * static instance field by reflection and removed after each test. The lock is probed from a
 * separate thread.
 */
package com.talbemex.ide.eclipse.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.server.LoginManager;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Test;

/**
 * A login whose login manager fails to start leaves the login lock free for the next login.
 */
public class LoginActionTest {

  @After
  public void clearLoginManager() throws Exception {
    // The singleton is static, so it is cleared here to keep FailingLoginManager out of any later
    // test.
    setLoginManager(null);
  }

  @Test
  public void releasesTheLoginLockWhenTheLoginManagerFailsToStart() throws Exception {
    final FailingLoginManager manager = new FailingLoginManager();
    setLoginManager(manager);

    try {
      new LoginAction(false).run();
      fail("the failed start is reported");
    } catch (Exception expected) {
      assertEquals("login server failed to start", expected.getMessage());
    }

    // The next login runs on another job thread.
    ExecutorService nextLogin = Executors.newSingleThreadExecutor();
    try {
      // get() blocks until the probe has run, and any exception it throws fails the test.
      assertTrue(nextLogin.submit(manager::isFree).get());
    } finally {
      // Shutting down lets the executor's worker thread end.
      nextLogin.shutdown();
    }
  }

  /** A login manager whose server cannot start. */
  static class FailingLoginManager extends LoginManager.LoginManagerSingleton {
    @Override
    public void start(int port, AccountManager.AccountManagerSingleton accounts) throws Exception {
      throw new Exception("login server failed to start");
    }

    boolean isFree() {
      // tryLock is undone only when it succeeded, so probing leaves the lock as it found it.
      boolean free = lock.tryLock();
      if (free) {
        lock.unlock();
      }
      return free;
    }
  }

  private static void setLoginManager(LoginManager.LoginManagerSingleton manager) throws Exception {
    Field instance = LoginManager.class.getDeclaredField("instance");
    // setAccessible lets the write go through whatever the field's access modifier is, and
    // set(null, ...) targets the static field.
    instance.setAccessible(true);
    instance.set(null, manager);
  }
}
