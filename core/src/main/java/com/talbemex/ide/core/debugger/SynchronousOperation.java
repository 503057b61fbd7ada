/*
 * Turns the DebuggerClient's queued, listener-based exchange into a blocking call. getResponse
 * registers the operation as a listener, queues one request tagged with a generated id, then parks
 * in waitThis until onSuccess or onError sees a response or request with the same type and id and
 * calls notifyThis. A static list records operations that are waiting so the static close can wake
 * them. A static single-permit semaphore is shared by every instance and is taken by acquire and
 * returned by release. For LOADPROPERTIES and EVAL failures, a response is built that carries the
 * error message as the value.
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
    protected static final LinkedList<SynchronousOperation> operations = new LinkedList<SynchronousOperation>();
    protected static final Semaphore lock = new Semaphore(1);

    protected final DebuggerOperationType type;
    protected String id;
    protected final DebuggerClient client;
    protected DebuggerResponse response;
    protected String expression;
    protected int frameId;
    protected Exception exception;
    protected boolean done;

    public SynchronousOperation(DebuggerClient client, DebuggerOperationType type, String expression, int frameId) {
        this.client = client;
        this.type = type;
        // For expression "x" at frame 2 the id is "x[2]" followed by the current millisecond time.
        // Every listener sees every response, so this id is what picks out this operation's reply.
        this.id = expression + "[" + frameId + "]" + System.currentTimeMillis();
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

    public DebuggerResponse getResponse() {
        // An exception left over from an earlier call on the same instance makes this return null
        // without sending anything.
        if (exception == null) {
            client.addListener(this);
        } else {
            return null;
        }

        try {
            switch (type) {
                case ADDWATCH:
                    client.watch(id, expression, frameId);
                    break;
                case SWITCHFRAME:
                    client.switchFrame(id, frameId);
                    break;
                case LOADPROPERTIES:
                    client.loadProperties(id, expression, frameId);
                    break;
                case EVAL:
                    client.eval(id, expression, frameId);
                    break;
                // Other types queue no request, so the wait ends only when a matching response
                // arrives from elsewhere or close wakes it.
                default:
                    // no need to send commands for other operations
                    break;
            }

            waitThis();

            // onError sets the exception and passes a null response, so only these two types
            // return a non-null result after a failure.
            if (exception != null) {
                switch (type) {
                    case LOADPROPERTIES:
                        response = new DebuggerResponse();

                        PropertyResponse p = new PropertyResponse();
                        p.setExpression(expression);
                        p.setValue(exception.getMessage());
                        response.getProperties().add(p);
                        break;
                    case EVAL:
                        response = new DebuggerResponse();

                        EvaluationResponse e = new EvaluationResponse();
                        e.setExpression(expression);
                        e.setValue(exception.getMessage());

                        List<EvaluationResponse> list = new ArrayList<EvaluationResponse>();
                        list.add(e);
                        response.setEvaluation(list);
                        break;
                    default:
                        break;
                }
            }

            return response;
        } finally {
            // Runs even if queuing throws, so the operation never stays registered with the
            // client.
            client.removeListener(this);
        }
    }

    protected void waitThis() {
        try {
            synchronized (operations) {
                operations.add(this);
            }

            synchronized (this) {
                // The done check covers a reply that arrives before this thread reaches wait.
                // After a wake-up from close, response is still null.
                if (!done) {
                    wait();
                }
                // Resetting the flag lets the same instance wait again on a later call.
                done = false;
            }
        } catch (InterruptedException e) {
        } finally {
            synchronized (operations) {
                operations.remove(this);
            }
        }
    }

    @Override
    public void onSuccess(DebuggerResponse response) {
        // The worker copies the request's type and id onto the response before notifying
        // listeners, which is what makes this match possible.
        if (response.getType() == type && id.equals(response.getId())) {
            notifyThis(response);
        }
    }

    protected void notifyThis(DebuggerResponse response) {
        synchronized (this) {
            this.response = response;
            done = true;
            notify();
        }

        // Taken after this instance's monitor is released, so the two locks are never held
        // together here.
        synchronized (operations) {
            operations.remove(this);
        }
    }

    @Override
    public void onError(DebuggerRequest request, Exception exception) {
        if (request.getType() == type && id.equals(request.getId())) {
            this.exception = exception;
            notifyThis(null);
        }
    }

    /**
     * Wakes up all operations that are still waiting for a response.
     */
    public static void close() {
        // Holding the list lock keeps the set of waiters fixed while each one is notified under
        // its own monitor.
        synchronized (operations) {
            for (SynchronousOperation so : operations) {
                try {
                    synchronized (so) {
                        so.notify();
                    }
                } catch (IllegalMonitorStateException e) {
                }
            }
        }
    }
}
