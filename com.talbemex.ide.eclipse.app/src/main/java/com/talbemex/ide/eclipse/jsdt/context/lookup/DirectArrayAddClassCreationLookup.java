/*
 * Handles a constructor call passed directly as an argument to a method called on a simple-name
 * receiver, as in "a.push(new A())". The constructor becomes the current global function, and the
 * receiver's type then decides the follow-up. When the receiver is an untyped array being pushed
 * to, FunctionArgumentVisitor traces it to where it is used. When the argument at this position is
 * tagged for search columns or filters, VariableVisitor traces the receiver instead.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.api.SuiteScriptApiManager;
import com.talbemex.ide.core.api.Tags;
import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.Variable;
import com.talbemex.ide.eclipse.jsdt.context.visitor.FunctionArgumentVisitor;
import com.talbemex.ide.eclipse.jsdt.context.visitor.VariableVisitor;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.SimpleName;

/**
 * a.push(new A());
 */
public class DirectArrayAddClassCreationLookup extends AbstractLookup {

  @Override
  public boolean lookup(EclipseContextData context) {
    ASTNode parent = context.getNode().getParent();
    if (context.getNode() instanceof ClassInstanceCreation && parent instanceof FunctionInvocation) {
      ClassInstanceCreation current = (ClassInstanceCreation) context.getNode();
      FunctionData fd = ContentAssistHelper.createFunctionValue(current);

      if (fd != null) {
        context.setCurrentFunction(fd);
        context.getCurrentFunction().setObjectType("_global_");

        FunctionInvocation f = (FunctionInvocation) current.getParent();
        // A receiver that is not a simple name, such as "x.y.push(new A())" or a bare function
        // call, gives false.
        if (f.getExpression() instanceof SimpleName) {
          String method = f.getName().getFullyQualifiedName();
          Variable var = new Variable((SimpleName) f.getExpression());
          Integer index = ContentAssistHelper.getFunctionInlineArgumentIndex(current, var.getType(), method);

          // "any" and "any[]" receivers are treated as plain arrays only for push. Other methods
          // on them fall through to the tag check.
          if (("any".equals(var.getType()) || "any[]".equals(var.getType())) && "push".equals(method)) {
            FunctionArgumentVisitor.run(context, var.getName(), var.getKey(), FunctionArgumentVisitor.VariableType.ARRAY,
                Tags.SEARCH_COLUMN_OR_FILTER_ARRAY_SET, true);
          } else if (SuiteScriptApiManager.getInstance().isArgumentTagged(var.getType(), method, index,
              Tags.SEARCH_COLUMN_OR_FILTER_SET)) {
            VariableVisitor.run(context, var);
          }

          // Returns true whenever the receiver is a simple name, even if neither branch ran.
          return true;
        }
      }
    }

    return false;
  }
}
