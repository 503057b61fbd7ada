/*
 * Handles a method call whose receiver is a field access, as in a.b.c(), making it the current
 * function and passing the call to FunctionAndPropertyVisitor with the arguments 1 and true. True
 * is returned whenever the node has this shape, even if no function value could be created.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.visitor.FunctionAndPropertyVisitor;

import org.eclipse.wst.jsdt.core.dom.FieldAccess;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;

public class ObjectPropertyLookup  extends AbstractLookup {

  @Override
  public boolean lookup(final EclipseContextData context) {
    if (context.getNode() instanceof FunctionInvocation
      && ((FunctionInvocation) context.getNode()).getExpression() instanceof FieldAccess) {
      FunctionInvocation currentFunction = (FunctionInvocation) context.getNode();
      FunctionData fd =
        ContentAssistHelper.createFunctionValue(currentFunction);
      if (fd != null) {
        context.setCurrentFunction(fd);
        // dynamic function means we have a field
        FunctionAndPropertyVisitor.run(context, currentFunction, 1, true);
      }
      return true;
    }
    return false;
  }


}
