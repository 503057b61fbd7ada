/*
 * Collects the applied-to-record tag values from the JSDoc of the function that encloses a call.
 * It does so only when the called name is a global function that the SuiteScript API manager tags
 * with Tags.JSDOC_SET. The result comes back as a set, so duplicate values collapse to one.
 */
package com.talbemex.ide.eclipse.jsdt.context.jsdoc;

import com.talbemex.ide.core.api.SuiteScriptApiManager;
import com.talbemex.ide.core.api.Tags;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.wst.jsdt.core.dom.FunctionDeclaration;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;

public class SearchFunctionAppliedToRecordJsDocTag extends SearchJsDocTag {

  public SearchFunctionAppliedToRecordJsDocTag(FunctionInvocation node) {
    super(node);
  }

  public Set<String> search() {
    Set<String> records = new HashSet<String>();
    FunctionInvocation fi = (FunctionInvocation) node;

    // A call without a name, or a call to a function outside that tag set, returns an empty set.
    if (fi.getName() != null
        && SuiteScriptApiManager.getInstance()
            .isFunctionTagged(
                "_global_", fi.getName().getFullyQualifiedName(), Tags.JSDOC_SET)) {
      // 31: enclosing function declaration node type
      FunctionDeclaration f =
          (FunctionDeclaration)
              ContentAssistHelper.getContainingNode(
                  fi,
                  31);
      // Without an enclosing function declaration there is no doc to read, so the set stays empty.
      if (f != null) {
        records.addAll(getAppliedToRecordTag(f.getJavadoc()));
      }
    }

    return records;
  }
}
