/*
 * Reads record-related tag values from JSDoc comments in the JSDT DOM. getTag scans a comment's
 * tags in order and, depending on the search type, collects matching tag text from anywhere in the
 * comment, only after a matching @param, or only after a @return. The static getters fix the tag
 * and the type, and subclasses start from node.
 */
package com.talbemex.ide.eclipse.jsdt.context.jsdoc;

import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.axis.utils.StringUtils;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.Comment;
import org.eclipse.wst.jsdt.core.dom.JSdoc;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.TagElement;
import org.eclipse.wst.jsdt.core.dom.TextElement;

public class SearchJsDocTag {
  /**
   * Search types for getTag, which decide which tags start a collecting run.
   */
  public static final int PARAM = 0;
  public static final int RETURN = 1;
  public static final int VAR = 2;
  public static final int FUNCTION = 3;
  protected ASTNode node;

  public SearchJsDocTag(ASTNode node) {
    this.node = node;
  }

  /**
   * Strips only spaces and asterisks from both ends, so " * customer * " becomes "customer" and
   * "**" becomes empty. An empty value is returned as given.
   */
  protected static String trimComments(String value) {
    int start, end, len;
    if (!StringUtils.isEmpty(value)) {
      len = value.length();
      start = 0;
      end = len - 1;

      while (start < len && (value.charAt(start) == ' ' || value.charAt(start) == '*')) {
        ++start;
      }

      while (end >= start && (value.charAt(end) == ' ' || value.charAt(end) == '*')) {
        --end;
      }

      return value.substring(start, end + 1);
    }

    return value;
  }

  @SuppressWarnings("unchecked")
  protected static Set<String> getTag(JSdoc doc, String tag, int type, String name) {
    TagElement el;
    TextElement te;
    String s;
    Set<String> list = new HashSet<String>();

    if (doc != null && doc.isDocComment()) {
      /* get all tags */
      Iterator<TagElement> tags = doc.tags().listIterator();
      Iterator<TextElement> i;
      // start stays true while the following tags belong to the matched @param or @return. Any
      // unrelated tag clears it.
      boolean start = false;

      while (tags.hasNext()) {
        el = tags.next();

        // For RETURN, "@returns x @record a @record b" gives both names, because collecting leaves
        // start set. "@returns x @see y @record a" gives none.
        if (type == RETURN
            && (JsDocTag.RETURNS.tag.equalsIgnoreCase(el.getTagName())
                || JsDocTag.RETURN.tag.equalsIgnoreCase(el.getTagName()))) {
          start = true;
        } else if (type == PARAM && JsDocTag.PARAM.tag.equalsIgnoreCase(el.getTagName())) {
          start = false;
          i = el.fragments().iterator();
          if (i.hasNext()) {
            Object o = i.next();
            if (o instanceof SimpleName) {
              if (name.equals(((SimpleName) o).getFullyQualifiedName())) {
                start = true;
              }
            }
          }
        } else if ((start || type == FUNCTION || type == VAR) && tag.equalsIgnoreCase(el.getTagName())) {
          i = el.fragments().iterator();
          while (i.hasNext()) {
            te = i.next();
            s = trimComments(te.getText());
            if (!StringUtils.isEmpty(s)) {
              list.add(s);
            }
          }
        } else {
          start = false;
        }
      }
    }

    return list;
  }

  public static Set<String> getVarRecordTag(JSdoc doc) {
    return getTag(doc, com.talbemex.ide.core.context.NetSuiteJsDocTag.RECORD.tag, VAR, null);
  }

  public static Set<String> getParamRecordTag(JSdoc doc, String name) {
    return getTag(doc, com.talbemex.ide.core.context.NetSuiteJsDocTag.RECORD.tag, PARAM, name);
  }

  public static Set<String> getReturnRecordTag(JSdoc doc) {
    return getTag(doc, com.talbemex.ide.core.context.NetSuiteJsDocTag.RECORD.tag, RETURN, null);
  }

  public static Set<String> getAppliedToRecordTag(JSdoc doc) {
    return getTag(doc, com.talbemex.ide.core.context.NetSuiteJsDocTag.APPLIED_TO_RECORD.tag, FUNCTION, null);
  }

  public static Set<String> getNScriptTypeTag(JSdoc doc) {
    return getTag(doc, com.talbemex.ide.core.context.NetSuiteJsDocTag.NSCRIPTTYPE.tag, FUNCTION, null);
  }

  /**
   * Returns the doc comment whose start equals the node's extended start position in the enclosing
   * unit. That position includes leading comments, so an outer node can supply the doc. Returns
   * null when no comment matches.
   */
  @SuppressWarnings("unchecked")
  public static JSdoc getJSDocFromCommentList(ASTNode node) {
    // 15: enclosing script unit node type
    JavaScriptUnit unit = (JavaScriptUnit) ContentAssistHelper.getContainingNode(node,
        15);

    List<Comment> lst = unit.getCommentList();
    Comment c;

    for (int i = 0; i < lst.size(); i++) {
      c = lst.get(i);
      if (c.isDocComment() && c.getStartPosition() == unit.getExtendedStartPosition(node)) {
        return (JSdoc) c;
      }
    }

    return null;
  }
}
