/*
 * Decides whether the node under the cursor belongs to a search filter expression and, if it does,
 * marks the context as wanting either a filter operator or a filter term. checkIfFilterTerm first
 * classifies an array literal. lookup then matches the context's pattern string against the four
 * pattern sets to choose operator or term, and to tell an array held in a variable from one passed
 * inline. A variable is traced by FunctionArgumentVisitor to a call argument tagged
 * SEARCH_FILTER_EXPRESSION_SET, while an inline array is checked against the API tags of the
 * pattern's functions.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.core.api.SuiteScriptApiManager;
import com.talbemex.ide.core.api.Tags;
import com.talbemex.ide.core.context.data.FunctionData;
import com.talbemex.ide.eclipse.jsdt.context.BindingHelper;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.FilterExpressionHelper;
import com.talbemex.ide.eclipse.jsdt.context.Variable;
import com.talbemex.ide.eclipse.jsdt.context.visitor.AbstractContextVisitor;
import com.talbemex.ide.eclipse.jsdt.context.visitor.FunctionArgumentVisitor;
import com.talbemex.ide.eclipse.jsdt.context.visitor.VariableVisitor;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ArrayInitializer;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.EmptyExpression;
import org.eclipse.wst.jsdt.core.dom.FieldAccess;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.NumberLiteral;
import org.eclipse.wst.jsdt.core.dom.PrefixExpression;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.StringLiteral;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;

public class FilterExpressionLookup extends AbstractLookup {
  public static final String NUMBER = "Number"; //$NON-NLS-1$
  public static final String STRING = "String"; //$NON-NLS-1$
  /**
   * Ends a type name that denotes an array, so a name or field access typed String[] counts as a
   * nested array.
   */
  public static final String ARRAY_SUFFIX = "[]"; //$NON-NLS-1$
  /**
   * For a bare variable assignment the operator-or-term choice is deferred until the array the
   * variable reaches has been found.
   */
  public static final String VARIABLE_ASSIGNMENT = "v="; //$NON-NLS-1$

  /**
   * These patterns always select a term, whatever checkIfFilterTerm returned.
   */
  protected final static Set<String> SEARCH_FILTER_TERM_PATTERN = new HashSet<String>();
  static {
    SEARCH_FILTER_TERM_PATTERN.add("v=[[[");
  }
  protected final static Set<String> SEARCH_FILTER_TERM_INLINE_PATTERN = new HashSet<String>();
  static {
    SEARCH_FILTER_TERM_INLINE_PATTERN.add("f([[[");
    SEARCH_FILTER_TERM_INLINE_PATTERN.add("o.f([[[");
    SEARCH_FILTER_TERM_INLINE_PATTERN.add("v=f([[[");
  }
  /**
   * For these patterns the pattern alone does not settle operator versus term, so the result of
   * checkIfFilterTerm picks one; the INLINE sets cover arrays written straight into a call and
   * never set a variable.
   */
  protected final static Set<String> AMBIGIOUS_PATTERN = new HashSet<String>();
  static {
    AMBIGIOUS_PATTERN.add("v=[");
    AMBIGIOUS_PATTERN.add("v=[[");
  }
  protected final static Set<String> AMBIGIOUS_INLINE_PATTERN = new HashSet<String>();
  static {
    AMBIGIOUS_INLINE_PATTERN.add("f([[");
    AMBIGIOUS_INLINE_PATTERN.add("o.f([[");
    AMBIGIOUS_INLINE_PATTERN.add("v=f([[");
    AMBIGIOUS_INLINE_PATTERN.add("o.f([");
    AMBIGIOUS_INLINE_PATTERN.add("f([");
    AMBIGIOUS_INLINE_PATTERN.add("v=f([");
  }

  /**
   * Simple means an empty expression, a string or number literal, or any prefix operator on a
   * number literal such as -5; a call or object literal is not simple.
   */
  protected boolean isSimpleType(final Object value) {
    if (value instanceof EmptyExpression
      || value instanceof StringLiteral
      || value instanceof NumberLiteral
      || (value instanceof PrefixExpression && ((PrefixExpression) value).getOperand() instanceof NumberLiteral)) {
      return true;
    }
    return false;
  }

  /**
   * Only String and Number are simple; null or any other binding type name returns false.
   */
  protected boolean isSimpleType(final String type) {
    if (STRING.equals(type) || NUMBER.equals(type)) {
      return true;
    }
    return false;
  }

  /**
   * Returns true only when a filter expression context is confirmed; a node of another kind
   * returns false without touching the context.
   */
  @Override
  public boolean lookup(final EclipseContextData context) {
    // first determine general settings
    if (context.getNode() instanceof FunctionInvocation
      || context.getNode() instanceof ArrayInitializer
      || context.getNode() instanceof VariableDeclarationFragment
      || (context.getNode() instanceof Assignment && ContentAssistHelper.isAssignOp((Assignment) context
        .getNode()))) {
      // We need to get the operator pattern
      Boolean isTerm = checkIfFilterTerm(context.getNode());
      // checkIfFilterTerm gives false rather than null for a node that is not an array literal, so
      // such nodes still go on to pattern matching.
      if (isTerm != null) { // no simple array
        boolean found = false;
        boolean inline = false;
        Variable var = null;
        String pattern = context.getContextPattern().getPattern();
        // At most one branch runs. A pattern in none of the sets leaves var null and inline false,
        // so found stays false, and only the first pattern variable is ever traced.
        if (VARIABLE_ASSIGNMENT.equals(pattern)) {
          // assigned
          var =
            context.getContextPattern().getVariables().size() > 0 ? context.getContextPattern()
              .getVariables().get(0) : null;
        } else if (AMBIGIOUS_PATTERN.contains(pattern) && !isTerm) {
          var =
            context.getContextPattern().getVariables().size() > 0 ? context.getContextPattern()
              .getVariables().get(0) : null;
          FilterExpressionHelper.setSearchFilterOperator(context);
        } else if (AMBIGIOUS_INLINE_PATTERN.contains(pattern) && !isTerm) {
          inline = true;
          FilterExpressionHelper.setSearchFilterOperator(context);
        } else if ((AMBIGIOUS_PATTERN.contains(pattern) && isTerm)
          || SEARCH_FILTER_TERM_PATTERN.contains(pattern)) {
          var =
            context.getContextPattern().getVariables().size() > 0 ? context.getContextPattern()
              .getVariables().get(0) : null;
          FilterExpressionHelper.setSearchFilterTerm(context);
        } else if (AMBIGIOUS_INLINE_PATTERN.contains(pattern) && isTerm
          || SEARCH_FILTER_TERM_INLINE_PATTERN.contains(pattern)) {
          inline = true;
          FilterExpressionHelper.setSearchFilterTerm(context);
        }
        
        // found needs the visitor to report a function with isArrayFunction false.
        if (var != null) {
          FunctionArgumentVisitor visitor =
            (FunctionArgumentVisitor) FunctionArgumentVisitor.run(context, var.getName(), var.getKey(),
              FunctionArgumentVisitor.VariableType.ARRAY, Tags.SEARCH_FILTER_EXPRESSION_SET, true);
          found =
            visitor.getFunction() != null && !visitor.isArrayFunction();
          // Only a bare v= with collected array nodes is reclassified; any other case is rejected
          // only past three array nodes, so v= with none keeps found true.
          if (found) {
            // since we only found searchFilterExpressions, we just need to differentiate now between operator an term
            if (VARIABLE_ASSIGNMENT.equals(pattern)
              && visitor.getArrayNodes().size() > 0) {
              // The parent of the first collected array node is classified; for a term, that
              // node's index inside its array literal becomes the context's argument index.
              Boolean isVarTerm = checkIfFilterTerm(visitor.getArrayNodes().get(0).getParent());
              if (isVarTerm == null) {
                // no simple array
                found = false;
              }
              else if (isVarTerm) {
                FilterExpressionHelper.setSearchFilterTerm(context);
                // determine index
                Integer index =
                  ContentAssistHelper.getArrayInitializerArgumentIndex(visitor.getArrayNodes()
                    .get(0));
                if (index != null) {
                  context.setArgIndex(index);
                }
              } else {
                FilterExpressionHelper.setSearchFilterOperator(context);
              }
            } else if (visitor.getArrayNodes().size() > 3) {
              // there is not any other position, too much
              found = false;
            }
          }

        } else if (inline) {
          // lastly check if we use any search api where the parameter is tagged as search filter expression
          for (FunctionData fd : context.getContextPattern().getFunctions()) {
            // Each pattern function is tried: the cursor node's argument index in that call must
            // be tagged SEARCH_FILTER_EXPRESSION_SET, and several matching functions can each be
            // added.
            if (fd != null) {
              Integer index =
                ContentAssistHelper.getFunctionInlineArgumentIndex(context.getNode(),
                  fd.getObjectType(), fd.getName());
              if (index != null
                && SuiteScriptApiManager.getInstance().isArgumentTagged(fd.getObjectType(),
                  fd.getName(), index, Tags.SEARCH_FILTER_EXPRESSION_SET)) {
                // if field access object ref to other object
                if (fd.getObjectName() != null) {
                  // A call on a named object is decided by tracing the receiver variable, cast to
                  // SimpleName, and returns at once, so the current function is not cleared here
                  // even when nothing is found.
                  FunctionInvocation fi =
                    ContentAssistHelper.getFunctionNode(context.getNode(), fd.getObjectType(),
                      fd.getName());
                  Variable objectVar = new Variable((SimpleName) fi.getExpression());
                  AbstractContextVisitor visitor = VariableVisitor.run(context, objectVar);
                  return visitor.isFound();
                }
                context.addObjectFunction(fd);
                found = true;
              }
            }
          }

        }
        // A failed match leaves the context with no current function.
        if (!found) {
          context.setCurrentFunction(null);
        }
        return found;
      }
    }
    return false;
  }

  /**
   * Returns true for a term structure, false for an operator structure and null if the array
   * holds a value that is neither simple nor an array.
   */
  protected Boolean checkIfFilterTerm(final ASTNode node) {
    boolean isTerm = false;
    // A node that is not an array literal gives false. Scanning starts at term and stops at the
    // first element that is an array: a nested literal, or a name or field access whose type ends
    // in []. Examples: ["name","is","x"] gives true, [["a","is","b"],"and",["c","is","d"]] gives
    // false at its first element, [foo()] gives null, and [] gives true.
    if (node instanceof ArrayInitializer) {
      // find out if we haven an operator or a term structure. We don't have an array -> term.
      isTerm = true;
      ArrayInitializer arrayInitializer = (ArrayInitializer) node;

      for (Object element : arrayInitializer.expressions()) {
        if (element instanceof ArrayInitializer) {
          isTerm = false;
          break;
        } else if (element instanceof SimpleName) {
          Variable variable = new Variable((SimpleName) element);
          if (variable.getType() != null && variable.getType().endsWith(ARRAY_SUFFIX)) {
            isTerm = false;
            break;
          }
        } else if (element instanceof FieldAccess) { // check if string field access
          String type = BindingHelper.getObjectType((FieldAccess) element);
          if (type != null && type.endsWith(ARRAY_SUFFIX)) {
            isTerm = false;
            break;
          } else if (!this.isSimpleType(type)) {
            return null;
          }
        } else if (!this.isSimpleType(element)) {
          return null;
        }
      }
    }
    return isTerm;
  }
}
