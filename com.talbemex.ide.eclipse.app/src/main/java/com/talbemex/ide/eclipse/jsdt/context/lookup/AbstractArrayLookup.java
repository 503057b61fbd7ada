/*
 * Shared lookup that uses the context pattern string to decide which API function and argument the
 * array at the cursor belongs to. For array-variable patterns it follows the first variable
 * through FunctionArgumentVisitor to the call it is passed to. For the inline pattern it checks
 * the argument position in the call directly. A match is written into the context's current
 * function and argument index.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.api.SuiteScriptApiManager;
import com.talbemex.ide.core.context.IContextLookup;
import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.Variable;
import com.talbemex.ide.eclipse.jsdt.context.visitor.FunctionArgumentVisitor;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractArrayLookup implements IContextLookup<EclipseContextData> {
  public static final String INLINE = "f([";
  protected static final Set<String> ARRAY_PATTERN = new HashSet<String>();

  static {
    ARRAY_PATTERN.add("v=[");
    ARRAY_PATTERN.add("o.push(");
    ARRAY_PATTERN.add("a=");
    ARRAY_PATTERN.add("v=o.concat([");
  }

  /**
   * Protected so that subclasses can run it with the tag set they accept. Returns true only when a
   * function was set.
   */
  protected boolean lookup(EclipseContextData context, Set<String> tags) {
    String pattern = context.getContextPattern().getPattern();
    Variable var;

    if (ARRAY_PATTERN.contains(pattern)) {
      // array variable patterns
      var =
          context.getContextPattern().getVariables().size() > 0 ? context.getContextPattern()
              .getVariables()
              .get(0)
              : null;
      if (var != null) {
        FunctionArgumentVisitor visitor = (FunctionArgumentVisitor) FunctionArgumentVisitor.run(context, var.getName(),
            var.getKey(), FunctionArgumentVisitor.VariableType.ARRAY, tags, true);

        // The argument index is set only when the visitor resolved a specific argument. The
        // function alone already counts as a match.
        if (visitor.getFunction() != null) {
          context.setCurrentFunction(ContentAssistHelper.createFunctionValue(visitor.getMatchedNode()));
          if (visitor.getArgument() != null) {
            context.setArgIndex(visitor.getArgument().getIndex());
          }

          return true;
        }
      }
    } else if (INLINE.equals(pattern) && context.getContextPattern().getFunctions().size() > 0) {
      // inline
      FunctionData fd = context.getContextPattern().getFunctions().get(0);
      // The match also requires the argument at this index to be tagged, for the function's object
      // type, with one of the given tags.
      Integer index = ContentAssistHelper.getFunctionInlineArgumentIndex(context.getNode(),
          fd.getObjectType(),
          fd.getName());
      if (index != null && SuiteScriptApiManager.getInstance().isArgumentTagged(fd.getObjectType(), fd.getName(), index, tags)) {
        context.setCurrentFunction(fd);
        context.setArgIndex(index);
        return true;
      }
    }

    return false;
  }
}
