/*
 * Handles a call made on the result of another call, as in "x.y().z()". z becomes the current
 * function and y is added as an object function. Record names from the return-record search on z
 * are added to the context records.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.jsdoc.SearchReturnRecordTag;

import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;

/**
 * x.y().z();
 */
public class ChainedFunctionLookup extends AbstractLookup {

  @Override
  public boolean lookup(EclipseContextData context) {
    if (context.getNode() instanceof FunctionInvocation
        && ((FunctionInvocation) context.getNode()).getExpression() instanceof FunctionInvocation) {
      FunctionInvocation currentFunction = (FunctionInvocation) context.getNode();
      FunctionData fd = ContentAssistHelper.createFunctionValue(currentFunction);

      if (fd != null) {
        context.setCurrentFunction(fd);

        FunctionInvocation fi = (FunctionInvocation) currentFunction.getExpression();
        context.addObjectFunction(ContentAssistHelper.createFunctionValue(fi));
        context.getRecords().addAll(new SearchReturnRecordTag(context, currentFunction).search());
      }

      // Returns true once the shape matches, even when no function data could be built, in which
      // case nothing is set.
      return true;
    }

    return false;
  }

}
