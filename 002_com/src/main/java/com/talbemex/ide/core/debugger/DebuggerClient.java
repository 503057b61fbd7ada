package com.talbemex.ide.core.debugger;

import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.debugger.data.BreakpointRequest;
import com.talbemex.ide.core.debugger.data.BreakpointResponse;
import com.talbemex.ide.core.debugger.data.ConsoleResponse;
import com.talbemex.ide.core.debugger.data.DebuggerOperationType;
import com.talbemex.ide.core.debugger.data.DebuggerRequest;
import com.talbemex.ide.core.debugger.data.DebuggerRequestScript;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;
import com.talbemex.ide.core.debugger.data.FileBreakpoints;
import com.talbemex.ide.core.debugger.data.LineResponse;
import com.talbemex.ide.core.debugger.data.LocalVariableResponse;
import com.talbemex.ide.core.debugger.data.ScriptResponse;
import com.talbemex.ide.core.debugger.data.SourceResponse;
import com.talbemex.ide.core.debugger.data.StacktraceResponse;
import com.talbemex.ide.core.debugger.data.VariableResponse;
import com.talbemex.ide.core.http.AbstractSessionHttpClient;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.http.ParseError;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.XStreamUtil;
import com.thoughtworks.xstream.io.StreamException;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Sends debugger requests as XML POSTs from one background worker, one at a time, and reports each
 * JSON reply to the registered listeners. Requests are queued, so callers never block on the
 * network.
 */
public class DebuggerClient extends AbstractSessionHttpClient {
    /**
     * A debugger session starts in one of two modes: adhoc mode runs a script passed to adhoc(),
     * and attach mode sets breakpoints by file id and hashcode.
     */
    public static final String SESSION_TAG = "debugger";
    public static final String DEBUGGER_URL = "/app/common/scripting/scriptdebugger.nl";
    public static final String ADHOC_URL = "adhoc" + "$" + "debugger.user";

    /**
     * Upper bound on attempts for one request when the HTTP call fails with a SocketException.
     */
    public static final int MAX_RETRY = 3;

    public static final String FIRST_BREAKPOINT = "FIRST_BREAKPOINT";
    public static final String RUN_TO_LINE_ADD_ID = "RUN_TO_LINE_ADD";
    public static final String RUN_TO_LINE_REMOVE_ID = "RUN_TO_LINE_REMOVE";
    public static final String REMOVE_BREAKPOINT = "REMOVE_BREAKPOINT";

    protected ExecutorService executorService;
    /**
     * Copy-on-write lists let the worker iterate listeners while UI threads add or remove them,
     * without locking.
     */
    protected CopyOnWriteArrayList<IDebuggerListener> listeners = new CopyOnWriteArrayList<IDebuggerListener>();
    protected RequestQueue queue = new RequestQueue();
    protected CopyOnWriteArrayList<IDebuggerStatusListener> statusListeners = new CopyOnWriteArrayList<IDebuggerStatusListener>();

    protected boolean adhocMode;
    protected boolean terminated;
    /**
     * Taken from the first response that carries one and then kept, so every later request joins
     * the same server session.
     */
    protected String debugSessionId;

    /**
     * In adhoc mode these come from the latest response that includes a source. setupRequest
     * copies them into later requests.
     */
    protected String url;
    protected String sourceId;

    /**
     * A queue containing pending requests to send to the server.
     *
     */
    @SuppressWarnings("javadoc")
    public class RequestQueue {
        protected boolean stopped;
        protected LinkedList<DebuggerRequest> queue = new LinkedList<DebuggerRequest>();

        public synchronized void addRequest(DebuggerRequest request) {
            if (!stopped) {
                queue.addLast(request);
                notify();
            }
        }

        /**
         * Blocks until a request exists. An interrupt ends the wait without propagating; if the
         * queue is still empty the result is null, which post() ignores.
         */
        public synchronized DebuggerRequest getRequest() throws InterruptedException {
            try {
                while (queue.isEmpty()) {
                    wait();
                }
            } catch (InterruptedException e) {
            }

            return queue.isEmpty() ? null : queue.removeFirst();
        }

