/*
 * Turns JSDT DOM nodes into either the name of their declared type or the key of their resolved
 * binding, so code that walks an AST need not cast each node kind itself. Both node-based methods
 * switch on the node type and pick the sub-node whose binding matters. For accesses and
 * invocations that is often the trailing SimpleName. The result then passes through a final step
 * that tolerates null. Bindings exist only when the AST was parsed with binding resolution, and an
 * unresolved binding or an unhandled node kind gives null.
 */
package com.talbemex.ide.eclipse.jsdt.context;

import com.talbemex.ide.util.Log;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ArrayAccess;
import org.eclipse.wst.jsdt.core.dom.ArrayInitializer;
import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;
import org.eclipse.wst.jsdt.core.dom.Expression;
import org.eclipse.wst.jsdt.core.dom.FieldAccess;
import org.eclipse.wst.jsdt.core.dom.FunctionDeclaration;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.IBinding;
import org.eclipse.wst.jsdt.core.dom.IFunctionBinding;
import org.eclipse.wst.jsdt.core.dom.ITypeBinding;
import org.eclipse.wst.jsdt.core.dom.ParenthesizedExpression;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.SingleVariableDeclaration;
import org.eclipse.wst.jsdt.core.dom.ThisExpression;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;

public class BindingHelper {
	
	/**
	 * Returns the name of the declared type of the binding,
	 * or null if it cannot be determined.
	 */
	public static String getObjectType(ITypeBinding itb) {
		String type = null;
		if (itb != null)  {
			// Either a null binding or a null type declaration leaves type null, so callers must
			// read null as an unknown type.
			ITypeBinding td = itb.getTypeDeclaration();
			if (td != null) {
				type = td.getName();
			}
		}
		return type;
	}
	/**
	 * Handles each supported type of node for getting a type name
	 * so callers don't have to cast.
	 */
	public static String getObjectType(ASTNode node) {
		// Stays null for a null node or an unhandled kind, and the final call then returns null.
		ITypeBinding typeBinding = null;
		if (node != null) {
			switch (node.getNodeType()) {
			case ASTNode.ARRAY_ACCESS: {
				ArrayAccess s = (ArrayAccess)node;
				// Only a plain name as the array operand gives a type, and it is the array's type
				// rather than the element's: for a[i] it is the type of a, while f()[i] gives
				// null.
				typeBinding = getNameTypeBinding(s.getArray());
				break;
			}
			case ASTNode.ARRAY_INITIALIZER: {
				ArrayInitializer s = (ArrayInitializer)node;
				typeBinding = s.resolveTypeBinding();
				break;
			}
			case ASTNode.CLASS_INSTANCE_CREATION: {
				ClassInstanceCreation s = (ClassInstanceCreation)node;
				// The type comes from the constructor expression, e.g. Foo in new Foo(), and only
				// when that expression is a simple name.
				typeBinding = getNameTypeBinding(s.getMember());
				break;
			}
			case ASTNode.FIELD_ACCESS: {
				FieldAccess s = (FieldAccess)node;
				// Uses the accessed field's name, so for a.b the type is that of b, not of a.
				typeBinding = getNameTypeBinding(s.getName());
				break;
			}
			case ASTNode.FUNCTION_DECLARATION: {
				FunctionDeclaration s = (FunctionDeclaration)node;
				SimpleName sn = s.getName();
				// A function declaration may have no name, so the name is null-checked before its
				// type binding is resolved.
				typeBinding = sn != null ? sn.resolveTypeBinding() : null;
				break;
			}
			case ASTNode.FUNCTION_INVOCATION: {
				FunctionInvocation s = (FunctionInvocation)node;
				// The type bound to the invoked name is used, not the receiver's type.
				typeBinding = getNameTypeBinding(s.getName());
				break;
			}
			case ASTNode.PARENTHESIZED_EXPRESSION: {
				ParenthesizedExpression s = (ParenthesizedExpression)node;
				typeBinding = s.resolveTypeBinding();
				break;
			}
			case ASTNode.SIMPLE_NAME: {
				SimpleName s = (SimpleName)node;
				typeBinding = s.resolveTypeBinding();
				break;
			}
			case ASTNode.SINGLE_VARIABLE_DECLARATION: {
				SingleVariableDeclaration s = (SingleVariableDeclaration)node;
				typeBinding = s.getName().resolveTypeBinding();
				break;
			}
			case ASTNode.THIS_EXPRESSION: {
				ThisExpression s = (ThisExpression)node;
				typeBinding = s.resolveTypeBinding();
				break;
			}
			case ASTNode.VARIABLE_DECLARATION_FRAGMENT: {
				VariableDeclarationFragment s = (VariableDeclarationFragment)node;
				typeBinding = s.getName().resolveTypeBinding();
				break;
			}
			default : {
				// Only logs, so typeBinding stays null and the method returns null instead of
				// throwing.
				Log.error("Unhandled node type in BindingHelper.getObjectType = {0}", node.getNodeType());
			}
			}
		}
		return getObjectType(typeBinding);
	}
	
