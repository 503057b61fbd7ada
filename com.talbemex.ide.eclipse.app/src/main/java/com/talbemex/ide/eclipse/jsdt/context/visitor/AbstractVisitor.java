/*
 * Helpers shared by the AST visitors. They read a call argument's text or binding key by index,
 * take the declared name from a name or declaration node, and build a dotted object path by
 * walking up the parent chain. The walk pushes each assignment target, object-literal field name
 * and declared variable name met on the way to the root. The names are then popped, so the
 * outermost comes first.
 */
package com.talbemex.ide.eclipse.jsdt.context.visitor;

import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;

import java.util.List;
import java.util.Stack;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTVisitor;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.IBinding;
import org.eclipse.wst.jsdt.core.dom.ObjectLiteralField;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.SingleVariableDeclaration;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;

public abstract class AbstractVisitor extends ASTVisitor {

  /**
   * Returns null when index is past the end, for example index 2 of a two-argument call.
   */
  protected String getArgument(List args, int index) {
    if (args != null && args.size() > index) {
      return args.get(index).toString();
    }
    return null;
  }

  /**
   * Only a SimpleName argument has a key; a literal or other expression gives null, as does an
   * unresolved binding.
   */
  protected String getArgumentKey(List args, int index) {
    try {
      if (args != null && args.size() > index && args.get(index) instanceof SimpleName) {
        IBinding binding = ((SimpleName) args.get(index)).resolveBinding();
        return binding != null ? binding.getKey() : null;
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
    return null;
  }

  public String getVariableName(ASTNode node) {
    String variableName = null;
    // Any other node type returns null.
    switch (node.getNodeType()) {
      case ASTNode.SIMPLE_NAME:
        variableName = ((SimpleName) node).getFullyQualifiedName();
        break;
      case ASTNode.VARIABLE_DECLARATION_FRAGMENT:
        variableName = ((VariableDeclarationFragment) node).getName().getFullyQualifiedName();
        break;
      case ASTNode.SINGLE_VARIABLE_DECLARATION:
        variableName = ((SingleVariableDeclaration) node).getName().getFullyQualifiedName();
        break;
    }
    return variableName;
  }

  protected String getNodeObjectName(ASTNode node) {
    Stack<String> stack = new Stack<String>();
    // The field returned here is skipped because the loop moves to its parent first. For var cfg =
    // { a: { b: X } } with node inside X, field b is left out, a and then cfg are pushed, and the
    // result is "cfg.a".
    ASTNode current = ContentAssistHelper.getContainingNode(node, ASTNode.OBJECT_LITERAL_FIELD);
    do {
      current = current.getParent();
      if (current != null) {
        switch (current.getNodeType()) {
          case ASTNode.ASSIGNMENT:
            Assignment as = (Assignment) current;
            if (as.getLeftHandSide() instanceof SimpleName) {
              stack.push(((SimpleName) as.getLeftHandSide()).getFullyQualifiedName());
            }
            break;
          case ASTNode.OBJECT_LITERAL_FIELD:
            ObjectLiteralField of = (ObjectLiteralField) current;
            if (of.getFieldName() instanceof SimpleName) {
              stack.push(((SimpleName) of.getFieldName()).getFullyQualifiedName());
            }
            break;
          case ASTNode.VARIABLE_DECLARATION_FRAGMENT:
            VariableDeclarationFragment v = (VariableDeclarationFragment) current;
            stack.push(v.getName().getFullyQualifiedName());
            break;
        }

      }
    } while (current != null);

    if (stack.size() > 0) {
      return getClassHierarchyAsString(stack);
    }
    return null;
  }

  protected String getFieldAccessNodeObjectName(ASTNode node) {
    Stack<String> stack = new Stack<String>();
    // Starts from node itself, so its direct parent is the first one examined and an
    // object-literal field directly above node is included in the path.
    ASTNode current = node;
    do {
      current = current.getParent();
      if (current != null) {
        switch (current.getNodeType()) {
          case ASTNode.ASSIGNMENT:
            Assignment as = (Assignment) current;
            if (as.getLeftHandSide() instanceof SimpleName) {
              stack.push(((SimpleName) as.getLeftHandSide()).getFullyQualifiedName());
            }
            break;
          case ASTNode.OBJECT_LITERAL_FIELD:
            ObjectLiteralField of = (ObjectLiteralField) current;
            if (of.getFieldName() instanceof SimpleName) {
              stack.push(((SimpleName) of.getFieldName()).getFullyQualifiedName());
            }
            break;
          case ASTNode.VARIABLE_DECLARATION_FRAGMENT:
            VariableDeclarationFragment v = (VariableDeclarationFragment) current;
            stack.push(v.getName().getFullyQualifiedName());
            break;
        }

      }
    } while (current != null);

    if (stack.size() > 0) {
      return getClassHierarchyAsString(stack);
    }
    return null;
  }

  /**
   * Pops until the stack is empty, so the caller's stack is consumed; with cfg pushed after a, the
   * output is "cfg.a".
   */
  protected String getClassHierarchyAsString(Stack<String> stack) {
    StringBuilder sb = new StringBuilder();
    while (!stack.isEmpty()) {
      if (sb.length() > 0) {
        sb.append('.');
      }
      sb.append(stack.pop());
    }
    return sb.toString();
  }
}
