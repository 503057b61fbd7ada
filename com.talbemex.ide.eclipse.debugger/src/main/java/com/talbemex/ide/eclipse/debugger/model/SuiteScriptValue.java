/*
 * Holds one debugger value with its display string, its type and the dotted or indexed expression
 * path used to fetch its children. The first getVariables call loads the children through a
 * LOADPROPERTIES operation on that full expression in the value's frame and keeps them. The copy
 * constructor copies the child array deeply, and equality and hashing use only the value string.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.SynchronousOperation;
import com.talbemex.ide.core.debugger.data.DebuggerOperationType;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;
import com.talbemex.ide.core.debugger.data.PropertyResponse;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * SuiteScript Debug Values
 * 
 * <pre>
 * {@link PropertyResponse}
 * </pre>
 * 
 * 
 */
public class SuiteScriptValue extends SuiteScriptDebugElement implements IValue {

    /**
     * These fields never change after construction; only variables and operation do.
     */
    protected final String expression;
    protected final String value;
    protected final String type;
    protected final boolean hasChildren;

    /**
     * Null means the children are not loaded yet; an empty array means a load found no properties.
     */
    protected IVariable[] variables;

    protected final SuiteScriptStackFrame frame;
    protected final String fullExpression;
    protected final String parent;

    /**
     * Created on the first load and reused if a later call has to try again.
     */
    protected SynchronousOperation operation;

    public SuiteScriptValue(SuiteScriptStackFrame frame, String parent, String expression, String value, String type, boolean hasChildren) {
        super(frame.getDebugTarget());
        this.frame = frame;
        this.parent = parent;
        this.expression = expression;
        this.value = value;
        this.type = type;
        this.hasChildren = hasChildren;
        // An expression like "[3]" is appended without a dot, giving "arr[3]". The pattern allows
        // any number of digits, so "[12]" gives "arr[12]".
        if (expression.matches("\\[(\\d*)\\]")) {
            this.fullExpression = this.parent + expression;
        } else {
            // Other expressions are joined with a dot unless the parent is empty or null: parent
            // "obj" and expression "name" give "obj.name", and an empty parent gives just "name".
            this.fullExpression = (StringUtils.isEmpty(this.parent) == false ? this.parent + "." : StringUtils.EMPTY) + expression;
        }
    }

    /**
     * Requires every loaded child to be a SuiteScriptVariable; the operation is not copied, so a
     * copy whose source had no children loaded makes its own request.
     */
    public SuiteScriptValue(SuiteScriptValue value) {
        super(value.getDebugTarget());
        this.frame = value.getFrame();
        this.parent = value.getParent();
        this.expression = value.getExpression();
        this.value = value.getValue();
        this.type = value.getType();
        this.hasChildren = value.isHasChildren();
        this.fullExpression = value.getFullExpression();
        if (value.variables != null) {
            int len = value.variables.length;
            this.variables = new IVariable[len];
            for (int i = 0; i < len; i++) {
                this.variables[i] = new SuiteScriptVariable((SuiteScriptVariable) value.variables[i]);
            }
        } else {
            this.variables = null;
        }
    }

    @Override
    public String getReferenceTypeName() throws DebugException {
        return type;
    }

    @Override
    public String getValueString() throws DebugException {
        return value;
    }

    @Override
    public boolean isAllocated() throws DebugException {
        return true;
    }

    @Override
    public IVariable[] getVariables() throws DebugException {
        // variables is checked again after acquire, since another call may have filled it in the
        // meantime.
        if (variables == null) {
            try {
                if (operation == null) {
                    operation = new SynchronousOperation(getClient(), DebuggerOperationType.LOADPROPERTIES, fullExpression, frame.getFrameId());
                }
                operation.acquire();
                try {
                    if (variables == null) {
                        DebuggerResponse response = operation.getResponse();
                        if (response != null) {
                            synchronized (this) {
                                List<PropertyResponse> properties = response.getProperties();
                                // A response without a property list leaves variables null, so the
                                // next call asks again; an empty list caches an empty array.
                                if (properties != null) {
                                    int numVars = properties.size();
                                    variables = new IVariable[numVars];
                                    for (int i = 0; i < numVars; i++) {
                                        PropertyResponse p = properties.get(i);
                                        // Children take this value's full expression as their
                                        // parent, so a child "x" of "a.b" is fetched as "a.b.x"
                                        // and a child "[2]" as "a.b[2]".
                                        variables[i] = new SuiteScriptVariable(frame, fullExpression, p.getExpression(), p.getIndex(), p.getValue(), p.getType(), p.isHasChildren());
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    operation.release();
                }
            } catch (Exception e) {
                // Any failure, including one from the operation, is rethrown as a DebugException;
                // release has already run in finally.
                throw new DebugException(new Status(IStatus.ERROR, "com.talbemex.ide.eclipse.debugger", 0, e.getMessage(), e));
            }
        }
        // Returns an empty array, never null, when nothing has loaded.
        return variables == null ? new IVariable[0] : variables;
    }

    @Override
    public boolean hasVariables() throws DebugException {
        // Taken from the debugger's flag; true does not guarantee that getVariables returns any
        // children.
        return hasChildren;
    }

    @Override
    public boolean equals(Object obj) {
        // Values with equal display strings are equal even when they come from different frames or
        // expressions; value must be non-null for equals and hashCode to work.
        if (obj instanceof SuiteScriptValue && (((SuiteScriptValue) obj).value.equals(this.value))) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    public String getExpression() {
        return expression;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public SuiteScriptStackFrame getFrame() {
        return frame;
    }

    public String getFullExpression() {
        return fullExpression;
    }

    public String getParent() {
        return parent;
    }

    /**
     * Replaces the cache directly and skips the lazy load; null makes the next getVariables fetch
     * again.
     */
    public void setVariables(IVariable[] variables) {
        this.variables = variables;
    }
}
