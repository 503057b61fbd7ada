/*
 * Builds a short text pattern that describes where a node sits in the syntax tree, and records
 * along the way the variables and function data it passes. The walk starts at the given node and
 * climbs through its parents, prepending one symbol for each known node kind. It stops at a
 * variable declaration or assignment, at an expression statement or block, or at any node kind it
 * does not handle. Each call to parse replaces the pattern and both lists, so the getters reflect
 * the latest parse; before the first parse they return null.
 */
package com.talbemex.ide.eclipse.jsdt.context;

import com.talbemex.ide.core.api.SuiteScriptApiManager;
import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ArrayAccess;
import org.eclipse.wst.jsdt.core.dom.ArrayInitializer;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.Block;
import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;
import org.eclipse.wst.jsdt.core.dom.ExpressionStatement;
import org.eclipse.wst.jsdt.core.dom.FieldAccess;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.ObjectLiteral;
import org.eclipse.wst.jsdt.core.dom.ObjectLiteralField;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;

/**
 * Code intelligence pattern used to select an appropriate data provider.
 * 
 * <dl>
 * 
 * <dt>o = object
 * <dt>p = property
 * <dt>a = array index
 * <dt>f = function
 * <dt>v = variable
 * <dt>[ = array
 * <dt>{ = object/literal
 * <dt>new = new
 * <dt>: = property placement
 * </dl>
 * 
 */
@SuppressWarnings("restriction")
public class ContextPattern {

    /**
     * Variables met during the walk, innermost first, since the walk goes from the node outward.
     */
    protected List<Variable> variables;
    /**
     * Function data for each invocation or instance creation on the path, innermost first; entries
     * for which createFunctionValue returns null are left out.
     */
    protected List<FunctionData> functions;

    /** Pattern that represents the current context */
    protected String pattern;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public List<Variable> getVariables() {
        return variables;
    }

    public void setVariables(List<Variable> variables) {
        this.variables = variables;
    }

    /**
     * Build a pattern based off of the supplied <code>ASTNode</code>.
     * 
     * @param node  current ast function invocation node
     */
    public void parse(final ASTNode node) {
        // New lists are made on every call so that repeated parses do not pile up entries.
        variables = new ArrayList<Variable>();
        functions = new ArrayList<FunctionData>();
        boolean done = false;
        // Every symbol is inserted at index 0, so outer constructs end up leftmost. For example,
        // starting at a bare call inside `var v = [f(x)]`, the walk adds "f(", then "[" for the
        // array, then "v=", which gives "v=[f(".
        StringBuilder buf = new StringBuilder();
        ASTNode current = node;
        // A do-while is used so that the starting node itself is classified before any parent.
        do {
            if (current instanceof ArrayInitializer) {
                buf.insert(0, '[');                                 // Array Initializer
            } else if (current instanceof ClassInstanceCreation) {
                FunctionData fv = ContentAssistHelper.createFunctionValue(current);
                if (fv != null) {
                    functions.add(fv);
                }
                buf.insert(0, "new");                               // New Class Instance Creation
            } else if (current instanceof FunctionInvocation) {
                FunctionData fv = ContentAssistHelper.createFunctionValue(current);
                if (fv != null) {
                    functions.add(fv);
                }
                FunctionInvocation fi = (FunctionInvocation)current;
                // Only a plain-name receiver gives the object form and is recorded as a variable.
                // A bare call with no receiver, or a complex receiver, falls through to "f(".
                if (fi.getExpression() instanceof SimpleName) {                 // fyi.invoke() - more than likely the obj
                    String funcName = null;
                    if (fi.getName() instanceof SimpleName) {
                        funcName = fi.getName().getFullyQualifiedName();
                    }
                    String objecType = BindingHelper.getObjectType(fi.getExpression().resolveTypeBinding());
                    // The real method name goes into the pattern only when the receiver's resolved
                    // type ends in "[]" and the name is listed in ARRAY_METHODS. Such a call
                    // yields "o." plus the name plus "(" instead of the generic "o.f(".
                    if (objecType != null && SuiteScriptApiManager.ARRAY_METHODS.contains(funcName) && objecType.endsWith("[]")) {
                        buf.insert(0, "o." + fi.getName() + "(");     // Function Invocation
                    } else {
                        buf.insert(0, "o.f(");                         // Function Invocation
                    }
                    variables.add(new Variable((SimpleName)fi.getExpression()));
                    assert(variables.size() > 0);
                } else {
                    buf.insert(0, "f(");
                }
            } else if (current instanceof VariableDeclarationFragment || 
                    (current instanceof Assignment && ContentAssistHelper.isAssignOp((Assignment)current)) ) {      // Contains Operand
                if (current instanceof VariableDeclarationFragment) {
                    variables.add(new Variable((VariableDeclarationFragment)current));
                    buf.insert(0, "v=");
                } else {
                    Assignment a = (Assignment)current;
                    // An indexed target writes "a=". The array variable is recorded only when the
                    // array expression is a plain name; otherwise it is just logged.
                    if (a.getLeftHandSide() instanceof ArrayAccess) {
                        buf.insert(0, "a=");
                        ArrayAccess aa = (ArrayAccess)a.getLeftHandSide();
                        if (aa.getArray() instanceof SimpleName) {
                            variables.add(new Variable((SimpleName)aa.getArray()));
                        } else {
                            Log.debug("Unhandled aa.getArray() type {0} in ContextPattern", aa.getArray().getClass());
                        }
                    } else if (a.getLeftHandSide() instanceof SimpleName) {
                        buf.insert(0, "v=");
                        variables.add(new Variable((SimpleName)a.getLeftHandSide()));
                    } else if (a.getLeftHandSide() instanceof FieldAccess) {
                        FieldAccess fa = (FieldAccess)a.getLeftHandSide();
                        if (fa.getExpression() instanceof SimpleName) {
                            variables.add(new Variable((SimpleName)fa.getExpression()));
                        }
                        buf.insert(0, "o.p=");
                    } else {
                        // Any other left-hand side adds nothing to the pattern, but the walk still
                        // ends.
                        Log.debug("Unhandled type {0} in ContextPattern", a.getLeftHandSide().getClass());
                    }
                }
                done = true;
            } else if (current instanceof ObjectLiteral ) {         // Contains ObjectLiteralFields
                buf.insert(0, '{');                                 // Object literal
            } else if (current instanceof ObjectLiteralField) {     // left : right
                buf.insert(0, ':');                                 // Property value
            } else if (current instanceof ExpressionStatement || current instanceof Block) {
                done = true;
            } else {
                // Any other node kind is logged and also stops the walk, so the pattern covers
                // only the nodes handled above.
                Log.debug(current.getClass().toString());
                done = true;
            }
            current = current.getParent();
        } while (!done);
        pattern = buf.toString();
        Log.debug(pattern);
    }

    public List<FunctionData> getFunctions() {
        return functions;
    }

    public void setFunctions(List<FunctionData> functions) {
        this.functions = functions;
    }

}
