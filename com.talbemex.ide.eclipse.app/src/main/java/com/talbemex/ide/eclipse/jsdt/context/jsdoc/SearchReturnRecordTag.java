/*
 * Finds record names tied to a call's return value by running FunctionAndPropertyVisitor on the
 * call with the shared context.
 */
package com.talbemex.ide.eclipse.jsdt.context.jsdoc;

import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.visitor.AbstractContextVisitor;
import com.talbemex.ide.eclipse.jsdt.context.visitor.FunctionAndPropertyVisitor;

import java.util.Collections;
import java.util.Set;

import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;

public class SearchReturnRecordTag extends SearchJsDocTag implements ISearchJsDocTag {

  protected EclipseContextData context;

  public SearchReturnRecordTag(EclipseContextData context, FunctionInvocation node) {
    super(node);
    this.context = context;
  }

  @Override
  public Set<String> search() {
    AbstractContextVisitor visitor = FunctionAndPropertyVisitor.run(context, (FunctionInvocation) node, 0,
        false);

    // A null visitor yields an empty, immutable set instead of null.
    return visitor == null ? Collections.EMPTY_SET : visitor.getRecords();
  }

}
