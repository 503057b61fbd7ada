/*
 * Static helpers for JavaScript content assist. They find the compilation unit, project and
 * account UUID behind an assist context or file. They obtain a DOM AST, either from the editor's
 * shared AST provider or from a fresh parse with bindings, and they walk upward from a node to
 * find enclosing invocations and argument positions. Invocations and constructor calls become
 * FunctionData only when SuiteScriptApiManager recognises the object type and function name, and
 * each argument becomes a set of candidate ArgumentData values. Variable arguments keep their
 * binding key and source range so resolveNameKey can later expand them through
 * StringLiteralVisitor.
 */
package com.talbemex.ide.eclipse.jsdt.context;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.api.SuiteScriptApiManager;
import com.talbemex.ide.core.context.data.ArgumentData;
import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.visitor.AbstractContextVisitor;
import com.talbemex.ide.eclipse.jsdt.context.visitor.StringLiteralVisitor;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.ide.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.axis.utils.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.core.dom.AST;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTParser;
import org.eclipse.wst.jsdt.core.dom.ArrayInitializer;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;
import org.eclipse.wst.jsdt.core.dom.Expression;
import org.eclipse.wst.jsdt.core.dom.FieldAccess;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.StringLiteral;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.ASTProvider;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.WorkingCopyManager;
import org.eclipse.wst.jsdt.ui.text.java.ContentAssistInvocationContext;
import org.eclipse.wst.jsdt.ui.text.java.JavaContentAssistInvocationContext;

@SuppressWarnings({ "rawtypes" })
public class ContentAssistHelper {

	// Identifier that isArrayFunction compares with both Array(...) calls and new Array(...)
	// expressions.
	public static final String ARRAY = "Array";

	/**
	 * Strips matching single or double quotes surrounding the text.
	 */
	public static String removeTextQuotes(String text) {
		// At least two characters are needed, so a lone quote, null or empty text comes back
		// unchanged; "abc" becomes abc, but 'abc" is returned as is because the two quotes differ.
		if(!StringUtils.isEmpty(text) && text.length() > 1) {
			char ch1 = text.charAt(0);
			char ch2 = text.charAt(text.length() - 1);

			if(ch1 == '\"' && ch2 ==  '\"' ||
			   ch1 == '\'' && ch2 ==  '\'') {
				// Strips a single pair only, so ""x"" becomes "x".
				text = text.substring(1, text.length() - 1);
			}
		}
		return text;
	}

	// Only JavaScript assist contexts carry a unit, and any other context gives null.
	public static IJavaScriptUnit getCompilationUnit(ContentAssistInvocationContext context) {
		IJavaScriptUnit unit = null;
		if(context instanceof JavaContentAssistInvocationContext) {
    	    JavaContentAssistInvocationContext javaContext = (JavaContentAssistInvocationContext)context;
    	    unit = javaContext.getCompilationUnit();
		}
		return unit;
	}

	public static IProject getProject(ContentAssistInvocationContext context) {
		IProject prj = null;
		if(context instanceof JavaContentAssistInvocationContext) {
    	    JavaContentAssistInvocationContext javaContext = (JavaContentAssistInvocationContext)context;
    	    // The JavaScript project wraps a workspace project, and that IProject is what account
    	    // lookup reads.
    	    prj = javaContext.getProject().getProject();
		}
		return prj;
	}

	public static String getUUID(IProject project) throws Exception {
 		// Gives null when the project has no account details, and exceptions from reading the
 		// configuration propagate to the caller.
 		AccountDetails account = ProjectConfigurationUtil.getAccountDetailsFromProject(project);
 		return account == null ? null : account.getUUID();
	}

	// Any exception is reported through ReportStatus and turned into null, so callers cannot tell
	// a failure from a project with no account.
	public static String getUUID(ContentAssistInvocationContext context) {
		String compId = null;
		try {
			IProject project = getProject(context);
 			compId = ContentAssistHelper.getUUID(project);
		} catch (Exception e) {
			ReportStatus.error(e);
		}
		return compId;
	}


	// Same error handling as the context overload, starting from the file's project.
	public static String getUUID(IFile file) {
		String uuid = null;
		try {
			IProject project = file.getProject();
			uuid = ContentAssistHelper.getUUID(project);
		} catch (Exception e) {
			ReportStatus.error(e);
		}
		return uuid;
	}


	public static ASTNode getAST(IJavaScriptUnit unit, int kind) {
		// Whole-unit requests reuse the editor's shared AST and wait until it is ready, while
		// other parser kinds get a fresh parse through createAST.
		if(kind == ASTParser.K_COMPILATION_UNIT) {
			return JavaScriptPlugin.getDefault().getASTProvider().getAST(unit, ASTProvider.WAIT_YES, null);
		} else {
			return createAST(unit, kind);
		}
	}

