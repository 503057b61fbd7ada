package com.talbemex.ide.eclipse.jsdt.context.visitor;

import com.talbemex.ide.core.context.data.AbstractContextData;
import com.talbemex.ide.eclipse.jsdt.context.BindingHelper;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.jsdoc.SearchJsDocTag;
import com.talbemex.ide.eclipse.jsdt.util.JSDTUtil;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.apache.axis.utils.StringUtils;
import org.eclipse.wst.jsdt.core.ICodeAssist;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.ISourceReference;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;
import org.eclipse.wst.jsdt.core.dom.Expression;
import org.eclipse.wst.jsdt.core.dom.ExpressionStatement;
import org.eclipse.wst.jsdt.core.dom.FieldAccess;
import org.eclipse.wst.jsdt.core.dom.FunctionDeclaration;
import org.eclipse.wst.jsdt.core.dom.FunctionExpression;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.JSdoc;
import org.eclipse.wst.jsdt.core.dom.ObjectLiteralField;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;

/**
 * Visitor class which handles searching for property return records / types. It can also be used to search for a function return type.<br/>
 * <br/>
 * It attempts to do the following:
 * <ol>
 * <li>Search the current compilation unit for an object containing the specified property name or method name.</li>
 * <li>If a {@link ClassInstanceCreation} is found, it recursively calls itself with the class name as the new object name (in order to allow searching for inherited methods).</li>
 * </ol>
 */
public class FunctionAndPropertyVisitor extends AbstractContextVisitor {
    public static final String OBJECT = "Object";
    public static final int TYPE_FUNCTION = 0;
    public static final int TYPE_PROPERTY = 1;
    public static final String DOT_PROTOTYPE = ".prototype";
    /**
     * The object name to be searched, or null when searching for a plain function.
     */
    protected String objectName;
    protected FunctionInvocation func;
    /**
     * Determines the type property or function to be searched.
     */
    protected int type;

    /**
     * type is expected to be TYPE_FUNCTION or TYPE_PROPERTY. The visit methods test only these two
     * values.
     */
    public FunctionAndPropertyVisitor(final EclipseContextData context, final String name, final String key, final String objectName, final int type) {
        super(context, name, key);
        this.objectName = objectName;
        this.type = type;
        Log.debug("class={0} name={1} key={2} object={3} type={4}",
            getClass().getName(), name, key, objectName, type);
    }

