/*
 * Handles a constructor call written as an element of an array literal that is itself a call
 * argument, as in s.create([new X()]). The constructor becomes the current function with object
 * type _global_. The enclosing call's receiver type and method name, together with the node's
 * inline argument index, are then checked against the API tags for
 * SEARCH_COLUMN_OR_FILTER_ARRAY_SET.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.api.SuiteScriptApiManager;
import com.talbemex.ide.core.api.Tags;
import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.BindingHelper;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.Variable;
import com.talbemex.ide.eclipse.jsdt.context.visitor.AbstractContextVisitor;
import com.talbemex.ide.eclipse.jsdt.context.visitor.VariableVisitor;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ArrayInitializer;
import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.SimpleName;

public class InlineSearchFilterColumnArrayLookup extends AbstractLookup {
  @Override
  public boolean lookup(final EclipseContextData context) {
    ASTNode parent = context.getNode().getParent();
    if (parent.getParent() instanceof FunctionInvocation && context.getNode() instanceof ClassInstanceCreation && parent instanceof ArrayInitializer) {
      ClassInstanceCreation current = (ClassInstanceCreation) context.getNode();
      FunctionData fd = ContentAssistHelper.createFunctionValue(current);
      if (fd != null) {
        context.setCurrentFunction(fd);
        context.getCurrentFunction().setObjectType("_global_");
        // now get the ref function
        FunctionInvocation f = (FunctionInvocation)parent.getParent();
        if (f.getName() != null) {
          // now check if tagged
          String type =  BindingHelper.getObjectType(f.getExpression());
          String method = f.getName().getFullyQualifiedName();
          Integer index = ContentAssistHelper.getFunctionInlineArgumentIndex(context.getNode(), type, method);
          if (index != null && SuiteScriptApiManager.getInstance().isArgumentTagged(type, method, index, Tags.SEARCH_COLUMN_OR_FILTER_ARRAY_SET)) {
            // For a receiver that is a plain variable, the VariableVisitor result decides the
            // lookup; any other receiver adds the enclosing call as an object function and
            // succeeds.
            if (f.getExpression() instanceof SimpleName) {
              Variable var = new Variable((SimpleName)f.getExpression());
              AbstractContextVisitor visitor = VariableVisitor.run(context, var);
              return visitor.isFound();
            }
            context.addObjectFunction(ContentAssistHelper.createFunctionValue(f));
            return true;
          }
        }
      }
    }
    return false;
  }
}
