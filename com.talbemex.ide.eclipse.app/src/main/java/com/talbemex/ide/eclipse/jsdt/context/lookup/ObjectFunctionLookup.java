/*
 * Handles a method call on a plain variable, such as rec.getValue(). The call becomes the current
 * function, and VariableVisitor traces the receiver variable using the function's object type.
 * True is returned whenever the node has this shape, whatever the visitor finds.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.Variable;
import com.talbemex.ide.eclipse.jsdt.context.visitor.VariableVisitor;

import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.SimpleName;

public class ObjectFunctionLookup extends AbstractLookup {

  @Override
  public boolean lookup(final EclipseContextData context) {
    if (context.getNode() instanceof FunctionInvocation
      && ((FunctionInvocation) context.getNode()).getExpression() instanceof SimpleName) {
      FunctionInvocation currentFunction = (FunctionInvocation) context.getNode();
      FunctionData fd =
        ContentAssistHelper.createFunctionValue(currentFunction);
      if (fd != null) {
        context.setCurrentFunction(fd);
        // The receiver's name, binding key, start and length are all passed on to the visitor.
        Variable var = new Variable((SimpleName)currentFunction.getExpression());
        if (var != null && var.getName() != null) {
          // object function means we have the object
          VariableVisitor.run(context, var.getName(), var.getKey(), fd.getObjectType(), var.getStart(), var.getLength());
        }
      }
      return true;
    }
    return false;
  }
}
