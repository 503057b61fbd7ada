package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.data.DebuggerOperationType;

import java.util.LinkedList;

/**
 * FIFO queue of debugger operations; callers should check isEmpty first, because removeFirst on an
 * empty queue throws NoSuchElementException.
 */
public class OperationQueue {

    /**
     * One queued operation: its type, the target stack frame id and an expression that may be
     * unused for some types.
     */
    static class OperationInformation  {
        protected DebuggerOperationType type;
        protected String expression;
        protected int frameId;

        /**
         * Creates an OperationInformation
         *
         * @param type the type of operation
         * @param frameId the frame Id
         * @param expression the expression
         */
        public OperationInformation(DebuggerOperationType type, int frameId, String  expression) {
            this.type = type;
            this.expression = expression;
            this.frameId = frameId;
        }

        public DebuggerOperationType getType() {
            return type;
        }

        public void setType(DebuggerOperationType type) {
            this.type = type;
        }

        public String getExpression() {
            return expression;
        }

        public void setExpression(String expression) {
            this.expression = expression;
        }

        public int getFrameId() {
            return frameId;
        }

        public void setFrameId(int frameId) {
            this.frameId = frameId;
        }
    }

    protected LinkedList<OperationInformation> queue =  new LinkedList<OperationInformation>();

    /**
     * Adds an operation to the queue
     *
     * @param type the type of operation
     * @param frameId the frame Id
     * @param expression the expression
     */
    public void add(DebuggerOperationType type, int frameId, String expression) {
        queue.addLast( new OperationInformation(type, frameId, expression));
    }

    /**
     * Returns true if the queue is empty, false otherwise.
     *
     * @return true if the queue is empty, false otherwise.
     */
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Removes and returns the first element.
     *
     * @return the first operation in the queue
     */
    public OperationInformation removeFirst() {
        return queue.removeFirst();
    }
}