        public synchronized void clear() {
            queue.clear();
        }

        /** Stops accepting requests and discards the pending ones. */
        public synchronized void stop() {
            this.stopped = true;
            clear();
        }

        public LinkedList<DebuggerRequest> getQueue() {
            return queue;
        }
    }

    /**
     * Constructor
     *
     * @param host
     * @param account
     * @param securityTokenManager
     * @param adhocMode a boolean indicating the debugger mode (script attach or adhoc debugging)
     */
    public DebuggerClient(String host, IAccount account, ISecurityTokenManager securityTokenManager, boolean adhocMode) {
        super(host, account, securityTokenManager);
        this.adhocMode = adhocMode;
    }

    public String getDefaultBrowserUrl() {
        return getHost() + "/app/center/card.nl?sc=-29";
    }

    @Override
    public String getHost() {
        return ProtocolPortSetting.getURLWithPort(host);
    }

    /**
     * Opens the connection.
     *
     * @throws Exception
     */
    public void open() throws Exception {
        // The login must succeed before the worker starts, because every request relies on the
        // session it establishes.
        wslogin();

        // A single thread keeps requests in queue order, so a step never overtakes an earlier
        // breakpoint change.
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new WorkerThread());
    }

    /**
     * Takes requests off the queue and posts each one. Every request gets a START and an END
     * status event, and END is sent even on failure.
     */
    class WorkerThread implements Runnable {

        public void post(DebuggerRequest request) {
            if (request != null) {
                notifyStatusListeners(DebuggerStatusEventType.START, request);

                try {
                    // Session fields must be filled in before serialisation, or the XML is sent
                    // without them.
                    setupRequest(request);
                    String xml = XStreamUtil.toXML(request, DebuggerRequest.class, BreakpointRequest.class,
                            FileBreakpoints.class);
                    Log.debug("\n{0}", xml);

                    HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, DEBUGGER_URL));
                    StringEntity se = new StringEntity(xml, "UTF-8");
                    se.setContentType("text/xml");
                    post.setHeader("Content-Type", "application/soap+xml;charset=UTF-8");
                    post.setEntity(se);

                    HttpResponse response = null;
                    boolean done = false;
                    int retry = 0;

                    // Only SocketException counts toward MAX_RETRY. With a limit of 3, the third
                    // consecutive socket failure is rethrown and reported through onError.
                    do {
                        try {
                            response = httpClient.execute(post, httpContext);
                            done = true;
                        } catch (Exception e) {
                            if (!(e instanceof SocketException) || ++retry == MAX_RETRY) {
                                throw e;
                            }
                        }
                    } while (!done);

                    try {
                        int code = response.getStatusLine().getStatusCode();

                        // 302 is accepted as success along with 200. A 206 carries an HTML error
                        // page, whose message is extracted with the support hint removed.
                        if (code != HttpStatus.SC_OK && code != HttpStatus.SC_MOVED_TEMPORARILY) {
                            String error;

                            if (code == HttpStatus.SC_PARTIAL_CONTENT) {
                                String html = FileUtil.readTextFile(response.getEntity().getContent());
                                ParseError pe = new ParseError(html);

                                error = pe.getHtmlMessage().replaceAll(Messages.msg_notify_support, "");
                            } else {
                                error = response.getStatusLine().getReasonPhrase();
                            }

                            throw new Exception(error);
                        }
                        String jsonContent;
                        try(InputStream in = response.getEntity().getContent()){
	                        StringWriter writer = new StringWriter();
	                        IOUtils.copy(in, writer, StandardCharsets.UTF_8.toString());
	                        jsonContent = writer.toString();
                        }
                        Log.debug(jsonContent);
                        DebuggerResponse dr;

                        try {
                            dr = (DebuggerResponse) parseResponse(jsonContent);
                        } catch (Exception pe) {
                            Log.error(pe);
                            Log.error(jsonContent);
                            String message = Messages.msg_unparsable_response;

                            // A stream failure on an ADDWATCH reply is reported as a watch error
                            // naming the expression, instead of the generic unparsable message.
                            if (pe instanceof StreamException && request.getType() == DebuggerOperationType.ADDWATCH) {
                                message = BaseResourceBundle.bind(Messages.msg_add_watch_error, request.getWatch());
                            }

                            Exception ne = new Exception(message);
                            ne.initCause(pe);
                            throw ne;
                        }

                        // Copies the request id and type onto the response, so listeners such as
                        // SynchronousOperation can match a reply to the request that caused it.
                        dr.setId(request.getId());

                        if (debugSessionId == null) {
                            debugSessionId = dr.getDebugSessionId();
                        }

                        // if adhoc mode and source is not null
                        if (adhocMode && dr.getSource() != null) {
                            sourceId = dr.getSource().getSourceId();
                            url = dr.getSource().getUrl();
                        }

                        dr.setType(request.getType());

                        // After a terminate or cancel reply, queued and future requests are
                        // discarded.
                        if (DebuggerOperationType.TERMINATE.equals(request.getType())
                                || DebuggerOperationType.CANCEL.equals(request.getType())) {
                            // the session is ending, so no further requests are accepted
                            queue.stop();
                        }

                        notifyListenersOnSuccess(dr);
                    } finally {
                        // Releases the connection whether parsing succeeds or fails, so the pooled
                        // client can reuse it.
                        EntityUtils.consume(response.getEntity());
                    }
                } catch (Exception e) {
                    Log.error(e);
                    notifyListenersOnError(request, e);
                } finally {
                    notifyStatusListeners(DebuggerStatusEventType.END, request);
                }
            }
        }

        protected void setupRequest(DebuggerRequest request) {
            // The first group falls through into SWITCHFRAME on purpose, so those requests get the
            // URL, the source id and the session id. SWITCHFRAME, RESUME and GO get only the
            // session id. ADHOC and MULTIFILE_ATTACH get none, because they start the session.
            switch (request.getType()) {
                case TERMINATE:
                case CANCEL:
                case BREAKPOINT:
                case STEPINTO:
                case STEPOUT:
                case STEPOVER:
                case ADDWATCH:
                case EVAL:
                case LOADPROPERTIES:
                    // Adhoc breakpoint requests hold exactly one BreakpointRequest (see
                    // singleBreakpoint), so get(0) is the one that receives the script URL.
                    if (adhocMode && request.getType() == DebuggerOperationType.BREAKPOINT) {
                        request.getBreakpoints().get(0).setUrl(url);
                    }

                    request.setUrl(url);
                    request.setSourceId(sourceId);
                case SWITCHFRAME:
                    request.setDebugSessionId(debugSessionId);
                    break;
                case RESUME:
                case GO:
                    request.setDebugSessionId(debugSessionId);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void run() {
            try {
                // The loop ends once close() shuts down the executor. shutdownNow interrupts the
                // worker's wait, getRequest returns null, and the condition is then checked again.
                while (executorService != null && !executorService.isShutdown() && !executorService.isTerminated()) {
                    post(queue.getRequest());
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }
    }

    /**
     * Sends the start command with the specified script to the server.
     *
     * @param jsScript
     */
    public void adhoc(String jsScript, String runtimeVersion) {
        // Valid only for a client built with adhocMode true; the attach entry point is
        // multiFileAttach.
        assert adhocMode;

        DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.ADHOC);
        DebuggerRequestScript script = new DebuggerRequestScript();
        script.setRuntimeVersion(runtimeVersion);
        script.setValue(jsScript);
        request.setScript(script);

        queue.addRequest(request);
    }

    /**
     * Sends a multiple-file attach command to the server.
     *
     * @param multiFileBreakpoints
     */
    public void multiFileAttach(List<FileBreakpoints> multiFileBreakpoints) {
        assert !adhocMode;

        // The attach request wraps all files' breakpoints in a single ADD entry.
        DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.MULTIFILE_ATTACH);
        BreakpointRequest bpRequest = new BreakpointRequest(BreakpointRequest.RequestType.ADD);
        bpRequest.setFileBreakpoints(multiFileBreakpoints);
        List<BreakpointRequest> bpList = new ArrayList<BreakpointRequest>(1);
        bpList.add(bpRequest);
        request.setBreakpoints(bpList);

        queue.addRequest(request);
    }

    /**
     * Sends the specified operation to the server.
     *
     * @param type
     */
    protected void basicOperation(DebuggerOperationType type, String id) {
        DebuggerRequest request = new DebuggerRequest(type);
        request.setId(id);

        queue.addRequest(request);
    }

    /**
     * Sends the specified operation to the server.
     *
     * @param type
     */
    protected void basicOperation(DebuggerOperationType type) {
        basicOperation(type, null);
    }

    /**
     * Sends the resume command to the server.
     */
    public void resume() {
        basicOperation(DebuggerOperationType.RESUME);
    }

    /**
     * Sends the go command to the server.
     */
    public void go() {
        basicOperation(DebuggerOperationType.GO);
    }

    /**
     * Sends the go command with the FIRST_BREAKPOINT id to the server.
     */
    public void gotoFirstBreakpoint() {
        basicOperation(DebuggerOperationType.GO, FIRST_BREAKPOINT);
    }

    /**
     * Sends a step command to the server.
     *
     * @param type the step type (stepinto, stepover, stepout)
     */
    protected void step(DebuggerOperationType type) {
        DebuggerRequest request = new DebuggerRequest(type);
        queue.addRequest(request);
    }

    /**
     * Sends a step in command to the server.
     */
    public void stepIn() {
        step(DebuggerOperationType.STEPINTO);
    }

    /**
     * Sends a step out command to the server.
     */
    public void stepOut() {
        step(DebuggerOperationType.STEPOUT);
    }

    /**
     * Sends a step over command to the server.
     */
    public void stepOver() {
        step(DebuggerOperationType.STEPOVER);
    }

    /**
     * Sends a multiple file breakpoint command to the server.
     *
     * @param id
     * @param add
     * @param remove
     */
    protected void multiFileBreakpoint(String id, List<FileBreakpoints> add, List<FileBreakpoints> remove) {
        DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.BREAKPOINT);
        request.setId(id);
        // Holds at most one ADD and one REMOVE entry. If add and remove are both null, the list is
        // sent empty.
        List<BreakpointRequest> breakpoints = new ArrayList<BreakpointRequest>(2);

        if (add != null) {
            BreakpointRequest bpAdd = new BreakpointRequest(BreakpointRequest.RequestType.ADD);
            bpAdd.setFileBreakpoints(add);
            breakpoints.add(bpAdd);
        }

        if (remove != null) {
            BreakpointRequest bpRemove = new BreakpointRequest(BreakpointRequest.RequestType.REMOVE);
            bpRemove.setFileBreakpoints(remove);
            breakpoints.add(bpRemove);
        }

        request.setBreakpoints(breakpoints);
        queue.addRequest(request);
    }

    /**
     * Add multiple adhoc breakpoints to the server.
     *
     * @param hashcode
     * @param lines
     */
    public void addMultipleAdhocBreakpoints(String hashcode, List<Integer> lines) {
        // In adhoc mode each line becomes its own request. Otherwise all lines go in one request
        // with file id -1.
        if (adhocMode) {
            for (Integer l : lines) {
                singleBreakpoint(null, -1, hashcode, l, true);
            }
        } else {
            FileBreakpoints bp = new FileBreakpoints(-1, hashcode, lines);
            List<FileBreakpoints> list = new ArrayList<FileBreakpoints>();
            list.add(bp);
            multiFileBreakpoint(null, list, null);
        }
    }

    /**
     * Sends a single breakpoint command to the server.
     *
     * @param id
     * @param fileId
     * @param hashcode
     * @param line
     * @param isAdd
     */
    protected void singleBreakpoint(String id, Integer fileId, String hashcode, int line, boolean isAdd) {
        // Adhoc breakpoints carry only the line and frame 0, and the script URL is added at send
        // time. isAdd is not read on this branch, so adds and removals produce the same request.
        if (adhocMode) {
            DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.BREAKPOINT);
            request.setId(id);
            List<BreakpointRequest> breakpoints = new ArrayList<BreakpointRequest>();
            BreakpointRequest br = new BreakpointRequest();
            br.setLine(line);
            breakpoints.add(br);
            request.setBreakpoints(breakpoints);
            request.setFrame(0);
            queue.addRequest(request);
        } else {
            List<Integer> lines = new ArrayList<Integer>(1);
            lines.add(line);
            assert fileId != null;
            assert hashcode != null;
            FileBreakpoints bp = new FileBreakpoints(fileId, hashcode, lines);
            List<FileBreakpoints> list = new ArrayList<FileBreakpoints>();
            list.add(bp);

            if (isAdd) {
                multiFileBreakpoint(id, list, null);
            } else {
                multiFileBreakpoint(id, null, list);
            }
        }
    }

    /**
     * Sends a add breakpoint command to the server.
     *
     * @param fileId
     * @param hashcode
     * @param line
     */
    public void addBreakpoint(Integer fileId, String hashcode, int line) {
        singleBreakpoint(null, fileId, hashcode, line, true);
    }

    /**
     * Sends a remove breakpoint command to the server.
     *
     * @param fileId
     * @param hashcode
     * @param line
     */
    public void removeBreakpoint(Integer fileId, String hashcode, int line) {
        // The fixed ids let listeners tell removals and run-to-line changes apart from plain
        // breakpoint adds, whose id is null.
        singleBreakpoint(REMOVE_BREAKPOINT, fileId, hashcode, line, false);
    }

    /**
     * Sends a add run to line breakpoint command to the server.
     *
     * @param fileId
     * @param hashcode
     * @param line
     */
    public void addRunToLineBreakpoint(Integer fileId, String hashcode, int line) {
        singleBreakpoint(RUN_TO_LINE_ADD_ID, fileId, hashcode, line, true);
    }

    /**
     * Sends a remove run to line breakpoint command to the server.
     *
     * @param fileId
     * @param hashcode
     * @param line
     */
    public void removeRunToLineBreakpoint(Integer fileId, String hashcode, int line) {
        singleBreakpoint(RUN_TO_LINE_REMOVE_ID, fileId, hashcode, line, false);
    }

    /**
     * Sends a watch command to the server.
     *
     * @param id
     * @param watch
     * @param frame
     */
    public void watch(String id, String watch, Integer frame) {
        DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.ADDWATCH);
        request.setId(id);
        request.setWatch(watch);
        request.setFrame(frame);
        queue.addRequest(request);
    }

    /**
     * Sends an evaluation command to the server.
     *
     * @param id
     * @param eval
     * @param frame
     */
    public void eval(String id, String eval, Integer frame) {
        DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.EVAL);
        request.setId(id);
        request.setEval(eval);
        request.setFrame(frame);
        queue.addRequest(request);
    }

    /**
     * Sends a load properties command to the server.
     *
     * @param id
     * @param variable
     * @param frame
     */
    public void loadProperties(String id, String variable, int frame) {
        DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.LOADPROPERTIES);
        request.setId(id);
        request.setVariable(variable);
        request.setFrame(frame);
        queue.addRequest(request);
    }

    /**
     * Sends the termination command to the server.
     */
    public void stop() {
        // Adhoc sessions end with CANCEL and attach sessions with TERMINATE. Either reply stops
        // the queue.
        if (adhocMode) {
            DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.CANCEL);
            queue.addRequest(request);
        } else {
            DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.TERMINATE);
            queue.addRequest(request);
        }
    }

    /**
     * Sends the change frame command to the server.
     *
     * @param id
     * @param frame
     */
    public void switchFrame(String id, Integer frame) {
        DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.SWITCHFRAME);
        request.setId(id);
        request.setFrame(frame);
        queue.addRequest(request);
    }

    /**
     * Closes the connection and frees up resources used.
     */
    public void close() {
        // Logout happens before the executor shuts down, and queue.clear() drops pending requests
        // so the worker does not send them after logout. executorService is null if open() was
        // never called or its login failed, and httpClient if open() was never called.
        terminated = true;
        logout();
        queue.clear();

        if (executorService != null) {
            executorService.shutdownNow();
        }
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Converts a JSON format string into a Java object.
     *
     * @param json
     */
    protected Object parseResponse(String json) {
        return XStreamUtil.fromJSON(json, BreakpointResponse.class, StacktraceResponse.class,
                LocalVariableResponse.class, ConsoleResponse.class, LineResponse.class, SourceResponse.class,
                VariableResponse.class, ScriptResponse.class, DebuggerResponse.class);
    }

    /**
     * Notifies all listeners that a request was successful.
     *
     * @param dr
     */
    protected void notifyListenersOnSuccess(DebuggerResponse dr) {
        // Starts at the end and walks backward, notifying every listener except breakpoint
        // listeners. The same snapshot iterator is then back at the start.
        ListIterator<IDebuggerListener> i = listeners.listIterator(listeners.size());

        while (i.hasPrevious()) {
            IDebuggerListener l = i.previous();

            if (!(l instanceof ISuiteScriptBreakpoint)) {
                l.onSuccess(dr);
            }
        }

        // breakpoint listener always at the end
        while (i.hasNext()) {
            IDebuggerListener l = i.next();

            if (l instanceof ISuiteScriptBreakpoint) {
                l.onSuccess(dr);
            }
        }
    }

    /**
     * Notifies all listeners that a request failed.
     *
     * @param request
     * @param exception
     */
    protected void notifyListenersOnError(DebuggerRequest request, Exception exception) {
        Iterator<IDebuggerListener> i = listeners.iterator();

        while (i.hasNext()) {
            i.next().onError(request, exception);
        }
    }

    /**
     * Adds the specified debugger listener to the list of listeners.
     *
     * @param listener
     */
    public void addListener(IDebuggerListener listener) {
        // The contains check stops the same listener from being registered twice, which would call
        // it twice per response.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the specified debugger listener from the list of listeners.
     *
     * @param listener
     */
    public void removeListener(IDebuggerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Adds the specified debugger status listener to the list of status listeners.
     *
     * @param listener
     */
    public void addStatusListener(IDebuggerStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    /**
     * Removes the specified debugger status listener from the list of status listeners.
     *
     * @param listener
     */
    public void removeStatusListener(IDebuggerStatusListener listener) {
        if (statusListeners.contains(listener)) {
            statusListeners.remove(listener);
        }
    }

    /**
     * Notifies all status listeners of the specified event type and request.
     *
     * @param type
     * @param request
     */
    protected void notifyStatusListeners(DebuggerStatusEventType type, DebuggerRequest request) {
        Iterator<IDebuggerStatusListener> i = statusListeners.iterator();

        while (i.hasNext()) {
            i.next().onEvent(type, request);
        }
    }

    public boolean isTerminated() {
        return terminated;
    }

    public void setTerminated(boolean terminated) {
        this.terminated = terminated;
    }

    public String getDebugSessionId() {
        return debugSessionId;
    }

    protected CopyOnWriteArrayList<IDebuggerListener> getListeners() {
        return listeners;
    }

    /**
     * Returns the RequestQueue of this DebuggerClient.
     *
     * @return the RequestQueue
     */
    public RequestQueue getQueue() {
        return queue;
    }

}
