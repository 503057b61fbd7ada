/*
 * Traces one JavaScript variable through the parsed AST and collects the record ids tied to it,
 * along with the function calls that produce its value. A variable is identified by its name plus
 * either its binding key or its object type. Each matching declaration or assignment goes to
 * processVariable, which picks a strategy from the shape of the assigned expression: a jsDoc var
 * tag, the called function's jsDoc, another variable, a chained assignment, an array element, or a
 * function parameter. Following another variable creates a new VariableVisitor one level deeper,
 * and MAX_LEVEL caps that depth. The static run methods start at level 0, search a source range,
 * and then push the collected call nodes and records into the shared EclipseContextData.
 */
package com.talbemex.ide.eclipse.jsdt.context.visitor;

import com.talbemex.ide.eclipse.jsdt.context.BindingHelper;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.Variable;
import com.talbemex.ide.eclipse.jsdt.context.jsdoc.SearchFunctionAppliedToRecordJsDocTag;
import com.talbemex.ide.eclipse.jsdt.context.jsdoc.SearchParamRecordJsDocTag;
import com.talbemex.ide.eclipse.jsdt.context.jsdoc.SearchReturnRecordTag;
import com.talbemex.ide.eclipse.jsdt.context.jsdoc.SearchVarRecordJsDocTag;
import com.talbemex.ide.util.Log;

import java.util.Set;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ArrayAccess;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.Expression;
import org.eclipse.wst.jsdt.core.dom.FunctionDeclaration;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.SingleVariableDeclaration;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;

public class VariableVisitor extends AbstractContextVisitor {
    /**
     * Caps how long a chain of follow-up visitors can grow, so assignments that point back at each
     * other cannot spawn visitors without bound.
     */
    private static final int MAX_LEVEL = 10;

    /**
     * Depth of this visitor in a follow-up chain. Each follow-up it spawns also raises its own
     * count, so one visitor with many sources uses up the same budget.
     */
    private int level;
    /**
     * Object type used to match nodes when binding keys cannot decide; "any" on either side
     * matches every type.
     */
    protected String type;

    public VariableVisitor(EclipseContextData context, String name, String key, String type, int level) {
        super(context, name, key);
        this.type = type;

        this.level = level;

        Log.debug("class={0} name={1} key={2} type={3}",
                new Object[] {this.getClass().getName(), name, key, type });
    }

    /**
     * This constructor never assigns level, so it keeps the int default of 0, the same start as
     * the static run overload.
     */
    public VariableVisitor(EclipseContextData context, Variable var) {
        super(context, var.getName(), var.getKey());

        this.type = var.getType();

        Log.debug("class={0} name={1} key={2} type={3}",
                new Object[] {this.getClass().getName(), name, key, type });
    }

