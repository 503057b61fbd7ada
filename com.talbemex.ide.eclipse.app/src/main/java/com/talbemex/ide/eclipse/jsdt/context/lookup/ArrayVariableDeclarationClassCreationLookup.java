/*
 * Handles a constructor call written inside an array that is assigned to a variable, as in "var a
 * = [new A()];". It records the constructor as the current global function. It then climbs the
 * chain of declarations and assignments above the array and runs FunctionArgumentVisitor for each
 * named variable, to see whether the variable reaches an argument tagged for search column or
 * filter arrays.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.api.Tags;
import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.Variable;
import com.talbemex.ide.eclipse.jsdt.context.visitor.FunctionArgumentVisitor;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ArrayInitializer;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;

/**
 * var a = [new A()];
 */
public class ArrayVariableDeclarationClassCreationLookup extends AbstractLookup {

  @Override
  public boolean lookup(EclipseContextData context) {
    // The array holder.
    ASTNode parent = context.getNode().getParent();
    if (context.getNode() instanceof ClassInstanceCreation
        && (parent instanceof ArrayInitializer || ContentAssistHelper.isArrayFunction(parent))
        && (parent.getParent() instanceof VariableDeclarationFragment || parent.getParent() instanceof Assignment)) {
      boolean found = false;

      ClassInstanceCreation current = (ClassInstanceCreation) context.getNode();
      FunctionData fd = ContentAssistHelper.createFunctionValue(current);
      // Without function data, found stays false.
      if (fd != null) {
        context.setCurrentFunction(fd);
        context.getCurrentFunction().setObjectType("_global_");

        Variable var;
        ASTNode next = parent.getParent();
        // For "var a = b = [new A()];", the first step meets the assignment to b and the next
        // meets the fragment for a, so both variables are searched. The loop stops at the
        // declaration statement.
        do {
          var = null;
          if (next instanceof VariableDeclarationFragment) {
            VariableDeclarationFragment v = (VariableDeclarationFragment) next;
            var = new Variable(v.getName());
          } else if (next instanceof Assignment && ContentAssistHelper.isAssignOp((Assignment) next)) {
            Assignment a = (Assignment) next;
            if (a.getLeftHandSide() instanceof SimpleName) {
              var = new Variable((SimpleName) a.getLeftHandSide());
            }
          }

          if (var != null && var.getName() != null) {
            FunctionArgumentVisitor visitor = (FunctionArgumentVisitor) FunctionArgumentVisitor.run(context, var.getName(), var.getKey(),
                FunctionArgumentVisitor.VariableType.ARRAY,
                Tags.SEARCH_COLUMN_OR_FILTER_ARRAY_SET, true);
            // Every variable is still searched after a hit. found only keeps the first true
            // result.
            if (!found) {
              found = visitor.isFound();
            }
          }

          next = next.getParent();
        } while ((next instanceof Assignment || next instanceof VariableDeclarationFragment));
      }

      return found;
    }

    return false;
  }
}
