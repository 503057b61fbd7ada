/*
 * Runs an ad hoc script over a debugger connection and collects its console output as text. The
 * constructor opens the debugger client, registers this object as its listener and adds a shutdown
 * hook that closes the connection. runScript resets the log, sends the script, and polls once a
 * second until a callback marks the run done or the platform stops. onSuccess moves the session
 * forward, resuming after the ad hoc reply and continuing after the resume reply. Console entries
 * are formatted by type into the log buffer, which runScript returns after terminating the client.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.debugger.DebuggerClient;
import com.talbemex.ide.core.debugger.IDebuggerListener;
import com.talbemex.ide.core.debugger.data.ConsoleResponse;
import com.talbemex.ide.core.debugger.data.DebuggerOperationType;
import com.talbemex.ide.core.debugger.data.DebuggerRequest;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.util.ILogConsole;
import com.talbemex.suiteapp.context.ScriptContext;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class RunScript implements IDebuggerListener {

    /**
     * Width the bracketed type is right-padded to, so "[log]" (5 characters) gets six trailing
     * spaces.
     */
    public static final int MAX_TYPE_LEN = 11;
    public static final String SYSTEM = "system"; //$NON-NLS-1$
    public static final String ERROR = "error"; //$NON-NLS-1$
    /**
     * log(ConsoleResponse) sends system and error entries to the console as errors, drops metrics
     * entries and sends every other type as output.
     */
    public static final String METRICS = "metrics";

    private static final int INITIAL_STRING_CAPACITY = 512;
    protected DebuggerClient client;

    /**
     * Set by the listener callbacks and read by the polling loop. It is cleared at the start of
     * each run.
     */
    protected AtomicBoolean done = new AtomicBoolean();

    /**
     * Shutdown hook that closes the debugger connection
     */
    protected Thread terminateThread = new Thread() {
        @Override
        public void run() {
            terminate();
        }
    };

    protected RunScriptPlatformInterface handler;

    /**
     * Replaced at the start of each runScript, so one run's output does not carry into the next.
     */
    protected StringBuilder log = new StringBuilder(INITIAL_STRING_CAPACITY);

    protected ILogConsole console = new ILogConsole() {

        @Override
        public void log(ILogConsole.Type type, String message) {
            // Entries are joined by newlines with no trailing newline. HTML entities in each
            // message are unescaped first, so "&lt;" becomes "<".
            if (log.length() > 0) {
                log.append("\n"); //$NON-NLS-1$
            }
            log.append(StringEscapeUtils.unescapeHtml4(message));
        }
    };

    protected RunScript(IAccount account, ISecurityTokenManager securityTokenManager,
                        RunScriptPlatformInterface handler) throws Exception {

        final String host = account.getDebuggerUrl();
        this.client = new DebuggerClient(host, account, securityTokenManager, true);
        this.client.addListener(this);
        this.handler = handler;

        // The connection is opened before the shutdown hook is registered.
        client.open();

        Runtime.getRuntime().addShutdownHook(terminateThread);
    }

    protected RunScript(IAccount account, ISecurityTokenManager securityTokenManager) throws Exception {
        // This default handler always reports the platform as running, so waiting ends only when
        // done is set.
        this(account, securityTokenManager, new RunScriptPlatformInterface() {
            @Override
            public boolean isPlatformRunning() {
                return true;
            }

        });
    }

    protected void threadSleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {

        }
    }

    protected void terminate() {
        client.close();

        // The hook is removed only while the platform reports running, and only once, because the
        // field is nulled afterwards. Later calls still close the client.
        if (handler.isPlatformRunning()) {
            if (terminateThread != null) {
                Runtime.getRuntime().removeShutdownHook(terminateThread);
                terminateThread = null;
            }
        }
    }

    public String runScript(final ScriptContext context) {

        log = new StringBuilder(INITIAL_STRING_CAPACITY);
        done.set(false);

        // The request is sent before waiting; replies arrive through onSuccess and onError.
        client.adhoc(context.getScript(), context.getRuntimeVersion());

        waitUntilDone();
        // The client is closed before the collected log is returned.
        terminate();

        return this.log.toString();
    }

    protected void waitUntilDone() {
        /** Wait until the script has been executed */
        do {
            // Sleeps before the first check, so each run waits at least one second.
            threadSleep(1000);
        } while (!done.get() && handler.isPlatformRunning());
    }

    @Override
    public void onSuccess(DebuggerResponse response) {
        log(response.getConsole());

        // A session-ending reply marks the run done. Otherwise an ad hoc reply is followed by
        // resume and a resume reply by go, each after a half-second pause.
        if (!response.isSessionEnding()) {
            if (response.getType() == DebuggerOperationType.ADHOC) {

                final int WAIT_TIME = 500;
                threadSleep(WAIT_TIME);

                client.resume();
            } else if (response.getType() == DebuggerOperationType.RESUME) {
                final int WAIT_TIME = 500;
                threadSleep(WAIT_TIME);
                client.go();
            }
        } else {
            done.set(true);
        }

        // Checked after the done handling, so an invalid or rejected session is logged even on the
        // reply that ends the session.
        if (response.isInvalidDebugSession() || response.isRejected()) {
            console.log(ILogConsole.Type.ERROR, Messages.msg_invalid_session);
        }
    }

    @Override
    public void onError(DebuggerRequest request, Exception exception) {
        // A null exception is reported with a fixed message instead, and in both cases the run
        // ends.
        String errorMessage = exception == null ? Messages.msg_null_pointer : exception.getMessage();
        console.log(ILogConsole.Type.ERROR, errorMessage);
        done.set(true);
    }

    public void close() {
        terminate();
    }

    protected void log(List<ConsoleResponse> list) {
        if (list != null) {
            for (ConsoleResponse r : list) {
                log(r);
            }
        }
    }

    protected void log(ConsoleResponse response) {
        if (SYSTEM.equals(response.getType()) || ERROR.equals(response.getType())) {
            console.log(ILogConsole.Type.ERROR,
                    Messages.bind(Messages.msg_system_message, new String[]{formatType(response.getType()),
                            response.getSubject(), response.getDetails()}));
        } else if (!METRICS.equals(response.getType())) {
            // For output entries, null details become an empty string. System and error entries
            // pass their details unchanged.
            console.log(ILogConsole.Type.OUTPUT, Messages.bind(Messages.msg_info_message,
                    new String[]{formatType(response.getType()), response.getSubject(),
                            response.getDetails() == null ? "" : response.getDetails()}));
        }
    }

    protected String formatType(String type) {
        return StringUtils.rightPad("[" + type + "]", MAX_TYPE_LEN);
    }

    public interface RunScriptPlatformInterface {
        boolean isPlatformRunning();
    }

    public DebuggerClient getClient() {
        return client;
    }
}