    /**
     * The name must match first. When both keys are present, the key alone decides. Otherwise both
     * types must be present, and "any" on either side matches: name "rec", no key, type "any"
     * against node type "nlobjRecord" gives true, while a null node type gives false.
     */
    @Override
    public boolean matchesNameKeyType(String nodeName, String nodeKey, String nodeType) {
        if (name != null && name.equals(nodeName)) {
            if (key != null && nodeKey != null) {
                return key.equals(nodeKey);
            } else {
                if (type != null && nodeType != null) {
                    return "any".equals(type) || "any".equals(nodeType) || type.equals(nodeType);
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean visit(VariableDeclarationFragment node) {
        // Returning true lets the visitor continue into the children, so declarations nested
        // inside initializers and function bodies are also reached.
        processVariable(node, node.getInitializer());

        return true;
    }

    @Override
    public boolean visit(SingleVariableDeclaration node) {
        processVariable(node, node.getInitializer());

        return true;
    }

    @Override
    public boolean visit(Assignment node) {
        // Only assignments accepted by ContentAssistHelper.isAssignOp are followed. The left
        // side's source text serves as the name for this first match, before processVariable
        // matches again.
        if (ContentAssistHelper.isAssignOp(node)) {
            if (matchesNameKeyType(node.getLeftHandSide().toString(), BindingHelper.getKey(node.getLeftHandSide()),
                    BindingHelper.getObjectType(node.getLeftHandSide()))) {
                processVariable(node.getLeftHandSide(), node.getRightHandSide());
            }
        }

        return true;
    }

    /*
     * Certain lines within a function receive a record id in the parameter tag
     * In the test function the@param xyz line corresponds to the line element on line: 4
     * /**
     * @param {nlobjLine} xyz
     * @return {nlobjRecord} xyz2
     * var test = function (xyz) {
     *     var xyz2 = null;
     *
     *     xyz2 = nlapiLoadRecord('creditmemo', xyz.getId());
     *     return xyz2;
     * };
     */
    protected void processVariable(ASTNode node, Expression expression) {
        // Name, key and type are read from the node itself, so declarations, parameters and
        // assignment targets all pass through the same match.
        String variableName = getVariableName(node);
        String variableType = BindingHelper.getObjectType(node);

        // Nothing is collected unless the node refers to the variable being traced.
        if (matchesNameKeyType(variableName, BindingHelper.getKey(node), variableType)) {
            // a jsDoc comment can tie a variable to a record
            Set<String> recs = new SearchVarRecordJsDocTag(node).search();
            // A var jsDoc tag takes precedence; the initializer is inspected only when that tag
            // yields no records.
            if (!ContentAssistHelper.isEmpty(recs)) {
                records.addAll(recs);
            } else if (expression instanceof FunctionInvocation) {
                // variable param passed to another function to get the correct object id
                // need to find the final variable that has an associated object id
                // check for function declaration with @ returns jsDoc tag
                processAssignedFunctionCall(expression);
            } else if (expression instanceof SimpleName) {
                // variable initialized to the value of another variable
                // need to search if the other variable has an associated object id
                processAssignedVariable(expression);
            } else if (expression instanceof Assignment) {
                // multiple assignment (x = y = z = z2 = ...; variable = expression is the assigned expression
                while (expression instanceof Assignment) {
                    // Unwraps the chain to its last right-hand side: for x = y =
                    // nlapiLoadRecord(...), expression ends as the call, and the recursive
                    // processVariable on the same node takes the call branch.
                    expression = ((Assignment)expression).getRightHandSide();
                }
                processVariable(node, expression);
            } else if (expression instanceof ArrayAccess) {
                // Reached for initializers such as results[0].
                processAssignedArrayElement(node, expression);
            } else if (expression == null && node instanceof SingleVariableDeclaration && node.getParent() instanceof FunctionDeclaration) {
                // Only a parameter with no initializer that belongs directly to a function
                // declaration reaches this branch.
                FunctionDeclaration fd = (FunctionDeclaration) node.getParent();
                Set<String> paramRecords = new SearchParamRecordJsDocTag((SingleVariableDeclaration) node, variableName).search();

                // A param jsDoc tag on the enclosing function wins over inference from how the
                // function is used.
                if (!ContentAssistHelper.isEmpty(paramRecords)) {
                    records.addAll(paramRecords);
                } else if (isFunctionExpressionAndAnArgumentToFunctionCall(fd)) {
                    // The parameter may be the callback argument of a call such as
                    // results.map(function (r) {...}).
                    processArrayMapCall(node, fd);
                }
            }
        }
    }

    /**
     * Handles a callback parameter by tracing the array the callback runs over. The outer call
     * must be named map, and its target must resolve to nlobjSearchResult; any other call is
     * ignored.
     */
    protected void processArrayMapCall(ASTNode node, FunctionDeclaration fd) {
        // The cast depends on isFunctionExpressionAndAnArgumentToFunctionCall having already
        // confirmed that the grandparent is a function invocation.
        FunctionInvocation fdGrandParent  = (FunctionInvocation)fd.getParent().getParent();
        if (fdGrandParent.getName() != null && "map".equals(fdGrandParent.getName().toString())
                && fdGrandParent.getExpression() != null
                && "nlobjSearchResult".equals(BindingHelper.getObjectType(fdGrandParent.getExpression().resolveTypeBinding()))) {

            // The current function's object type is narrowed only when it is still "any", so a
            // type set earlier is kept.
            if ("any".equals(context.getCurrentFunction().getObjectType())) {
                context.getCurrentFunction().setObjectType("nlobjSearchResult");
            }

            String varName = fdGrandParent.getExpression().toString();
            String varKey = BindingHelper.getKey(fdGrandParent.getExpression());

            // The array is not followed when it is the variable already being traced or when the
            // depth budget is used up.
            if (!matchesNameKey(varName, varKey) && level < MAX_LEVEL) {
                level++;

                // Searches from the root of the tree because the array can be declared anywhere in
                // the unit, and the follow-up visitor is fixed to the nlobjSearchResult type.
                searchTree(node.getRoot(), new VariableVisitor(context, varName, varKey, "nlobjSearchResult", level));
            }
        }
    }

    /**
     * Both parent levels are null-checked before their node types are compared, so a declaration
     * with no grandparent yields false. The argument position inside the call is not checked.
     */
    protected boolean isFunctionExpressionAndAnArgumentToFunctionCall(FunctionDeclaration fd) {
        // 84: function expression node type
        return (fd.getParent() != null)
                && (fd.getParent().getNodeType() == 84)
                && (fd.getParent().getParent() != null)
                && (fd.getParent().getParent().getNodeType() == ASTNode.FUNCTION_INVOCATION);
        //  TODO: see if we need to check which argument position too
    }

    /**
     * For var r = results[0], results is traced only when it resolves to nlobjSearchResult;
     * element reads from other array types add nothing.
     */
    protected void processAssignedArrayElement(ASTNode node, Expression expression) {
        ArrayAccess aa = (ArrayAccess) expression;
        if ("nlobjSearchResult".equals(BindingHelper.getObjectType(aa.getArray().resolveTypeBinding()))) {
            if (context.getCurrentFunction() != null && "any".equals(context.getCurrentFunction().getObjectType())) {
                context.getCurrentFunction().setObjectType("nlobjSearchResult");
            }

            String varName = aa.getArray().toString();
            String varKey = BindingHelper.getKey(aa.getArray());

            // Same guard as the map case: skip the variable already being traced and stop at
            // MAX_LEVEL.
            if (!matchesNameKey(varName, varKey) && level < MAX_LEVEL) {
                level++;

                searchTree(node.getRoot(), new VariableVisitor(context, varName, varKey, "nlobjSearchResult", level));
            }
        }
    }

    /**
     * For var b = a, the visitor follows a with this visitor's own type and searches only the
     * name's start offset and length, unlike the search-result cases that scan from the root.
     */
    protected void processAssignedVariable(Expression expression) {
        String varName = ((SimpleName) expression).toString();
        String varKey = BindingHelper.getKey(expression);

        if (!matchesNameKey(varName, varKey) && level < MAX_LEVEL) {
            level++;

            VariableVisitor visitor = new VariableVisitor(context, varName, varKey, type, level);

            searchAll(visitor, expression.getStartPosition(), expression.getLength());
        }
    }

    protected void processAssignedFunctionCall(Expression expression) {
        FunctionInvocation fi = (FunctionInvocation) expression;

        // The invocation is kept in nodes, which run later converts into object function values
        // for the context.
        nodes.add(fi);

        Set<String> appliedToRecords = new SearchFunctionAppliedToRecordJsDocTag(fi).search();

        // An applied-to-record jsDoc tag on the call takes precedence; only when it yields nothing
        // are the called function's return tags searched.
        if (appliedToRecords != null && appliedToRecords.size() > 0) {
            records.addAll(appliedToRecords);
        } else {
            records.addAll(new SearchReturnRecordTag(context, fi).search());
        }
    }

    /**
     * Entry point for a name, key and type at depth 0. The search must finish before the nodes and
     * records are read and added to the context.
     */
    public static AbstractContextVisitor run(EclipseContextData context, String name, String key, String type, Integer start, Integer length) {
        VariableVisitor visitor = new VariableVisitor(context, name, key, type, 0);

        visitor.searchAll(visitor, start, length);

        context.addObjectFunctions(ContentAssistHelper.createFunctionValues(visitor.getNodes()));
        context.addRecords(visitor.getRecords());

        return visitor;
    }

    /**
     * Same flow as the other run method, but the name, key, type and source range come from the
     * Variable.
     */
    public static AbstractContextVisitor run(EclipseContextData context, Variable var) {
        VariableVisitor visitor = new VariableVisitor(context, var);

        visitor.searchAll(visitor, var.getStart(), var.getLength());

        context.addObjectFunctions(ContentAssistHelper.createFunctionValues(visitor.getNodes()));
        context.addRecords(visitor.getRecords());

        return visitor;
    }
}
