/*
 * Carries the state of one content-assist request: argument index, prefix, replace length and
 * quote character go to AbstractContextData, while the AST node and a stack of units are kept
 * here. On construction it parses a ContextPattern from the node. getLookupChain hands out a
 * fixed, ordered set of lookups, and resolveNameKey passes this context to ContentAssistHelper. An
 * optional, bounded queue of FunctionArgumentVisitors lets equal visitors be found again; it is
 * null until set, and while it is null add and get do nothing.
 */
package com.talbemex.ide.eclipse.jsdt.context;

import com.talbemex.ide.core.context.IContextLookup;
import com.talbemex.ide.core.context.data.AbstractContextData;
import com.talbemex.ide.core.context.data.ArgumentData;
import com.talbemex.ide.eclipse.jsdt.context.lookup.ArrayVariableDeclarationClassCreationLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.ChainedFunctionLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.ClassCreationLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.DirectArrayAddClassCreationLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.FilterExpressionLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.GlobalFunctionLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.IndexedArrayAddClassCreationLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.IndirectArrayAddClassCreationLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.InlineSearchFilterColumnArrayLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.ObjectFunctionLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.ObjectPropertyLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.RecordFieldsArrayLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.SearchColumnsArrayLookup;
import com.talbemex.ide.eclipse.jsdt.context.lookup.StringLiteralAssignmentLookup;
import com.talbemex.ide.eclipse.jsdt.context.visitor.FunctionArgumentVisitor;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.ASTNode;

/**
 * Code intelligence context data
 */
@SuppressWarnings("restriction")
public class EclipseContextData extends AbstractContextData {

    /**
     * The array is static and is returned as is by getLookupChain, so every context shares these
     * same lookup instances in this fixed order.
     */
    protected static final IContextLookup[] LOOKUP_CHAIN = {
        new StringLiteralAssignmentLookup(),
        new FilterExpressionLookup(),
        new SearchColumnsArrayLookup(),
        new RecordFieldsArrayLookup(),
        new GlobalFunctionLookup(),
        new ChainedFunctionLookup(),
        new ObjectFunctionLookup(),
        new ObjectPropertyLookup(),
        new DirectArrayAddClassCreationLookup(),
        new IndexedArrayAddClassCreationLookup(),
        new ArrayVariableDeclarationClassCreationLookup(),
        new InlineSearchFilterColumnArrayLookup(),
        new IndirectArrayAddClassCreationLookup(), 
        new ClassCreationLookup()
    };

    /** 
     * Stack of JavaScript units being examined; the unit supplied at
     * construction is at the bottom.
     */
    protected Stack<IJavaScriptUnit> units = new Stack<IJavaScriptUnit>();

    /**
     * A node that represents the function that is current in the context.
     */
    protected ASTNode node;

    /** Pattern that represents the current context */
    protected ContextPattern contextPattern;

    /**
     * The queue cap: add removes the oldest entry once the size goes past this value, so the queue
     * holds at most 10 after each add.
     */
    public static final int QUEUE_MAX = 10;

    /** Queue of function argument visitors */
    protected LinkedList<FunctionArgumentVisitor> functionArgumentVisitorQueue;

    public EclipseContextData(final String compId, final String projectKey, final IJavaScriptUnit unit, 
            final ASTNode node, final int index, final String currentArg, final int offset, 
            final String prefix, final int replaceLen, final Character quoteChar, final SearchMode mode, 
            final List<String> libraries) {
        super(compId, projectKey, index, currentArg, offset, prefix, replaceLen, quoteChar);
        units.push(unit);
        this.node = node;
        this.mode = mode;
        this.libraries = libraries;
        this.contextPattern = new ContextPattern();
        // The pattern is parsed once, here, so node must not be null, since parse dereferences it.
        // A later setNode does not rebuild the pattern.
        this.contextPattern.parse(node);
    }

    public ASTNode getNode() {
        return node;
    }

    /**
     * This does not re-parse contextPattern; use setContextPattern if the pattern has to follow
     * the new node.
     */
    public void setNode(final ASTNode node) {
        this.node = node;
    }

    /**
     * Returns the live stack, so pushes and pops by callers change this context's units.
     */
    public Stack<IJavaScriptUnit> getUnits() {
        return units;
    }

    @Override
    public IContextLookup[] getLookupChain() {
        return LOOKUP_CHAIN;
    }

    @Override
    public Set<String> resolveNameKey(final Set<ArgumentData> args) {
        return ContentAssistHelper.resolveNameKey(this, args);
    }

    public ContextPattern getContextPattern() {
        return contextPattern;
    }

    public void setContextPattern(ContextPattern contextPattern) {
        this.contextPattern = contextPattern;
    }

    /**
     * Retrieve the <code>LinkedList</code> of <code>FunctionArgumentVisitor</code>s.
     * 
     * @return  Queue of function argument visitor
     */
    public LinkedList<FunctionArgumentVisitor> getFunctionArgumentVisitorQueue() {
        return functionArgumentVisitorQueue;
    }

    /**
     * Sets the <code>LinkedList</code> of <code>FunctionArgumentVisitor</code>s
     * 
     * @param   functionArgumentVisitorQueue Function argument visitor queue
     */
    public void setFunctionArgumentVisitorQueue(LinkedList<FunctionArgumentVisitor> functionArgumentVisitorQueue) {
        this.functionArgumentVisitorQueue = functionArgumentVisitorQueue;
    }

    /**
     * Add the supplied <code>FunctionArgumentVisitor</code> to the queue,
     * dropping the oldest entry when the queue exceeds QUEUE_MAX.
     * 
     * @param visitor   Function argument visitor
     */
    public void addFunctionArgumentVisitorQueue(FunctionArgumentVisitor visitor) {
        // With no queue set, the visitor is dropped without any error.
        if (getFunctionArgumentVisitorQueue() != null) {
            getFunctionArgumentVisitorQueue().add(visitor);
            // For example, with 10 entries an 11th add makes the size 11, which is over 10, so the
            // earliest entry is removed and 10 remain.
            if (getFunctionArgumentVisitorQueue().size() > QUEUE_MAX) {
                getFunctionArgumentVisitorQueue().removeFirst();
            }
        }
    }

    /**
     * Retrieves a <code>FunctionArgumentVisitor</code> from the queue if one
     * exists that equals the supplied visitor
     * 
     * @param visitor   Function argument visitor to locate in the existing queue
     */
    public FunctionArgumentVisitor getFunctionArgumentVisitorFromQueue(FunctionArgumentVisitor visitor) {
        if (getFunctionArgumentVisitorQueue() != null) {
            for (FunctionArgumentVisitor v : getFunctionArgumentVisitorQueue()) {
                // Matches by equals and returns the queued instance, which may be a different
                // object from the argument. When several are equal, the earliest added one is
                // returned.
                if (v.equals(visitor)) {
                    return v;
                }
            }
        }
        // Returned both when no queue is set and when no queued visitor is equal to the argument.
        return null;
    }

}
