/*
 * Treats any constructor call "new X(...)" as a call to a global function X and makes it the
 * context's current function.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;

import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;

public class ClassCreationLookup extends AbstractLookup {

  @Override
  public boolean lookup(EclipseContextData context) {
    if (context.getNode() instanceof ClassInstanceCreation) {
      ClassInstanceCreation current = (ClassInstanceCreation) context.getNode();
      FunctionData fd = ContentAssistHelper.createFunctionValue(current);

      // Returns false when no function data can be built, and leaves the context unchanged.
      if (fd != null) {
        context.setCurrentFunction(fd);
        context.getCurrentFunction().setObjectType("_global_");
        return true;
      }
    }

    return false;
  }
}
