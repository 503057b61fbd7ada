/*
 * Resolves a call without a receiver, such as foo(x), as a global function and succeeds only when
 * its JsDoc names records it applies to, which are added to the context. The current function
 * stays set with object type _global_ even when false is returned.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.jsdoc.SearchFunctionAppliedToRecordJsDocTag;

import java.util.Set;

import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;

public class GlobalFunctionLookup extends AbstractLookup {
  @Override
  public boolean lookup(final EclipseContextData context) {
    if (context.getNode() instanceof FunctionInvocation
      && ((FunctionInvocation) context.getNode()).getExpression() == null) {
      FunctionInvocation currentFunction = (FunctionInvocation) context.getNode();
      FunctionData fd =
        ContentAssistHelper.createFunctionValue(currentFunction);
      if (fd != null) {
        context.setCurrentFunction(fd);
        context.getCurrentFunction().setObjectType("_global_");
        // A null or empty set means there are no applied-to records, so the lookup fails.
        Set<String> appliedToRecords = new SearchFunctionAppliedToRecordJsDocTag(currentFunction).search();
        if (appliedToRecords != null && appliedToRecords.size() > 0) {
          context.addRecords(appliedToRecords);
          return true;
        }
      }
    }
    return false;
  }
}
