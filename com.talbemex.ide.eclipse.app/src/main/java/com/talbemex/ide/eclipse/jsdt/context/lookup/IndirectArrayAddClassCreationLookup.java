/*
 * Handles a constructor call whose result is stored in a variable, by declaration (var c = new
 * X()) or by plain assignment (c = new X()). The constructor becomes the current function with
 * object type _global_, and the variable is traced with FunctionArgumentVisitor toward a call
 * argument tagged SEARCH_COLUMN_OR_FILTER_ARRAY_SET.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.api.Tags;
import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.Variable;
import com.talbemex.ide.eclipse.jsdt.context.visitor.FunctionArgumentVisitor;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;

public class IndirectArrayAddClassCreationLookup extends AbstractLookup {
  @Override
  public boolean lookup(EclipseContextData context) {
    ASTNode parent = context.getNode().getParent();
    // Any assignment parent passes here, so a compound operator or an element target such as a[0]
    // = new X() still returns true, just with no variable traced.
    if (context.getNode() instanceof ClassInstanceCreation
      && (parent instanceof VariableDeclarationFragment || parent instanceof Assignment)) {
      ClassInstanceCreation current = (ClassInstanceCreation) context.getNode();

      FunctionData fd = ContentAssistHelper.createFunctionValue(current);
      if (fd != null) {
        context.setCurrentFunction(fd);
        context.getCurrentFunction().setObjectType("_global_");
        Variable var = null;
        if (parent instanceof VariableDeclarationFragment) {
          var =
            new Variable(((VariableDeclarationFragment) parent).getName());
        } else if (parent instanceof Assignment
          && ContentAssistHelper.isAssignOp((Assignment) parent)) {
          Assignment assignment = (Assignment) parent;
          if (assignment.getLeftHandSide() instanceof SimpleName) {
            var = new Variable((SimpleName)assignment.getLeftHandSide());
          }
        }
        // The visitor's result is ignored; the return value reports the node shape, not whether
        // the variable reached a tagged argument.
        if (var != null && var.getName() != null) {
          FunctionArgumentVisitor.run(context, var.getName(), var.getKey(), FunctionArgumentVisitor.VariableType.ARRAY, Tags.SEARCH_COLUMN_OR_FILTER_ARRAY_SET, true);
        }
      }
      return true;
    }
    return false;
  }
}
