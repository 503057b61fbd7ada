/*
 * Handles a constructor call assigned into an array element, as in cols[0] = new X(...). The
 * constructor becomes the current function with object type _global_, and the array variable is
 * traced with FunctionArgumentVisitor toward a call argument tagged
 * SEARCH_COLUMN_OR_FILTER_ARRAY_SET.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.api.Tags;
import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.BindingHelper;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.visitor.FunctionArgumentVisitor;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ArrayAccess;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;

public class IndexedArrayAddClassCreationLookup extends AbstractLookup  {
  @Override
  public boolean lookup(EclipseContextData context) {
    ASTNode parent = context.getNode().getParent();
    // Once the node shape matches, true is returned even when no function value could be created;
    // the visitor's result is not checked.
    if (context.getNode() instanceof ClassInstanceCreation && parent instanceof Assignment
      && ContentAssistHelper.isAssignOp((Assignment) parent)
      && ((Assignment) parent).getLeftHandSide() instanceof ArrayAccess) {
      ClassInstanceCreation current = (ClassInstanceCreation) context.getNode();

      FunctionData fd = ContentAssistHelper.createFunctionValue(current);
      if (fd != null) {
        context.setCurrentFunction(fd);
        context.getCurrentFunction().setObjectType("_global_");
        // Same node as parent above, already checked to be an Assignment.
        Assignment assignment = (Assignment)current.getParent();
        ArrayAccess arrayAccess = (ArrayAccess)assignment.getLeftHandSide();
        // The array expression's source text is used as the variable name, e.g. cols for cols[0],
        // and its binding key identifies the variable.
        String variableName = arrayAccess.getArray().toString();
        String variableKey = BindingHelper.getKey(arrayAccess.getArray());
        FunctionArgumentVisitor.run(context, variableName, variableKey, FunctionArgumentVisitor.VariableType.ARRAY, Tags.SEARCH_COLUMN_OR_FILTER_ARRAY_SET, true);
      }
      return true;
    }
    return false;
  }
}
