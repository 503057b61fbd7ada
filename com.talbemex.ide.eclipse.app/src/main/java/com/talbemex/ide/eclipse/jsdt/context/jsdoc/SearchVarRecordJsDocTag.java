/*
 * Collects record tag values from the doc comment of the variable declaration statement that
 * directly contains node.
 */
package com.talbemex.ide.eclipse.jsdt.context.jsdoc;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationStatement;

public class SearchVarRecordJsDocTag extends SearchJsDocTag implements ISearchJsDocTag {

  public SearchVarRecordJsDocTag(ASTNode node) {
    super(node);
  }

  @Override
  public Set<String> search() {
    ASTNode p;
    VariableDeclarationStatement st;
    Set<String> records = new HashSet<String>();

    // Only the direct parent is checked. Any other parent, or none, yields an empty set.
    p = node.getParent();
    // 60: variable declaration statement node type
    if (p != null && p.getNodeType() == 60) {
      st = (VariableDeclarationStatement) p;
      records.addAll(getVarRecordTag(st.getJavadoc()));
    }

    return records;
  }
}