	/**
	 * Returns the name of the declared return type of the invoked function.
	 * Example where you would want to handle case:
	 *      FilterSet fs = search.getFilterSet();
	 */
	public static String getFunctionReturnType(FunctionInvocation fi) {
		// A function binding exists only when bindings were resolved, and without one the method
		// returns null; otherwise the return type is reduced to its declaring type's name, e.g.
		// FilterSet in the example above.
		IFunctionBinding ifb = fi.resolveMethodBinding();
		if (ifb != null) {
			ITypeBinding itb = ifb.getReturnType();
			ITypeBinding tb = itb.getTypeDeclaration();
			if (tb != null) {
				return tb.getName();
			}
		}
		return null;
	}
	
	/**
	 * This is a little dicey. It assumes that the AST was generated
	 * with binding so that a binding can be resolved. If not, then
	 * no key is returned.
	 * 
	 * @param node
	 * @return The key from the binding
	 */
	public static String getKey(ASTNode node) {
		IBinding binding = null;
		if (node != null) {
			switch (node.getNodeType()) {
			case ASTNode.ARRAY_ACCESS: {
				ArrayAccess s = (ArrayAccess)node;
				// As in getObjectType, only a plain array operand gives a binding, and the key is
				// that of the array variable.
				binding = getNameBinding(s.getArray());
				break;
			}
			case ASTNode.FIELD_ACCESS: {
				FieldAccess s = (FieldAccess)node;
				binding = getNameBinding(s.getName());
				break;
			}
			case ASTNode.FUNCTION_DECLARATION: {
				FunctionDeclaration s = (FunctionDeclaration)node;
				// Declarations resolve their own binding directly, while access and invocation
				// nodes go through their trailing SimpleName.
				binding = s.resolveBinding();
				break;
			}
			case ASTNode.FUNCTION_INVOCATION: {
				FunctionInvocation s = (FunctionInvocation)node;
				binding = getNameBinding(s.getName());
				break;
			}
			case ASTNode.SIMPLE_NAME: {
				SimpleName s = (SimpleName)node;
				binding = s.resolveBinding();
				break;
			}
			case ASTNode.SINGLE_VARIABLE_DECLARATION: {
				SingleVariableDeclaration s = (SingleVariableDeclaration)node;
				binding = s.resolveBinding();
				break;
			}
			case ASTNode.VARIABLE_DECLARATION_FRAGMENT: {
				VariableDeclarationFragment s = (VariableDeclarationFragment)node;
				binding = s.resolveBinding();
				break;
			}
			default : {
				Log.error("Unhandled node type in BindingHelper.getKey = {0}", node.getNodeType());
			}
			}
		}
		// The key identifies the binding, so a variable's declaration and each use of it give
		// equal keys. ContentAssistHelper stores this key with variable arguments.
		return binding != null ? binding.getKey() : null;
	}
	
	/**
	 * Only SimpleName expressions are resolved, and any other expression, including null, fails
	 * the instanceof test and gives null.
	 */
	protected static IBinding getNameBinding(Expression e) {
		if (e instanceof SimpleName) {
			return ((SimpleName)e).resolveBinding();
		}
		return null;
	}
	
	/**
	 * Same rule as getNameBinding, but returns the type binding of the name.
	 */
	protected static ITypeBinding getNameTypeBinding(Expression e) {
		if (e instanceof SimpleName) {
			return ((SimpleName)e).resolveTypeBinding();
		}
		return null;
	}
}
