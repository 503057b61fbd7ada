/*
 * Base for AST visitors that collect nodes and string records matching a target variable name and
 * binding key. The search widens from the current unit's tree to library files, then to units
 * found by code select. A visitor counts as found when either collection is non-empty. When a
 * search runs a different visitor, that visitor's nodes and records are merged into this one.
 * Around each other-file visit, the element's unit is pushed on the context's unit stack and
 * popped afterwards.
 */
package com.talbemex.ide.eclipse.jsdt.context.visitor;

import com.talbemex.ide.core.context.data.AbstractContextData;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.status.ReportStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.wst.jsdt.core.ICodeAssist;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;

public abstract class AbstractContextVisitor extends AbstractVisitor {

  /**
   * Both collections are synchronized wrappers; the nodes list keeps duplicates, while records
   * holds each string once.
   */
  protected List<ASTNode>   nodes      = Collections.synchronizedList(new ArrayList<ASTNode>());
  protected Set<String>     records    = Collections.synchronizedSet(new HashSet<String>());
  /**
   * origName and origKey are set only through setName and setKey, never by the constructor.
   */
  protected String          origName;

  protected String          origKey;
  protected String          name;

  protected String          key;

  protected EclipseContextData context;

  public AbstractContextVisitor(EclipseContextData context, String name, String key) {
    super();
    this.context = context;
    this.name = name;
    this.key = key;
  }

  public Set<String> getRecords() {
    return records;
  }

  public void setName(String name) {
    this.origName = this.name = name;
  }

  public List<ASTNode> getNodes() {
    return nodes;
  }

  public void setKey(String key) {
    this.origKey = this.key = key;
  }

  public AbstractContextData getContext() {
    return context;
  }

  public void setContext(EclipseContextData context) {
    this.context = context;
  }

  /**
   * Compares the argument's toString with name and its resolved binding key with key; an index
   * past the argument list yields null and so no match, while a null name or key here throws.
   */
  public boolean matchesTargetArgument(FunctionInvocation func, int index, String name, String key) {
    if (name.equals(getArgument(func.arguments(), index)) && key.equals(getArgumentKey(func.arguments(), index))) {
      return true;
    }
    return false;
  }

  public boolean matchesNameKey(String nodeName, String nodeKey) {
    // The name must be equal. The key matches when both keys are equal or when either is null, so
    // a null key reduces the match to the name alone: with name "a" and key null, ("a", "K1")
    // matches, while key "K1" rejects ("a", "K2").
    if (name != null && name.equals(nodeName) && (key != null && key.equals(nodeKey) || key == null || nodeKey == null)) {
      return true;
    }
    return false;
  }

  /**
   * Matches by name and key; visitors that know the variable's type also compare the type.
   */
  public boolean matchesNameKeyType(String nodeName, String nodeKey, String nodeType) {
    return matchesNameKey(nodeName, nodeKey);
  }

  /**
   * The result is the visitor's found state, which for this visitor also counts anything collected
   * before this call.
   */
  protected boolean searchTree(ASTNode root, AbstractContextVisitor visitor) {
    root.accept(visitor);
    if (this != visitor) {
      nodes.addAll(visitor.getNodes());
      records.addAll(visitor.getRecords());
    }
    return visitor.isFound();
  }

  public boolean searchLibraries(AbstractContextVisitor visitor) {
    // Runs only when libraries are set and the mode is at least SEARCH_LIBRARIES; each library
    // path is resolved in the project of the unit on top of the context's unit stack.
    if (context.getLibraries() != null && context.getMode().value >= AbstractContextData.SearchMode.SEARCH_LIBRARIES.value) {
      IProject project = context.getUnits().peek().getJavaScriptProject().getProject();

      for (String lib : context.getLibraries()) {
        IFile file = project.getFile(lib);
        if (file.exists()) {
          IJavaScriptUnit unit = (IJavaScriptUnit) JavaScriptCore.create(file);
          if (unit != null) {
            ASTNode root = ContentAssistHelper.createAST(unit, 8);
            String key = visitor.getKey();
            // With the key null, matchesNameKey accepts any node key, so library matches go by
            // name alone; the finally block restores the key even if the visit throws.
            visitor.setKey(null);
            try {
              if (searchTree(root, visitor)) {
                if (this != visitor) {
                  nodes.addAll(visitor.getNodes());
                  records.addAll(visitor.getRecords());
                }
                // The first library that yields a match stops the loop.
                break;
              }
            } finally {
              visitor.setKey(key);
            }
          }
        }
      }
      return visitor.isFound();
    }
    return false;

  }

  private void searchOtherFiles(AbstractContextVisitor visitor, int start, int len) {

    try {
      // Requires mode SEARCH_ALL or higher; codeSelect on the top unit returns the elements at
      // start and len, and each element's unit tree is visited.
      if (context.getMode().value >= AbstractContextData.SearchMode.SEARCH_ALL.value) {

        ICodeAssist codeAssist = (ICodeAssist) context.getUnits().peek();
        if (codeAssist != null) {
          IJavaScriptElement[] els = codeAssist.codeSelect(start, len);
          if (els != null) {
            for (IJavaScriptElement el : els) {

              IJavaScriptUnit unit = ContentAssistHelper.getUnit(el);
              // Pushing the unit lets code run during the visit see it as the current unit;
              // finally pops it even when parsing or visiting fails.
              context.getUnits().push(unit);
              try {
                ASTNode srcTree = ContentAssistHelper.getAST(unit, 8);

                if (srcTree != null) {
                  srcTree.accept(visitor);
                }
              } finally {
                context.getUnits().pop();
              }
            }
          }
        }
      }

    } catch (JavaScriptModelException e) {
      // Model errors are reported and end this tier without propagating.
      ReportStatus.error(e);
    }
  }

  /**
   * Tries the whole tree of the current node, then libraries, then other files, each only if the
   * previous found nothing; start and length are unboxed for the last tier, so nulls throw once it
   * is reached.
   */
  protected void searchAll(AbstractContextVisitor visitor, Integer start, Integer length) {
    context.getNode().getRoot().accept(visitor);
    if (!visitor.isFound()) {
      if (!searchLibraries(visitor)) {
        searchOtherFiles(visitor, start, length);
      }
    }
    if (this != visitor) {
      nodes.addAll(visitor.getNodes());
      records.addAll(visitor.getRecords());
    }
  }

  public String getName() {
    return name;
  }

  public String getKey() {
    return key;
  }

  /**
   * There is no separate flag: any collected node or record makes this true, however it was added.
   */
  public boolean isFound() {
    if (nodes.size() > 0 || records.size() > 0) {
      return true;
    }
    return false;
  }
}
