/*
 * Turns an asynchronous debugger client call into a blocking one. getResponse registers the
 * instance as a client listener, sends the request tagged with a per-call id, and blocks in
 * waitThis. It stays blocked until onSuccess or onError sees a reply with the same operation type
 * and id and hands it over through notifyThis. The listener is then removed in any case. Waiting
 * instances sit in the shared operations list so close() can wake them all. The single-permit
 * semaphore behind acquire/release lets callers run one operation at a time across all instances.
 */
package com.talbemex.ide.core.debugger;

import com.talbemex.ide.core.debugger.data.DebuggerOperationType;
import com.talbemex.ide.core.debugger.data.DebuggerRequest;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;
import com.talbemex.ide.core.debugger.data.EvaluationResponse;
import com.talbemex.ide.core.debugger.data.PropertyResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class SynchronousOperation implements IDebuggerListener {
	/**
	 * Instances currently blocked or about to block; every access synchronizes on the list itself.
	 */
	protected static final LinkedList<SynchronousOperation> operations = new LinkedList<SynchronousOperation>();
	/**
	 * One permit, so at most one caller holds it between acquire() and release().
	 */
	protected static final Semaphore lock = new Semaphore(1);

	protected final DebuggerOperationType type;
	protected String id;
	protected final DebuggerClient client;
	protected DebuggerResponse response;
	protected String expression;
	protected int frameId;
	protected Exception exception;

	public SynchronousOperation(DebuggerClient client,
			DebuggerOperationType type, String expression, int frameId) {
		this.client = client;
		this.type = type;
		// Makes replies for repeated requests distinguishable: for expression x and frame 2 the id
		// is x[2] followed by the current millisecond clock value.
		this.id = expression + '[' + frameId + ']' + System.currentTimeMillis();
		this.expression = expression;
		this.frameId = frameId;
	}

	public void acquire() {
		try {
			// On an interrupt the caller still waits for the permit, and the interrupt status is
			// restored afterwards.
			lock.acquire();
		} catch (InterruptedException e) {
			lock.acquireUninterruptibly();
			Thread.currentThread().interrupt();
		}
	}

	public void release() {
		lock.release();
	}

	/**
	 * Returns null without sending anything if an exception is already recorded. A thread woken by
	 * close() returns the response field as it stands, which may still be null.
	 */
	public DebuggerResponse getResponse() {
		if (exception == null) {
			client.addListener(this);
			try {
				switch (type) {
				case EVAL: {
					client.eval(id, expression, frameId);
				}
					break;
				case LOADPROPERTIES: {
					client.loadProperties(id, expression, frameId);
				}
					break;
				case ADDWATCH: {
					client.watch(id, expression, frameId);
				}
					break;
				case SWITCHFRAME:
					client.switchFrame(id, frameId);
					break;
				}
				// If the reply comes before wait() starts, waitThis sees it and does not wait.
				waitThis();
				// Only EVAL and LOADPROPERTIES turn the error into a synthetic response whose
				// value is the exception message; other types return the null set by onError.
				if (exception != null) {
					switch(type) {
					case LOADPROPERTIES: {
						response = new DebuggerResponse();
						PropertyResponse p = new PropertyResponse();
						p.setExpression(expression);
						p.setValue(exception.getMessage());
						response.getProperties().add(p);
					}
					break;
					case EVAL: {
						response = new DebuggerResponse();
						EvaluationResponse e = new EvaluationResponse();
						e.setExpression(expression);
						e.setValue(exception.getMessage());
						List<EvaluationResponse> list = new ArrayList<EvaluationResponse>();
						list.add(e);
						response.setEvaluation(list);
					}
					break;
					}
				}
				return response;
			} finally {
				client.removeListener(this);
			}
		}
		return null;
	}

	/**
	 * Registers in operations before checking, so close() can reach it. The check and notifyThis
	 * use the same monitor, so a reply is never missed. An interrupt ends the wait silently.
	 */
	protected void waitThis() {
		try {
			synchronized (operations) {
				operations.add(this);
			}
			synchronized (this) {
				if (response == null && exception == null) {
					this.wait();
				}
			}
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void onSuccess(DebuggerResponse response) {
		// Every registered operation hears every reply, so both type and id must match before this
		// one is woken.
		if (response.getType() == type) {
			if (id.equals(response.getId())) {
				notifyThis(response);
			}
		}
	}

	/**
	 * Stores the reply and wakes the waiter under this instance's monitor, then drops the instance
	 * from the shared list.
	 */
	protected void notifyThis(DebuggerResponse response) {
		synchronized (this) {
			this.response = response;
			this.notify();
		}
		synchronized (operations) {
			operations.remove(this);
		}
	}

	@Override
	public void onError(DebuggerRequest request, Exception exception) {
		if (request.getType() == type) {
			if (id.equals(request.getId())) {
				// Set before notifyThis so the woken waiter, and getResponse's later check, see
				// the failure.
				this.exception = exception;
				notifyThis(null);
			}
		}		
	}

	/**
	 * Wakes every queued operation without giving it a reply.
	 */
	public static void close() {
		synchronized(operations) {
			for(SynchronousOperation so: operations) {
				try {
					synchronized(so) {
		          so.notify();
					}
				} catch(IllegalMonitorStateException ex) {
					//Do nothing						
				}
			}
		}
	}
}