	public static ASTNode createAST(IJavaScriptUnit unit, int kind) {
		// Binding resolution is switched on so BindingHelper can resolve types and keys, and
		// recovery is switched on so partly typed code still yields statements and bindings.
		ASTParser parser = ASTParser.newParser(AST.JLS3);
	    parser.setKind(kind);
	    parser.setStatementsRecovery(true);
	    parser.setResolveBindings(true);
	    parser.setBindingsRecovery(true);
	    parser.setSource(unit);
	    return parser.createAST(null);
}

	public static ASTNode createAST(IFile file, int kind) throws Exception {
		return createAST(JavaScriptCore.createCompilationUnitFrom(file), kind);
	}


	public static ASTNode createAST(IJavaScriptProject project, char[] source, int kind) {
		ASTParser parser = ASTParser.newParser(AST.JLS3);
	    parser.setKind(kind);
	    parser.setStatementsRecovery(true);
	    parser.setResolveBindings(true);
	    parser.setBindingsRecovery(true);
	    parser.setSource(source);
	    // Raw characters carry no project, so it is set here for bindings to be resolved within
	    // it.
	    parser.setProject(project);
	    return parser.createAST(null);
	}

	public static IJavaScriptUnit getActiveEditorUnit() {
		return getUnit(getEditorInput());
	}

	public static IJavaScriptUnit getUnit(IEditorInput input) {
		WorkingCopyManager manager = JavaScriptPlugin.getDefault().getWorkingCopyManager();
        // Gives null when the plugin has no working copy manager.
        return manager != null ? manager.getWorkingCopy(input, false) : null;
	}

