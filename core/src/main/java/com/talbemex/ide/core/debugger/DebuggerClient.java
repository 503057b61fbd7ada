/*
 * Sends debugger commands to a server as XML HTTP posts and passes the parsed JSON replies to
 * listeners. The public command methods only build a DebuggerRequest and append it to the
 * RequestQueue. open() calls wslogin() and starts one worker thread, which takes requests in FIFO
 * order, stamps them with the session id, url and source id, posts them and parses each reply. The
 * first reply supplies debugSessionId, and in adhoc mode any reply that carries a source updates
 * url and sourceId for later requests. Status listeners hear START and END around each post, while
 * ordinary listeners get onSuccess or onError.
 */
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class DebuggerClient extends AbstractSessionHttpClient {
	public static final String SESSION_TAG = "debugger";
	public static final String DEBUGGER_URL = "/app/common/scripting/scriptdebugger.nl";
	public static final String ADHOC_URL = "adhoc$debugger.user";
	public static final int MAX_RETRY = 3;
	public static final String FIRST_BREAKPOINT = "FIRST_BREAKPOINT";
	public static final String RUN_TO_LINE_ADD_ID = "RUN_TO_LINE_ADD";
	public static final String RUN_TO_LINE_REMOVE_ID = "RUN_TO_LINE_REMOVE";
	public static final String REMOVE_BREAKPOINT = "REMOVE_BREAKPOINT";
	/**
	 * This is null until open() succeeds. Its single thread runs the WorkerThread, and its
	 * shutdown state is what ends that worker's loop.
	 */
	protected ExecutorService executorService;
	/**
	 * Copy-on-write lists let the worker iterate over a snapshot while other threads add or remove
	 * listeners.
	 */
	protected CopyOnWriteArrayList<IDebuggerListener> listeners = new CopyOnWriteArrayList<IDebuggerListener>();
	protected RequestQueue queue = new RequestQueue();
	protected CopyOnWriteArrayList<IDebuggerStatusListener> statusListeners = new CopyOnWriteArrayList<IDebuggerStatusListener>();
	/**
	 * This flag picks the adhoc protocol (single-line breakpoints, CANCEL, url and sourceId taken
	 * from replies) or the multi-file protocol (FileBreakpoints, TERMINATE).
	 */
	protected boolean adhocMode;
	protected boolean terminated;
	/**
	 * This stays null until the first reply that carries a session id. It is then copied onto
	 * later GO, RESUME, step, watch, eval, breakpoint and SWITCHFRAME requests.
	 */
	protected String debugSessionId;
	/**
	 * Both url and sourceId are only assigned from replies in adhoc mode, so in the other mode
	 * setupRequest copies nulls onto the requests.
	 */
	protected String url;
	protected String sourceId;

	/**
	 * This is a FIFO guarded by its own monitor. Any thread may add requests, and the single
	 * worker thread takes them. Requests queued before open() wait here until the worker starts.
	 */
	public class RequestQueue {
		protected boolean stopped;
		protected LinkedList<DebuggerRequest> queue = new LinkedList<DebuggerRequest>();

		/**
		 * After stop() a request is dropped without notice. notify() wakes the worker if it is
		 * blocked in getRequest.
		 */
		public synchronized void addRequest(DebuggerRequest request) {
			if (!stopped) {
				queue.addLast(request);
				notify();
			}
		}

		/**
		 * This blocks while the queue is empty. An interrupt (for example from shutdownNow) is
		 * swallowed and the method returns null. Java clears the interrupt flag when wait()
		 * throws, so the worker then relies on isShutdown to leave its loop.
		 */
		public synchronized DebuggerRequest getRequest() throws InterruptedException {
			try {
				while (queue.isEmpty()) {
					wait();
				}
			} catch (InterruptedException e) {
				// Do not do anything
			}
			return queue.isEmpty() ? null : queue.removeFirst();
		}

		/**
		 * This drops pending requests but keeps the queue accepting new ones.
		 */
		public synchronized void clear() {
			queue.clear();
		}

		/**
		 * Stopping is permanent: nothing shown resets stopped, so every later addRequest is
		 * ignored.
		 */
		public synchronized void stop() {
			stopped = true;
			clear();
		}

		/**
		 * This returns the internal list itself, outside the monitor that the other methods hold.
		 */
		public LinkedList<DebuggerRequest> getQueue() {
			return queue;
		}
	}

	public DebuggerClient(String host, IAccount account, ISecurityTokenManager securityTokenManager, boolean adhocMode) {
		super(host, account, securityTokenManager);
		this.adhocMode = adhocMode;
	}

	public String getDefaultBrowserUrl() {
		return new StringBuilder().append(getHost()).append("/app/center/card.nl?sc=-29").toString();
	}

	@Override
	public String getHost() {
		// The stored host is passed through ProtocolPortSetting so that the configured protocol
		// and port are applied.
		return ProtocolPortSetting.getURLWithPort(host);
	}

	/**
	 * Will login debugger and start a worker that processes the queued
	 * requests
	 *
	 * @throws Exception
	 */
	public void open() throws Exception {
		// If wslogin() throws, no executor is created and queued requests are never posted.
		wslogin();
		executorService = Executors.newSingleThreadExecutor();
		// A single thread means requests are posted strictly one at a time, in the order they were
		// queued.
		executorService.execute(new WorkerThread());
	}

	/**
	 * Will process debugger requests based on request type.
	 */
	class WorkerThread implements Runnable {

		public void post(DebuggerRequest request) {
			// getRequest returns null after an interrupt, and such a null produces no status
			// events.
			if (request != null) {
				notifyStatusListeners(DebuggerStatusEventType.START, request);
				try {

					// Session id, url and source id must be set before serialization, because the
					// XML is built from the request object.
					setupRequest(request);

					String xml = XStreamUtil.toXML(request, DebuggerRequest.class, BreakpointRequest.class, FileBreakpoints.class);
					Log.debug("\n{0}", xml);

					HttpPost post = new HttpPost(ProtocolPortSetting.getURLWithPort(host, DEBUGGER_URL));
					StringEntity se = new StringEntity(xml, "UTF-8");
					se.setContentType("text/xml");
					post.setHeader("Content-Type", "application/soap+xml;charset=UTF-8");
					post.setEntity(se);
					authorize(post);
					HttpResponse response = null;
					// try to contact Netsuite
					boolean done = false;
					int retry = 0;
					// Only SocketException is retried; its third occurrence is rethrown. Any other
					// exception ends the post with an error.
					do {
						try {
							response = httpClient.execute(post, httpContext);
							done = true;
						} catch (SocketException ex) {
							// try again
							retry++;
							// only retry MAX_RETRY times
							if (retry == MAX_RETRY) {
								// With MAX_RETRY at 3 there are at most three attempts. The
								// rethrown exception skips the response handling below and reaches
								// the outer catch, so listeners get onError.
								throw ex;
							}
						}
					} while (!done);

					try {
						int code = response.getStatusLine().getStatusCode();
						// A 302 is treated like a 200, and its body is parsed as a debugger reply.
						if (code == 200 || code == 302) {
							InputStream in = response.getEntity().getContent();
							try {
								StringWriter writer = new StringWriter();
								IOUtils.copy(in, writer, "UTF-8"); // read as UTF8
								String jsonContent = writer.toString();
								Log.debug(jsonContent);
								DebuggerResponse dr = null;
								try {
									// A cast failure is caught here as well, so a reply that
									// parses to some other type is reported as unparsable.
									dr = (DebuggerResponse) parseResponse(jsonContent);
								} catch (Exception pe) {
									Log.error(pe);
									Log.error(jsonContent);
									String message = Messages.msg_unparsable_response;
									// For a failed ADDWATCH reply, the message names the watch
									// expression instead of a generic parse error.
									if (pe instanceof StreamException && request.getType() == DebuggerOperationType.ADDWATCH) {
										message = BaseResourceBundle.bind(Messages.msg_add_watch_error, request.getWatch());
									}
									Exception ne = new Exception(message);
									ne.initCause(pe);
									throw ne;
								}

								// update the request id so it matches with
								// response id
								dr.setId(request.getId());

								// first attach response
								if (debugSessionId == null) {
									// Only a null id is replaced. Once a session id is known,
									// later replies cannot change it.
									debugSessionId = dr.getDebugSessionId();
								}

								// adhoc operate source id and url.
								if (DebuggerClient.this.adhocMode && (dr.getSource() != null)) {
									// The url and source id kept here are copied by setupRequest
									// onto every later breakpoint, step, watch, eval, property,
									// cancel and terminate request.
									sourceId = dr.getSource().getSourceId();
									url = dr.getSource().getUrl();
								}
								dr.setType(request.getType());

								// if it was a terminate or cancel, stop the
								// queue.
								if (DebuggerOperationType.TERMINATE.equals(request.getType()) || DebuggerOperationType.CANCEL.equals(request.getType())) {
									// The queue is stopped before listeners run, so any request a
									// listener enqueues in reaction to a terminate or cancel is
									// dropped.
									queue.stop();
								}
								// The reply now carries the request's id and type, so listeners
								// can tell which command it answers.
								notifyListenersOnSuccess(dr);
							} finally {
								in.close();
							}
						} else {
							String error = null;
							// A 206 carries an HTML error page. Its message becomes the exception
							// text, with the support notice removed.
							if (code == 206) {
								String html = FileUtil.readTextFile(response.getEntity().getContent());
								ParseError pe = new ParseError(html);
								error = pe.getHtmlMessage().replaceAll(Messages.msg_notify_support, ""); //$NON-NLS-1$
							} else {
								error = response.getStatusLine().getReasonPhrase();
							}
							throw new Exception(error);
						}
					} finally {
						// Consuming the entity releases the connection even when parsing or status
						// handling throws.
						EntityUtils.consume(response.getEntity());
					}
				} catch (Exception e) {
					// Every failure reaches listeners through onError: transport errors,
					// non-success codes, parse errors and setup errors. The finally block still
					// sends END.
					Log.error(e);
					notifyListenersOnError(request, e);
				} finally {
					notifyStatusListeners(DebuggerStatusEventType.END, request);
				}
			}
		}

		/**
		 * Setup debugger request by operation type
		 *
		 * @param request
		 */
		protected void setupRequest(DebuggerRequest request) {
			// The cases fall through on purpose. In adhoc mode BREAKPOINT gets a breakpoint url, a
			// request url, a source id and a session id. The step, watch, eval, property, cancel
			// and terminate types get a url, a source id and a session id. SWITCHFRAME, GO and
			// RESUME get only the session id. ADHOC and MULTIFILE_ATTACH get nothing.
			switch (request.getType()) {
			case GO:
			case RESUME:
				request.setDebugSessionId(debugSessionId);
				break;

			case BREAKPOINT:
				if (DebuggerClient.this.adhocMode) {
					// Adhoc breakpoint requests built by singleBreakpoint hold exactly one entry.
					// An empty list would throw here and be reported through onError.
					request.getBreakpoints().get(0).setUrl(DebuggerClient.this.url);
				}
			// There is no break after BREAKPOINT, so it continues into the url, source id and
			// session id assignments.
			case STEPOUT:
			case STEPINTO:
			case STEPOVER:

			case ADDWATCH:
			case EVAL:
			case LOADPROPERTIES:
			case CANCEL:
			case TERMINATE:
				request.setUrl(DebuggerClient.this.url);
				request.setSourceId(DebuggerClient.this.sourceId);

			// No break above, so the types listed above also receive the session id here.
			case SWITCHFRAME:
				request.setDebugSessionId(debugSessionId);
				break;
			case ADHOC:
			case MULTIFILE_ATTACH:
			default:
				break;
			}
		}

		/**
		 * Post queued requests until the executor is shut down
		 */
		@Override
		public void run() {
			try {
				// The condition is checked before each take. shutdownNow interrupts the blocked
				// wait, getRequest returns null, and the next check ends the loop.
				while (executorService != null && !executorService.isShutdown() && !executorService.isTerminated()) {
					DebuggerRequest request = queue.getRequest();
					post(request);
				}
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}

	public void adhoc(String jsScript, String runtimeVersion) {
		// Assertions only run with -ea. Without them an ADHOC request is still queued whatever the
		// mode.
		assert adhocMode;
		DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.ADHOC);
		DebuggerRequestScript script = new DebuggerRequestScript();
		script.setRuntimeVersion(runtimeVersion);
		script.setValue(jsScript);
		request.setScript(script);
		queue.addRequest(request);
	}

	public void multiFileAttach(List<FileBreakpoints> multiFileBreakpoints) {
		assert !adhocMode;
		DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.MULTIFILE_ATTACH);
		// All files travel in one ADD BreakpointRequest inside a single MULTIFILE_ATTACH request.
		BreakpointRequest bpRequest = new BreakpointRequest(BreakpointRequest.RequestType.ADD);
		bpRequest.setFileBreakpoints(multiFileBreakpoints);
		List<BreakpointRequest> bpList = new ArrayList<BreakpointRequest>(1);
		bpList.add(bpRequest);
		request.setBreakpoints(bpList);
		queue.addRequest(request);
	}

	protected void basicOperation(DebuggerOperationType type, String id) {
		DebuggerRequest request = new DebuggerRequest(type);
		// The id is copied onto the reply in post, so a listener can match a reply with id
		// FIRST_BREAKPOINT to gotoFirstBreakpoint.
		request.setId(id);
		queue.addRequest(request);
	}

	protected void basicOperation(DebuggerOperationType type) {
		basicOperation(type, null);
	}

	public void resume() {
		basicOperation(DebuggerOperationType.RESUME);
	}

	public void go() {
		basicOperation(DebuggerOperationType.GO);
	}

	public void gotoFirstBreakpoint() {
		basicOperation(DebuggerOperationType.GO, FIRST_BREAKPOINT);
	}

	protected void step(DebuggerOperationType type) {
		DebuggerRequest request = new DebuggerRequest(type);
		// Step requests carry no id, so their replies carry a null id.
		queue.addRequest(request);
	}

	public void stepIn() {
		step(DebuggerOperationType.STEPINTO);
	}

	public void stepOut() {
		step(DebuggerOperationType.STEPOUT);
	}

	public void stepOver() {
		step(DebuggerOperationType.STEPOVER);
	}

	protected void multiFileBreakpoint(String id, List<FileBreakpoints> add, List<FileBreakpoints> remove) {
		DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.BREAKPOINT);
		request.setId(id);
		// This holds up to two entries, ADD before REMOVE, and a null list is skipped. If both
		// lists are null, the request carries an empty list.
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

	public void addMultipleAdhocBreakpoints(String hashcode, List<Integer> lines) {
		// For lines [3, 7], adhoc mode queues two BREAKPOINT requests of one line each. The other
		// mode queues one request holding FileBreakpoints(-1, hashcode, [3, 7]).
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

	protected void singleBreakpoint(String id, Integer fileId, String hashcode, int line, boolean isAdd) {
		// In adhoc mode fileId, hashcode and isAdd are not used. An add and a remove differ only
		// in the id passed in.
		if (adhocMode) {
			DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.BREAKPOINT);
			request.setId(id);
			List<BreakpointRequest> breakpoints = new ArrayList<BreakpointRequest>();
			BreakpointRequest br = new BreakpointRequest();
			br.setLine(line);
			breakpoints.add(br);
			request.setBreakpoints(breakpoints);
			// Adhoc breakpoint requests always target frame 0.
			request.setFrame(0);
			queue.addRequest(request);
		} else {
			List<Integer> lines = new ArrayList<Integer>(1);
			lines.add(line);
			// These assertions only fire with -ea. Otherwise null values go into the
			// FileBreakpoints unchecked.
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

	public void addBreakpoint(Integer fileId, String hashcode, int line) {
		singleBreakpoint(null, fileId, hashcode, line, true);
	}

	public void removeBreakpoint(Integer fileId, String hashcode, int line) {
		// REMOVE_BREAKPOINT is echoed back as the reply id, which lets listeners tell a removal
		// from an add.
		singleBreakpoint(REMOVE_BREAKPOINT, fileId, hashcode, line, false);
	}

	public void addRunToLineBreakpoint(Integer fileId, String hashcode, int line) {
		// The run-to-line ids mark the reply so listeners can tell a temporary run-to-line
		// breakpoint from a user breakpoint.
		singleBreakpoint(RUN_TO_LINE_ADD_ID, fileId, hashcode, line, true);
	}

	public void removeRunToLineBreakpoint(Integer fileId, String hashcode, int line) {
		singleBreakpoint(RUN_TO_LINE_REMOVE_ID, fileId, hashcode, line, false);
	}

	public void watch(String id, String watch, Integer frame) {
		DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.ADDWATCH);
		request.setId(id);
		request.setWatch(watch);
		request.setFrame(frame);
		queue.addRequest(request);
	}

	public void eval(String id, String eval, Integer frame) {
		DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.EVAL);
		request.setId(id);
		request.setEval(eval);
		request.setFrame(frame);
		queue.addRequest(request);
	}

	public void loadProperties(String id, String variable, int frame) {
		DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.LOADPROPERTIES);
		request.setId(id);
		request.setVariable(variable);
		request.setFrame(frame);
		queue.addRequest(request);
	}

	public void stop() {
		// Whichever of CANCEL or TERMINATE is sent, a successful reply stops the queue in post, so
		// later commands are dropped.
		if (adhocMode) {
			DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.CANCEL);
			queue.addRequest(request);
		} else {
			DebuggerRequest request = new DebuggerRequest(DebuggerOperationType.TERMINATE);
			queue.addRequest(request);
		}
	}

	/**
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
	 * Close the current script debug session
	 */
	public void close() {
		// Logs out first, while the HTTP connection manager is still open. executorService is null
		// if open() was never called or its login failed, and httpClient if open() was never called.
		terminated = true;
		logout();
		// clear() leaves the queue accepting requests, unlike the stop() that a cancel or
		// terminate reply triggers.
		queue.clear();
		if (executorService != null) {
			// shutdownNow interrupts the worker, which then leaves its loop through the null
			// request and the isShutdown check.
			executorService.shutdownNow();
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Parse the JSON response
	 *
	 * @param json
	 * @return
	 */
	protected Object parseResponse(String json) {
		// The caller casts the result to DebuggerResponse. These classes are the types this parse
		// is set up for.
		return XStreamUtil.fromJSON(json, BreakpointResponse.class, StacktraceResponse.class, LocalVariableResponse.class, ConsoleResponse.class,
				LineResponse.class, SourceResponse.class, VariableResponse.class, ScriptResponse.class, DebuggerResponse.class);
	}

	/**
	 * Notify all the listeners when there's a successful response
	 *
	 * @param dr
	 */
	protected void notifyListenersOnSuccess(DebuggerResponse dr) {
		// make sure suite script breakpoint handler responds last
		ListIterator<IDebuggerListener> i = listeners.listIterator(listeners.size());
		// The first pass walks backwards from the end and calls non-marker listeners. The iterator
		// is then at the start, and the second pass walks forward calling ISuiteScriptBreakpoint
		// ones. For [A, S, B], where S is a marker, the order is B, A, S. Listeners added during
		// the call are not seen, because the iterator works on a snapshot.
		while (i.hasPrevious()) {
			IDebuggerListener l = i.previous();
			if (!(l instanceof ISuiteScriptBreakpoint)) {
				l.onSuccess(dr);
			}
		}
		while (i.hasNext()) {
			IDebuggerListener l = i.next();
			if ((l instanceof ISuiteScriptBreakpoint)) {
				l.onSuccess(dr);
			}
		}
	}

	/**
	 * Notify all the listeners when there's a failure
	 *
	 * @param request
	 * @param exception
	 */
	protected void notifyListenersOnError(DebuggerRequest request, Exception exception) {
		// Listeners are called in registration order, and each one gets the original request along
		// with the cause.
		Iterator<IDebuggerListener> i = listeners.iterator();
		while (i.hasNext()) {
			i.next().onError(request, exception);
		}
	}

	/**
	 * Add the debugger listener
	 *
	 * @param listener
	 */
	public void addListener(IDebuggerListener listener) {
		// Duplicates are judged by equals, so the same listener is never notified twice for one
		// event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Remove the debugger listener
	 *
	 * @param listener
	 */
	public void removeListener(IDebuggerListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Add the debugger status listener
	 *
	 * @param listener
	 */
	public void addStatusListener(IDebuggerStatusListener listener) {
		if (!statusListeners.contains(listener)) {
			statusListeners.add(listener);
		}
	}

	/**
	 * Remove the debugger status listener
	 *
	 * @param listener
	 */
	public void removeStatusListener(IDebuggerStatusListener listener) {
		if (statusListeners.contains(listener)) {
			statusListeners.remove(listener);
		}
	}

	/**
	 * Notify all the status listeners
	 *
	 * @param type
	 * @param request
	 */
	protected void notifyStatusListeners(DebuggerStatusEventType type, DebuggerRequest request) {
		// START is sent before setupRequest and END is sent from a finally block, so each non-null
		// request produces exactly one pair.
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

	/**
	 * This returns the live list, so changes made through it affect notification.
	 */
	protected CopyOnWriteArrayList<IDebuggerListener> getListeners() {
		return listeners;
	}

	public RequestQueue getQueue() {
		return queue;
	}
}
