/*
 * Collects record tag values documented for one function parameter. The parameter's parent must be
 * a function declaration. The doc is then taken from wherever it is attached: the object literal
 * field for "key: function(p)", the expression statement for "a.b = function(p);", or the
 * declaration itself in every other case.
 */
package com.talbemex.ide.eclipse.jsdt.context.jsdoc;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.ExpressionStatement;
import org.eclipse.wst.jsdt.core.dom.FunctionDeclaration;
import org.eclipse.wst.jsdt.core.dom.FunctionExpression;
import org.eclipse.wst.jsdt.core.dom.JSdoc;
import org.eclipse.wst.jsdt.core.dom.ObjectLiteralField;
import org.eclipse.wst.jsdt.core.dom.SingleVariableDeclaration;

public class SearchParamRecordJsDocTag extends SearchJsDocTag implements ISearchJsDocTag {

  protected String name;

  public SearchParamRecordJsDocTag(SingleVariableDeclaration node, String name) {
    super(node);
    this.name = name;
  }

  @Override
  public Set<String> search() {
    FunctionDeclaration fd;
    JSdoc jsdoc;
    Set<String> records = new HashSet<String>();

    // Any other parent yields an empty set.
    if (node.getParent() instanceof FunctionDeclaration) {
      fd = (FunctionDeclaration) node.getParent();
      if (fd.getParent() instanceof FunctionExpression
          && fd.getParent().getParent() instanceof ObjectLiteralField) {
        jsdoc = getJSDocFromCommentList(fd.getParent().getParent());
        // The comment-list lookup returns null when no doc comment starts at that node, so that
        // case adds nothing.
        if (jsdoc != null) {
          records.addAll(getParamRecordTag(jsdoc, name));
        }
      } else if (fd.getParent() instanceof FunctionExpression
          && fd.getParent().getParent() instanceof Assignment
          && fd.getParent().getParent().getParent() instanceof ExpressionStatement) {
        jsdoc = getJSDocFromCommentList(fd.getParent().getParent().getParent());
        if (jsdoc != null) {
          records.addAll(getParamRecordTag(jsdoc, name));
        }
      } else {
        // A declaration without a doc passes null, which getTag turns into an empty set.
        records.addAll(getParamRecordTag(fd.getJavadoc(), name));
      }
    }

    return records;
  }
}