	public static IEditorInput getEditorInput() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getEditorInput();
	}

	public static FunctionData createFunctionValue(String objectType, String objectName,
			String name, List arguments) {
		// Only known SuiteScript API functions produce data; anything else, including a null name,
		// is logged at debug level and yields null.
		if(name != null && SuiteScriptApiManager.getInstance().isSuiteScriptFunction(objectType, name)) {
			FunctionData func = new FunctionData();
			func.setObjectType(objectType);
			func.setObjectName(objectName);
			func.setName(name);

			if(arguments != null) {
				// Collect the possible values of each argument
				for(int i = 0; i < arguments.size(); i++) {
					// One set is added per argument, and it stays empty for an argument that is
					// neither a string literal nor a simple name, such as a call. This keeps each
					// later set at its argument's position.
					Set<ArgumentData> possibleArgValues = new HashSet<ArgumentData>();
					// simple, just the string
					if(arguments.get(i) instanceof StringLiteral) {
						// The literal's printed form includes its quotes, so they are removed, and
						// an empty literal adds nothing to the set.
						String arg = removeTextQuotes(arguments.get(i).toString());
						if(!StringUtils.isEmpty(arg)) {
							possibleArgValues.add(new ArgumentData(arg, null));
						}
					}
					// harder, get key
					else if(arguments.get(i) instanceof SimpleName) {
						SimpleName sn = (SimpleName)arguments.get(i);
						String varName = sn.getFullyQualifiedName();
						// Besides the name, the binding key and the source range are kept, and
						// resolveNameKey treats an entry with a range as a variable to expand.
						String varKey = BindingHelper.getKey(sn);
						possibleArgValues.add(new ArgumentData(varName, varKey,
								sn.getStartPosition(), sn.getLength()));
					}
					func.getArguments().add(possibleArgValues);
				}
			}
			return func;
		}
		else {
			Log.debug("ContentAssistHelper.createFunctionValue: not a suitescript function {0}.{1}", objectType, name);
		}
		return null;
	}

	public static FunctionData createFunctionValue(ASTNode node) {
		// create data structure for reporting up
		if(node instanceof FunctionInvocation) {
			FunctionInvocation func = (FunctionInvocation)node;
			if(func.getName() != null) {
				Expression e = func.getExpression();
				String objName = ContentAssistHelper.getFullObjectName(e);
				String objType = BindingHelper.getObjectType(e);
				// A receiver whose name is known but whose type cannot be resolved is typed "any",
				// while a call with no receiver keeps a null type and null name.
				if(objName != null && objType == null) {
					objType = "any";
				}
				return createFunctionValue(objType, objName,
						func.getName().getFullyQualifiedName(), func.arguments());
			}
		} else if(node instanceof ClassInstanceCreation) {
			ClassInstanceCreation instance = (ClassInstanceCreation) node;
			if(instance.getMember() != null) {
				// Constructor calls are looked up under the "_global_" object type with no object
				// name, and the printed constructor expression is the function name, e.g. Foo for
				// new Foo(x).
				return createFunctionValue("_global_", null, instance.getMember().toString(), instance.arguments());
			}
		} else {
			// Other node kinds are logged as errors and give null.
			Log.error("Unhandled type in createFunctionValue {0}", node.getClass().toString());
		}
		return null;
	}

	/**
	 * Convert to function data
	 */
	public static List<FunctionData> createFunctionValues(List<ASTNode> nodes) {
		// Nodes that are not known API calls are dropped, so the list can be shorter than the
		// input, and null or empty input gives an empty list rather than null.
		List<FunctionData> list = new ArrayList<FunctionData>();
		if(nodes != null && nodes.size() > 0) {
			for(ASTNode n : nodes) {
				FunctionData fv = createFunctionValue(n);
				if(fv != null) {
					list.add(fv);
				}
			}
		}
		return list;
	}

	public static ASTNode getContainingNode(ASTNode current, int type) {
		// The search starts at the parent, so current never matches itself, and null comes back
		// when no ancestor has the requested type.
		ASTNode scope = current;
		do {
    		scope = scope.getParent();
    		if(scope != null && scope.getNodeType() == type) {
    		    return scope;
    		}
		} while (scope != null);
		return null;
	}

	/*
	 * Walks down the chain of field accesses to the leftmost
	 * simple name, or null if there is none.
	 */
	public static SimpleName getTopLevelNode(FieldAccess current) {
		// For a.b.c the loop steps from the access of c to the access of b, then returns a; a
		// chain rooted in anything other than a simple name, such as this.x, gives null.
		FieldAccess scope = current;
		while(scope.getExpression() instanceof FieldAccess) {
			scope = (FieldAccess)scope.getExpression();
			if(scope.getExpression() == null) {
				return null;
			}
		}
		if(scope.getExpression() instanceof SimpleName) {
			return (SimpleName)scope.getExpression();
		}
		return null;
	}

	// These overloads treat null and empty alike, so callers need no separate null check.
	public static boolean isEmpty(Set set) {
		if(set != null && set.size() != 0) {
			return false;
		}
		return true;
	}

	public static boolean isEmpty(List list) {
		if(list != null && list.size() != 0) {
			return false;
		}
		return true;
	}

	public static boolean isEmpty(String text) {
		if(text != null && text.length() != 0) {
			return false;
		}
		return true;
	}


	public static boolean isNodeType(ASTNode node, int nodeType) {
		if(node != null && node.getNodeType() == nodeType) {
			return true;
		}
		return false;
	}

	public static boolean isAssignOp(Assignment node) {
		// Matches only plain =, and compound operators such as += are tested by isPlusAssignOp.
		if(node.getOperator() == Assignment.Operator.ASSIGN) {
			return true;
		}
		return false;
	}

	public static boolean isPlusAssignOp(Assignment node) {
		if(node.getOperator() == Assignment.Operator.PLUS_ASSIGN) {
			return true;
		}
		return false;
	}

	public static IJavaScriptUnit getUnit(IJavaScriptElement current) {
		// Only ancestors are searched, so a unit passed in itself is not returned, and null comes
		// back when no ancestor is a JavaScript unit.
		if(current != null) {
			IJavaScriptElement scope = current;
			do {
	    		scope = scope.getParent();
	    		if(scope != null && scope.getElementType() == IJavaScriptElement.JAVASCRIPT_UNIT) {
	    		    return (IJavaScriptUnit)scope;
	    		}
			} while (scope != null);
		}
		return null;
	}

	public static String getTopLevelObjectName(String fullName) {
		if(fullName != null) {
			// Returns the text before the first dot, e.g. a for a.b.c, and a name without a dot
			// comes back whole.
			int pos = fullName.indexOf(".");
			return pos == -1 ? fullName : fullName.substring(0, pos);
		}
		return fullName;
	}

	public static String getFullObjectName(Expression expression) {
		String fullName = null;
		// Simple names give their identifier, while field accesses and invocations give their
		// printed source, e.g. a.b or a.get(). Other expressions, such as this or a literal, give
		// null.
		if(expression != null) {
			if(expression instanceof SimpleName) {
				fullName = ((SimpleName)expression).getFullyQualifiedName();
			}
			else if(expression instanceof FieldAccess) {
				fullName = ((FieldAccess)expression).toString();
			}
			else if(expression instanceof FunctionInvocation) {
				fullName = expression.toString();
			}
		}
		return fullName;
	}

	public static Set<String> resolveNameKey(EclipseContextData context, Set<ArgumentData> set) {
		// Duplicate values collapse in the result set, and a null input gives an empty set.
		Set<String> list = new HashSet<String>();
		if(set != null) {
			for(ArgumentData nk : set) {
				// Variable arguments are resolved to their possible string values
				if(nk.getStart() != null && nk.getLength() != null) {
					AbstractContextVisitor visitor =
						StringLiteralVisitor.run(context, nk.getName(), nk.getKey(), nk.getStart(), nk.getLength());
					// run has added the visitor's records to the shared context, so the check on
					// the context's records sees the values read from the visitor's records.
					if(context.getRecords().size() > 0) {
						Iterator<String> it = visitor.getRecords().iterator();
						while(it.hasNext()) {
							String arg = ContentAssistHelper.removeTextQuotes(it.next());
							if(!StringUtils.isEmpty(arg)) {
								list.add(arg);
							}
						}
					}
				} else {
					// An entry without a source range holds a literal value already unquoted, so
					// it is added as is.
					list.add(nk.getName());
				}
			}
		}
		return list;
	}

	public static boolean contains(Set<String> candidates, Set<String> values) {
		// True when the two sets share at least one value, and a null set on either side gives
		// false.
		if(candidates != null && values != null) {
			for(String value : values) {
				if(candidates.contains(value)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the 1-based index of the argument of the enclosing matching
	 * function invocation that contains the node, or null.
	 * @param node
	 * @param objectType
	 * @param name
	 */
	public static Integer getFunctionInlineArgumentIndex(ASTNode node, String objectType, String name) {
		ASTNode next = node;
		// lastNode trails one step behind next, so at a matching invocation it is the child on the
		// path up from node. A match needs the same name and either both types null or equal
		// types. For f(a, g(x)) searched from x for f, g(x) does not match, lastNode becomes g(x),
		// and f returns 2.
		ASTNode lastNode = null;
		do {
			lastNode = next;
			next = next.getParent();
			if(next instanceof FunctionInvocation) {
				FunctionInvocation fi = (FunctionInvocation)next;
				String type = BindingHelper.getObjectType(fi.getExpression());
				if(fi.getName() != null && name.equals(fi.getName().getFullyQualifiedName()) &&
				   ((objectType == null && type == null) ||
					(objectType != null && objectType.equals(type)))) {
    			    int len = fi.arguments().size();
    			    for(int i = 0; i < len; i++) {
    			    	// Arguments are compared by node identity, so a match whose receiver, not
    			    	// an argument, holds node is passed by and the search continues upward.
    			    	if(fi.arguments().get(i).equals(lastNode)) {
                            return i+1;
    			    	}
    			    }
				}
			}
		} while (next != null);
		return null;
	}

	public static Integer getArrayInitializerArgumentIndex(ASTNode node) {
		// Gives the 1-based position of node among the initializer's elements, e.g. b in [a, b]
		// gives 2, and null when the parent is not an array initializer.
		ASTNode parent = node.getParent();
		if(parent instanceof ArrayInitializer) {
			int index = 0;
			ArrayInitializer ai = (ArrayInitializer)parent;
			for(Object o : ai.expressions()) {
				index++;
				if(o.equals(node)) {
					return index;
				}
			}
		}
		return null;
	}

	public static FunctionInvocation getFunctionNode(ASTNode node, String objectType, String name) {
		// Searches upward with the same matching as getFunctionInlineArgumentIndex, but returns
		// the nearest matching invocation whatever part of it contains node.
		ASTNode next = node;
		do {
			next = next.getParent();
			if(next instanceof FunctionInvocation) {
				FunctionInvocation fi = (FunctionInvocation)next;
				String type = BindingHelper.getObjectType(fi.getExpression());
				if(fi.getName() != null && name.equals(fi.getName().getFullyQualifiedName()) &&
				   ((objectType == null && type == null) ||
					(objectType != null && objectType.equals(type)))) {
    			    return fi;
				}
			}
		} while (next != null);
		return null;
	}

	public static boolean isArrayFunction(ASTNode node) {
		if(node instanceof FunctionInvocation) {
			FunctionInvocation func = (FunctionInvocation) node;
			// An Array(...) call matches on its invoked identifier, and new Array(...) on its
			// printed constructor expression, so a qualified form such as new x.Array() does not
			// match.
			if(func.getName() instanceof SimpleName &&
			   ARRAY.equals(func.getName().getIdentifier())) {
				return true;
			}
		} else if(node instanceof ClassInstanceCreation) {
			ClassInstanceCreation func = (ClassInstanceCreation) node;
			// The member is null-checked here, as in createFunctionValue.
			String name = func.getMember() == null ? null : func.getMember().toString();
			if(ARRAY.equals(name)) {
				return true;
			}
		}
		return false;
	}

}