    /**
     * Looking for patterns like:<br/>
     * (4) function Foo() {...}<br/>
     * var b = new Foo()<br/>
     * b.doSomething()<br/>
     * <br/>
     * In this case it will try to search for the parent class (Foo) by calling searchAll with a new visitor whose object name is "Foo".
     */
    @Override
    public boolean visit(final ClassInstanceCreation node) {
        // Constructor calls are followed only when searching members of an object. Returning false
        // otherwise skips the node's children.
        if (objectName != null) {
            final boolean hasParentClass = hasParentClass(node);
            if (hasParentClass && node.getMember() instanceof SimpleName) {
                final SimpleName sn = (SimpleName) node.getMember();
                final String className = sn.getFullyQualifiedName();
                // Skip the built-in Object type
                if (!"Object".equals(className)) {
                    // A new visitor is created with the class name as the object, so members
                    // declared on Foo are found for a variable created with "new Foo()".
                    searchAll(new FunctionAndPropertyVisitor(context, name, key, className, type), sn.getStartPosition(), sn.getLength());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A utility method for testing if the specified {@link ClassInstanceCreation} node fits into the pattern:<br/>
     * var someVariable = new ClassName();<br/>
     *
     * @param node the {@link ClassInstanceCreation} node to be checked
     * @return boolean if the pattern matches or false if it doesn't
     */
    public boolean hasParentClass(final ClassInstanceCreation node) {
        boolean hasParent = false;
        if (node.getParent() != null) {
            switch (node.getParent().getNodeType()) {
                case 7: // assignment
                    final Assignment as = (Assignment) node.getParent();
                    if (ContentAssistHelper.isAssignOp(as) && as.getLeftHandSide() != null) {
                        Expression expression = as.getLeftHandSide();
                        if (expression instanceof FieldAccess) {
                            final FieldAccess fa = (FieldAccess) expression;
                            if (fa.getName() != null
                                && "prototype".equals(fa.getName().getFullyQualifiedName())) {
                                // "X.prototype = new Foo()" is treated like "X = new Foo()", so X
                                // inherits the search of Foo's members.
                                expression = fa.getExpression();
                            }
                        }
                        // The left-hand side must be exactly the name being searched. Longer paths
                        // such as "a.b = new Foo()" do not count.
                        if (expression instanceof SimpleName
                            && objectName.equals(((SimpleName) expression).getFullyQualifiedName())) {
                            hasParent = true;
                        }
                    }
                    break;
                case 59: // variable declaration fragment
                    final VariableDeclarationFragment f = (VariableDeclarationFragment) node.getParent();
                    // This pattern matches only when the declared variable is the object being
                    // searched.
                    if (f.getName() != null && objectName.equals(f.getName().getFullyQualifiedName())) {
                        hasParent = true;
                    }
                    break;
            }
        }
        return hasParent;
    }

    /**
     * Searches for the assignment expression which is being used to either declare a function or property. These patterns have the following forms:<br/>
     * (1) table_a = table_b;<br/>
     * (2) orderObj.name.store = {0:"hello",1:"good",2:"good-bye"};<br/>
     * (3) function xx(){};<br/>
     * xx.prop1=1;<br/>
     * xx.prototype.prop1=1;<br/>
     * (4) function Foo() {...}<br/>
     * Foo.prototype.doSomething = function() {...}<br/>
     * (5) function xxxx() {...}<br/>
     * objvar.prop = xxxx;<br/>
     * <br/>
     * In the case of a function being searched, the visitor will look for a function expression assigned to the property. If it's found {@link SearchJsDocTag} is used to search the JavaDoc for
     * the '@return' tag.<br/>
     * <br/>
     * When searching for a property, this method checks to see if the assignment refers to a {@link FunctionInvocation}. If it does, the node is added to <code>nodes</code>. If the right hand side of the
     * assignment refers to {@link SimpleName}, it attempts to search for an assignment using a variable of that name. For example:
     * <p>
     * <code>var b;<br/>
     * index = b;<br/>
     * var x = index;</code><br/>
     * <br/>
     * In the example above, if the variable "x" is being searched for, next search for the variable "b".
     */
    @Override
    public boolean visit(final Assignment as) {
        if (objectName != null && ContentAssistHelper.isAssignOp(as)) {
            if (as.getLeftHandSide() instanceof FieldAccess) {
                final FieldAccess fa = (FieldAccess) as.getLeftHandSide();
                // Only the last segment of the left-hand side is compared with name, and the whole
                // expression before it must equal objectName.
                if (name.equals(fa.getName().getFullyQualifiedName()) && fa.getExpression() != null) {
                    String currentObjectName = fa.getExpression().toString();
                    // Without stripping this suffix, "Foo.prototype.doSomething = ..." would be
                    // compared as "Foo.prototype" and never match "Foo". For example,
                    // "Foo.prototype" is 13 characters, minus 10 gives "Foo".
                    if (currentObjectName.endsWith(DOT_PROTOTYPE)) {
                        // Re calculate the current object name since objects that
                        // use prototypes are often declared in prototype.property form.
                        currentObjectName = currentObjectName.substring(0, currentObjectName.length()
                            - DOT_PROTOTYPE.length());
                    }
                    if (objectName.equals(currentObjectName)) {
                        if (type == TYPE_FUNCTION && as.getRightHandSide() instanceof FunctionExpression) {
                            final FunctionExpression fe = (FunctionExpression) as.getRightHandSide();
                            // JSDoc attached to the function expression comes first. Otherwise the
                            // comment above the enclosing statement is used, but only when the
                            // assignment is a statement by itself.
                            if (fe.getMethod().getJavadoc() != null) {
                                records.addAll(SearchJsDocTag.getReturnRecordTag(fe.getMethod().getJavadoc()));
                            } else if (fe.getParent() instanceof Assignment
                                && fe.getParent().getParent() instanceof ExpressionStatement) {
                                final JSdoc jsdoc = SearchJsDocTag.getJSDocFromCommentList(fe.getParent().getParent());
                                if (jsdoc != null) {
                                    records.addAll(SearchJsDocTag.getReturnRecordTag(jsdoc));
                                }
                            }
                        } else if (type == TYPE_PROPERTY) {
                            if (as.getRightHandSide() instanceof FunctionInvocation) {
                                nodes.add(as.getRightHandSide());
                            }
                            else if (as.getRightHandSide() instanceof SimpleName) {
                                final SimpleName sn = (SimpleName) as.getRightHandSide();
                                /*
                                 * Possible that a variable is being used to declare the property.
                                 * For example:
                                 * var b;
                                 * index = b;
                                 * var x = index;
                                 * 
                                 * In the example above, if the variable "x" is being searched
                                 * for, next search for the variable "b".
                                 */
                                searchVariable(sn);
                            }
                        }

                    }
                }
            }
        }
        return true;
    }

    protected void searchVariable(final SimpleName sn) {
        final String varName = sn.getFullyQualifiedName();
        final String varKey = BindingHelper.getKey(sn);
        final String varType = BindingHelper.getObjectType(sn.resolveTypeBinding());
        // Skip if already searched (in the case of a recursive lookup)
        if (!matchesNameKey(varName, varKey)) {
            final VariableVisitor visitor = new VariableVisitor(context, varName, varKey, varType, 0);
            searchAll(visitor, sn.getStartPosition(), sn.getLength());
        }
    }

    /**
     * Tests for the {@link ObjectLiteralField} node defining a function or property. Patterns that match in this method have the following form:<br/>
     * Foo.prototype = {<br/>
     * doSomething: function() {return true;},<br/>
     * doSomethingElse: function() {return "foo";}<br/>
     * }
     */
    @Override
    public boolean visit(final ObjectLiteralField node) {
        // Both the owning object and the field name must match. Fields of other literals with the
        // same key are ignored.
        if (objectName != null && objectName.equals(getFieldAccessNodeObjectName(node)) && (node.getFieldName() instanceof SimpleName)
            && name.equals(((SimpleName) node.getFieldName()).getFullyQualifiedName())) {
            final Set<String> recs = new HashSet<String>();
            final JSdoc jsdoc = SearchJsDocTag.getJSDocFromCommentList(node);
            if (jsdoc != null) {
                recs.addAll(SearchJsDocTag.getReturnRecordTag(jsdoc));
            }
            // A @return tag on the field takes priority, and only without one does a property fall
            // back to following its initializer.
            if (recs.size() > 0) {
                records.addAll(recs);
            } else if (type == TYPE_PROPERTY) {
                if (node.getInitializer() instanceof FunctionInvocation) {
                    nodes.add(node.getInitializer());
                }
                else if (node.getInitializer() instanceof SimpleName) {
                    final SimpleName sn = (SimpleName) node.getInitializer();
                    /*
                     * Possible that a variable is being used to declare the property.
                     * For example:
                     * var b;
                     * index = b;
                     * var x = index;
                     * 
                     * In the example above, if the variable "x" is being searched
                     * for, next search for the variable "b".
                     */
                    searchVariable(sn);
                }
            }
        }
        return true;
    }

    /**
     * Tests for the {@link FunctionDeclaration} node defining a function. Patterns that match in this method have the following form:<br/>
     * function myFunction() {...}
     */
    @Override
    public boolean visit(final FunctionDeclaration node) {
        // Plain function declarations are matched only when no object is being searched. Methods
        // of an object are found through assignments and literal fields instead.
        if (objectName == null) {
            final SimpleName sn = node.getName();
            // The key is compared as well as the name, so a same-named function in another scope
            // does not supply records.
            if (sn != null && matchesNameKey(sn.getFullyQualifiedName(), BindingHelper.getKey(sn))) {
                records.addAll(SearchJsDocTag.getReturnRecordTag(node.getJavadoc()));
            }
        }
        return true;
    }

    protected boolean search(final IJavaScriptElement[] els) throws JavaScriptModelException {
        // handled reflects the last element that could be processed, not any earlier one.
        boolean handled = false;
        if (els != null) {
            for (final IJavaScriptElement el : els) {
                final IJavaScriptUnit unit = ContentAssistHelper.getUnit(el);
                if (unit != null && (el instanceof ISourceReference)) {
                    handled = processSource(unit, (ISourceReference) el);
                }
            }
        }
        return handled;
    }

    /**
     * Processes the source represented by the specified source reference.
     *
     * @param unit the {@link IJavaScriptUnit} to be processed
     * @param el the {@link ISourceReference} the source reference to be used for searching
     * @return boolean whether or not a result was found
     */
    protected boolean processSource(final IJavaScriptUnit unit, final ISourceReference el) {
        try {
            // The element's own source text is parsed on its own, so the root is expected to be
            // the declaring assignment or function expression.
            final ASTNode srcTree = ContentAssistHelper.createAST(unit.getJavaScriptProject(), el.getSource().toCharArray(), 1);
            FunctionDeclaration functionDeclaration = null;
            if (srcTree instanceof Assignment && ContentAssistHelper.isAssignOp((Assignment) srcTree)) {
                final Assignment as = (Assignment) srcTree;
                if (as.getRightHandSide() instanceof FunctionExpression) {
                    final FunctionExpression fe = (FunctionExpression) as.getRightHandSide();
                    functionDeclaration = fe.getMethod();
                }
                else if (as.getRightHandSide() instanceof FunctionInvocation) {
                    nodes.add(as.getRightHandSide());
                    return true;
                }
            } else if (srcTree instanceof FunctionExpression) {
                functionDeclaration = ((FunctionExpression) srcTree).getMethod();
            } else {
                // The error is only logged. functionDeclaration stays null and the method returns
                // false.
                Log.error("Unhandled source tree type in SearchReturnRecordTag = {0}", srcTree.getNodeType());
            }
            if (functionDeclaration == null) {
                return false;
            }
            records.addAll(SearchJsDocTag.getReturnRecordTag(functionDeclaration.getJavadoc()));
            return true;
        } catch (final Exception e) {
            ReportStatus.error(e);
        }
        return false;
    }

    /**
     * Searches the AST for statements matching the specified name, key, and full object name.
     *
     * @param els the array of {@link IJavaScriptElement} to be searched
     * @param name the unqualified name of the object or property (e.g. myVariable)
     * @param key the unique key for the current name
     * @param fullName the fully qualified name of the object or property
     * @return boolean whether or not a result was found
     * @throws JavaScriptModelException thrown if there is a problem obtaining the elements
     */
    protected boolean searchAST(final IJavaScriptElement[] els, final String name, final String key, final String fullName) throws JavaScriptModelException {
        boolean handled = false;
        if (els != null) {
            for (final IJavaScriptElement el : els) {
                final IJavaScriptUnit unit = ContentAssistHelper.getUnit(el);
                if (unit != null) {
                    // The unit is pushed for the whole nested walk so inner lookups peek the unit
                    // being processed. The finally block pops it even on an exception, which keeps
                    // the stack balanced.
                    context.getUnits().push(unit);
                    try {
                        // handled becomes true as soon as any unit resolves, whether or not that
                        // unit produced nodes or records.
                        handled = true;
                        processAST(context, unit, name, key, fullName);
                    } finally {
                        context.getUnits().pop();
                    }
                }
            }
        }
        return handled;
    }

    /**
     * Processes the AST represented by the specified {@link IJavaScriptUnit} with a new visitor for the given name, key and object name.
     */
    protected void processAST(final EclipseContextData context, final IJavaScriptUnit unit, final String name, final String key, final String fullName) throws JavaScriptModelException {
        final ASTNode srcTree = ContentAssistHelper.getAST(unit, 8);
        final FunctionAndPropertyVisitor visitor = new FunctionAndPropertyVisitor(context, name, key, fullName, type);
        srcTree.getRoot().accept(visitor);
        // The nested visitor's results are merged into this one, so the outer isFound reflects
        // matches from other units.
        nodes.addAll(visitor.nodes);
        records.addAll(visitor.getRecords());
    }

    /**
     * Run the specified visitor on the function.
     *
     * @param context the {@link EclipseContextData} to be used for visiting the tree
     * @param func the {@link FunctionInvocation} to run the visitor on
     * @param type the type of search to be performed, either {@link #TYPE_FUNCTION} or {@link #TYPE_PROPERTY}
     * @param updateContext whether or not the context should be updated with the value retrieved
     * @return AbstractContextVisitor the visitor holding the results of the search, or null if none was run
     */
    public static AbstractContextVisitor run(final EclipseContextData context, final FunctionInvocation func, final int type, final boolean updateContext) {
        try {
            String fullObjectPath = null;
            String name = null;
            String key = null;
            int objectStart = 0;
            // The receiver expression determines which node supplies the name, the key and the
            // start offset. Nested calls and field accesses take them from the receiver, while a
            // bare name or no receiver takes them from func itself.
            final ASTNode caller = func.getExpression();
            if (caller instanceof FunctionInvocation) {
                final FunctionInvocation f = (FunctionInvocation) caller;
                fullObjectPath = f.getExpression() != null ? f.getExpression().toString() : null;
                name = f.getName().getFullyQualifiedName();
                key = BindingHelper.getKey(f);
                objectStart = f.getStartPosition();
            } else if (caller instanceof FieldAccess) {
                final FieldAccess fa = (FieldAccess) caller;
                fullObjectPath = fa.getExpression() != null ? fa.getExpression().toString() : null;
                name = fa.getName().getFullyQualifiedName();
                key = BindingHelper.getKey(fa.getName());
                objectStart = fa.getStartPosition();
            } else if (caller instanceof SimpleName) {
                fullObjectPath = ((SimpleName)caller).getFullyQualifiedName();
                name = func.getName().getFullyQualifiedName();
                key = BindingHelper.getKey(func);
                objectStart = caller.getStartPosition();
            } else if (caller == null) {
                name = func.getName().getFullyQualifiedName();
                key = BindingHelper.getKey(func);
                objectStart = func.getStartPosition();
            } else {
                // name stays null for an unknown receiver type. The calls that follow then fail on
                // it, and the catch below reports the error and returns null.
                Log.error("Unhandled expression node type in FunctionAndPropertyVisitor = {0}", caller.getNodeType());
            }
            // If this is a library function, then do not visit any further
            if (JSDTUtil.isLibraryFunction(name, key)) {
                return null;
            }
            // objectName is the top-level name of the path, while fullObjectPath keeps every
            // segment. It is only used to size the second codeSelect, and is zero when there is no
            // receiver.
            final String objectName = fullObjectPath != null ? ContentAssistHelper.getTopLevelObjectName(fullObjectPath) : null;
            // This is the offset of the member name, which is the object path plus the dot that
            // follows it. For example, with "foo.bar()" where "foo" starts at 10, the path length
            // 3 plus 1 gives 14, the start of "bar". With no path, the name starts at objectStart.
            int nameStart = objectStart;
            if (!StringUtils.isEmpty(fullObjectPath)) {
                nameStart += fullObjectPath.length() + 1;
            }
            // The visitor gets the full path rather than objectName, so the visit methods compare
            // against the whole dotted expression text.
            final FunctionAndPropertyVisitor visitor = new FunctionAndPropertyVisitor(context, name, key, fullObjectPath, type);
            boolean handled = false;
            visitor.searchTree(func.getRoot(), visitor);
            handled = visitor.isFound();

            // The searches get wider in order: first the current tree, then the libraries, then
            // the code-select lookups. Each later step runs only if nothing was found, and the
            // last two run only in SEARCH_ALL mode or above.
            if (!handled) {
                handled = visitor.searchLibraries(visitor);
                if (!handled && context.getMode().value >= AbstractContextData.SearchMode.SEARCH_ALL.value) {
                    // The unit on top of the context stack is cast directly. The stack must hold
                    // an ICodeAssist here, or the ClassCastException is caught below and reported.
                    final ICodeAssist codeAssist = (ICodeAssist) context.getUnits().peek();
                    if (codeAssist != null) {
                        // Mode 1 - search for the symbol
                        handled = visitor.search(codeAssist.codeSelect(nameStart, name.length()));
                        if (!handled) {
                            // Mode 2 - check the AST for a matching symbol
                            handled = visitor.searchAST(codeAssist.codeSelect(objectStart, objectName == null ? 0 : objectName.length()), name, key, fullObjectPath);
                        }
                    }
                }
            }
            // Results reach the context only when the caller asks for it. Either way the visitor
            // is returned so its nodes and records stay available.
            if (visitor.isFound() && updateContext) {
                context.addObjectFunctions(ContentAssistHelper.createFunctionValues(visitor.getNodes()));
                context.addRecords(visitor.getRecords());
            }
            return visitor;
        } catch (final Exception e) {
            ReportStatus.error(e);
        }
        return null;
    }
}
