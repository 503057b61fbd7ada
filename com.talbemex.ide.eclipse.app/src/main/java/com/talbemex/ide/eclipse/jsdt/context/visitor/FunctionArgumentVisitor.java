/*
 * Finds where a tracked JavaScript variable, matched by name and binding key, is passed as an
 * argument to a known API function, and records that function and argument so callers learn what
 * the variable holds. Function calls, constructor calls and array literals feed process(). Aliases
 * such as `var b = a;` or `x[i] = a;` start a child visitor for the new name through
 * searchSimpleName, and searchTree copies the child's findings back. Once done is set, every visit
 * returns false to stop descending. run() reuses a queued visitor when one is returned, otherwise
 * walks the tree from the context root and pushes the results into the context.
 */
package com.talbemex.ide.eclipse.jsdt.context.visitor;

import com.talbemex.ide.core.api.SuiteScriptApiManager;
import com.talbemex.ide.core.api.data.SuiteScriptFunction;
import com.talbemex.ide.core.api.data.SuiteScriptFunctionArgument;
import com.talbemex.ide.eclipse.jsdt.context.BindingHelper;
import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.Variable;
import com.talbemex.ide.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ArrayAccess;
import org.eclipse.wst.jsdt.core.dom.ArrayInitializer;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.ClassInstanceCreation;
import org.eclipse.wst.jsdt.core.dom.Expression;
import org.eclipse.wst.jsdt.core.dom.FunctionInvocation;
import org.eclipse.wst.jsdt.core.dom.InfixExpression;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;

/**
 * This visitor visits all functions where the variable is being used and checks
 * to see if the method signature matches to determine multi-dimensional array
 * variables
 */
@SuppressWarnings("unchecked")
public class FunctionArgumentVisitor extends AbstractContextVisitor {

  /**
   * Kind of value the tracked variable is expected to hold; in the visits shown only STRING
   * changes behaviour, by ending the search on string concatenation.
   */
  public static enum VariableType {
    STRING, ARRAY, OBJECT
  }

  /**
   * Depth cap for alias chasing. level is raised before the check, so the top visitor can start
   * child visitors at levels 1 to 4, and the fifth nested alias is not followed.
   */
  public static final int MAX_LEVELS = 5;
  /**
   * Method name whose call on the right-hand side of an assignment to a tracked STRING variable
   * ends the search.
   */
  public static final String CONCAT = "concat";
  /**
   * If true, include the current function that the visitor is looking at the
   * ASTNode list
   */
  protected boolean includeCurrentFunction;
  /**
   * Tags an API argument must carry; null accepts any argument at the matched position, while a
   * non-null set rejects arguments whose own tags are null.
   */
  protected Set<String> tags;
  /**
   * Set together with function and argument on the first tag match, or copied up from a child
   * visitor in searchTree.
   */
  protected ASTNode matchedNode;
  protected SuiteScriptFunction function;
  protected SuiteScriptFunctionArgument argument;
  protected VariableType variableType; // what type of variable to look for
  /**
   * Argument nodes passed to array methods, plus each matching name in an array literal followed
   * by its enclosing ArrayInitializers, innermost first.
   */
  protected List<ASTNode> arrayNodes = new ArrayList<ASTNode>();
  protected boolean arrayFunction; // if true, if this is part of the array
                                   // methods to execute
  protected boolean done; // if true, the visitor is done
  /**
   * Static, so it counts nesting across all visitors in a chain of child visitors rather than per
   * instance.
   */
  protected static int level;

  public FunctionArgumentVisitor(EclipseContextData context, String name,
      String key, VariableType variableType, Set<String> tags,
      boolean includeCurrentFunction) {
    super(context, name, key);
    this.variableType = variableType;
    this.tags = tags;
    this.includeCurrentFunction = includeCurrentFunction;
    Log.debug(
        "class={0} name={1} key={2} type={3} tags={4} current function={5}",
        new Object[] { getClass().getName(), name, key, variableType.name(),
            tags, includeCurrentFunction });
  }

  /**
   * Follows an alias: when sn names a different variable, a fresh visitor for that name searches
   * the whole tree from sn's root. A name and key equal to the tracked ones are skipped, so the
   * visitor does not restart on itself.
   */
  protected void searchSimpleName(SimpleName sn) {
    String variableName = sn.getFullyQualifiedName();
    String variableKey = BindingHelper.getKey(sn);
    if (variableName != null && !matchesNameKey(variableName, variableKey)) { // ensure
                                                                              // that
                                                                              // we
                                                                              // aren't
                                                                              // caught
                                                                              // under
                                                                              // the
                                                                              // cursor
      // Look to see if it's used in any other functions
      level++;
      try {
        if (level < MAX_LEVELS) {
          FunctionArgumentVisitor visitor = new FunctionArgumentVisitor(
              context, variableName, variableKey, variableType, tags,
              includeCurrentFunction);
          searchTree(sn.getRoot(), visitor);
        }
      } finally {
        // Decrementing in finally restores the depth even if the nested search throws.
        level--;
      }
    }
  }

  /**
   * The member's text serves as the method name for the API lookup; returning !done skips the
   * subtree after a match.
   */
  @Override
  public boolean visit(ClassInstanceCreation classCreate) {
    if (!done) {
      process(classCreate, classCreate.getExpression(), classCreate.getMember()
          .toString(), classCreate.arguments(), null);
    }
    return !done;
  }

  @Override
  public boolean visit(FunctionInvocation func) {
    if (!done && func.getName() != null) {
      process(func, func.getExpression(), func.getName().getFullyQualifiedName(),
          func.arguments(), null);
    }
    return !done;
  }

  /**
   * Process the ClassInstanceCreation, function or array functions
   * 
   * @param expression
   * @param method
   * @param arguments
   * @param argNode
   *          The node in argument that was used to lookup the multi
   *          dimensional array
   */
  protected void process(ASTNode node, Expression expression, String method,
      List arguments, ASTNode argNode) {
    // An empty argument list can never contain the variable, so nothing is looked up. Calls
    // without a receiver are looked up under the object type "_global_"; otherwise the type comes
    // from the receiver's resolved binding.
    if (arguments.size() > 0) {
      String objectType = null;
      if (expression == null) {
        objectType = "_global_";
      } else {
        objectType = BindingHelper.getObjectType(expression.resolveTypeBinding());
      }
      List<SuiteScriptFunction> functions = SuiteScriptApiManager.getInstance()
          .getFunction(objectType, method);
      if (functions != null) {
        int len = arguments.size();
        for (int i = 0; i < len; i++) {
          // A position matches either by name, plus binding key when key is set, or by identity
          // with argNode when called from the array-literal visit.
          if ((argNode == null && name.equals(getArgument(arguments, i))
              && (key == null || (key != null && key.equals(getArgumentKey(
                  arguments, i)))))
              || (argNode != null && arguments.get(i).equals(argNode))) {
            // Found the argument in the SimpleName in the tree
            int index = i + 1;
            // Argument positions are 1-based in the API lookup: the variable as first argument (i
            // = 0) asks for index 1. The break below ends this loop after the first function that
            // has an argument at that index, whether or not its tags matched.
            for (SuiteScriptFunction func : functions) {
              SuiteScriptFunctionArgument arg = SuiteScriptApiManager.getInstance()
                  .getSuiteScriptArgumentByIndex(func, index);
              if (arg == null) {
                continue; // loop to the next function and continue looking
              }
              boolean matched = tags == null;
              if (tags != null && arg.getTags() != null) {
                matched = ContentAssistHelper.contains(arg.getTags(), tags);
              }
              if (matched) {
                if (includeCurrentFunction) {
                  // The call node itself is kept only when the caller asked for the current
                  // function.
                  nodes.add(node); // add the current ASTNode
                }
                matchedNode = node;
                function = func;
                argument = arg;
                // When the receiver is a plain variable, the nodes VariableVisitor finds for that
                // receiver are added too.
                if (expression instanceof SimpleName) {
                  SimpleName sn = (SimpleName) expression;
                  String type = BindingHelper.getObjectType(sn.resolveTypeBinding());
                  String variableName = sn.getFullyQualifiedName();
                  String variableKey = BindingHelper.getKey(sn);
                  AbstractContextVisitor visitor = VariableVisitor.run(
                      context, variableName, variableKey, type,
                      sn.getStartPosition(), sn.getLength());
                  nodes.addAll(visitor.getNodes());
                }
                done = true;
              }
              break;
            }
            // Returning stops scanning further arguments; without a tag match the scan moves on to
            // the next argument.
            if (done) {
              return;
            }
          }
        }
      } else if (expression != null && isArrayType(expression, objectType)
          && SuiteScriptApiManager.ARRAY_METHODS.contains(method)) {
        // Process the array methods
        int len = arguments.size();
        for (int i = 0; i < len; i++) {
          if (name.equals(getArgument(arguments, i))
              && (key == null || (key != null && key.equals(getArgumentKey(
                  arguments, i))))) {
            // It's an array method and the name matches so it's a multi-dimensional
            // array
            arrayFunction = true;
            arrayNodes.add((ASTNode) arguments.get(i));
            if (expression instanceof SimpleName) {
              searchSimpleName((SimpleName) expression);
            }
          }
        }
      }
    }
  }

  /**
   * Matches the tracked name inside an array literal. For `[[a, b], c]` with a tracked, arrayNodes
   * gets a, the inner literal and the outer literal. next ends on the parent of the outermost
   * literal, which decides whether to follow an assigned variable, a declared variable or a
   * function argument.
   */
  @Override
  public boolean visit(ArrayInitializer arrayInit) {
    if (!done) {
      for (Object e : arrayInit.expressions()) {
        if (e instanceof SimpleName) {
          SimpleName sn = (SimpleName) e;
          String nodeName = sn.getFullyQualifiedName();
          String nodeKey = BindingHelper.getKey(sn);
          if (matchesNameKey(nodeName, nodeKey)) {
            ASTNode next = sn;
            do { // walk up the tree to capture all parent ArrayInitializers
              arrayNodes.add(next);
              next = next.getParent();
            } while (next instanceof ArrayInitializer);
            if (next instanceof Assignment
                && ContentAssistHelper.isAssignOp((Assignment) next)) {
              Assignment a = (Assignment) next;
              searchAssignment(a);
            } else if (next instanceof VariableDeclarationFragment) {
              VariableDeclarationFragment v = (VariableDeclarationFragment) next;
              searchSimpleName(v.getName());
            } else if (next instanceof FunctionInvocation) {
              FunctionInvocation func = (FunctionInvocation) next;
              if (!done && func.getName() != null) {
                // match the function argument against the outermost array node
                process(func, func.getExpression(), func.getName()
                    .getFullyQualifiedName(), func.arguments(),
                    arrayNodes.get(arrayNodes.size() - 1));
              }
            }
          }
        }
      }
    }
    return !done;
  }

  /**
   * Search for the variable in the assignment
   * 
   * @param a
   */
  protected void searchAssignment(Assignment a) {
    // `x = a` follows x and `x[i] = a` follows x; any other left-hand side is not followed.
    if (a.getLeftHandSide() instanceof SimpleName) {
      searchSimpleName((SimpleName) a.getLeftHandSide());
    } else if (a.getLeftHandSide() instanceof ArrayAccess) {
      ArrayAccess aa = (ArrayAccess) a.getLeftHandSide();
      if (aa.getArray() instanceof SimpleName) {
        searchSimpleName((SimpleName) aa.getArray());
      }
    }
  }

  /**
   * `var b = a;` while tracking a follows b.
   */
  @Override
  public boolean visit(VariableDeclarationFragment var) {
    if (!done && var.getInitializer() instanceof SimpleName) {
      SimpleName sn = (SimpleName) var.getInitializer();
      String varName = sn.getFullyQualifiedName();
      String varKey = BindingHelper.getKey(sn);
      if (name.equals(varName)
          && (key == null || (key != null && key.equals(varKey)))) {
        searchSimpleName(var.getName());
      }
    }
    return !done;
  }

  /**
   * For a STRING search, assigning to the tracked name ends the search, without recording a
   * function, when the value is a `+` expression or a `concat(...)` call, or when isPlusAssignOp
   * accepts the operator. Otherwise `x = a` is treated as an alias and x is followed.
   */
  @Override
  public boolean visit(Assignment assign) {
    if (!done) {
      // search the left hand side for +=
      if (variableType == VariableType.STRING
          && assign.getLeftHandSide() instanceof SimpleName) {
        SimpleName sn = (SimpleName) assign.getLeftHandSide();
        String varName = sn.getFullyQualifiedName();
        String varKey = BindingHelper.getKey(sn);
        if (name.equals(varName)
            && (key == null || (key != null && key.equals(varKey)))) {
          if (ContentAssistHelper.isAssignOp(assign)) {
            if (assign.getRightHandSide() instanceof InfixExpression
                && ((InfixExpression) assign.getRightHandSide()).getOperator() == InfixExpression.Operator.PLUS) {
              done = true;
            } else if (assign.getRightHandSide() instanceof FunctionInvocation) {
              FunctionInvocation func = (FunctionInvocation) assign.getRightHandSide();
              if (func.getName() != null
                  && CONCAT.equals(func.getName().getFullyQualifiedName())) {
                done = true;
              }
            }
          } else if (ContentAssistHelper.isPlusAssignOp(assign)) {
            done = true;
          }
        }
      }
      if (!done && ContentAssistHelper.isAssignOp(assign)
          && assign.getRightHandSide() instanceof SimpleName) {
        SimpleName sn = (SimpleName) assign.getRightHandSide();
        String varName = sn.getFullyQualifiedName();
        String varKey = BindingHelper.getKey(sn);
        if (name.equals(varName)
            && (key == null || (key != null && key.equals(varKey)))) {
          searchAssignment(assign);
        }
      }
    }
    return !done;
  }

  /**
   * @return true if the object type is of type array
   */
  public boolean isArrayType(Expression expression, String type) {
    if (expression instanceof SimpleName && "any".equals(type)) {
      // See if it's an array variable
      Variable var = new Variable((SimpleName) expression);
      if (var != null && var.getName() != null) {
        // Try the variable lookup
        VariableVisitor visitor = new VariableVisitor(context, var);
        visitor.searchAll(visitor, var.getStart(), var.getLength());
        for (ASTNode node : visitor.getNodes()) {
          if (ContentAssistHelper.isArrayFunction(node)) {
            return true; // Found a way to tell this var is an array
          }
        }
      }
    } else if (type != null && type.endsWith("[]")) {
      return true;
    }
    return false;
  }

  /**
   * A visitor returned from the context's queue for this probe is reused as is, with no new walk
   * and nothing added to the context again.
   */
  public static AbstractContextVisitor run(EclipseContextData context,
      String name, String key, VariableType variableType, Set<String> tags,
      boolean includeCurrentFunction) {
    FunctionArgumentVisitor visitor = new FunctionArgumentVisitor(context,
        name, key, variableType, tags, includeCurrentFunction);
    FunctionArgumentVisitor cachedVisitor = context.getFunctionArgumentVisitorFromQueue(visitor);
    if (cachedVisitor != null) {
      return cachedVisitor;
    }
    context.getNode().getRoot().accept(visitor);
    context.addObjectFunctions(ContentAssistHelper.createFunctionValues(visitor.getNodes()));
    context.addRecords(visitor.getRecords());
    context.addFunctionArgumentVisitorQueue(visitor);
    return visitor;
  }

  /**
   * Same search with no tag filter.
   */
  public static AbstractContextVisitor run(EclipseContextData context,
      String name, String key, VariableType variableType,
      boolean includeCurrentFunction) {
    return run(context, name, key, variableType, null, includeCurrentFunction);
  }

  /**
   * After a child visitor finishes, its match fields and done overwrite this visitor's, even when
   * they are null. Its array nodes are appended. arrayFunction is only raised, never cleared.
   */
  protected boolean searchTree(ASTNode root, FunctionArgumentVisitor visitor) {
    boolean found = super.searchTree(root, visitor);
    if (this != visitor) {
      matchedNode = visitor.getMatchedNode();
      function = visitor.getFunction();
      argument = visitor.getArgument();
      arrayNodes.addAll(visitor.getArrayNodes());
      if (visitor.arrayFunction) {
        arrayFunction = visitor.arrayFunction;
      }
      done = visitor.done;
    }
    return found;
  }

  /**
   * Equality needs a non-null key, so visitors with a null key equal only themselves. Name,
   * context node, variable type and tags must also agree.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || !(obj instanceof FunctionArgumentVisitor))
      return false;
    FunctionArgumentVisitor v = (FunctionArgumentVisitor) obj;
    return (this.name.equals(v.getName()) && this.key != null
        && this.key.equals(v.getKey()) && context.getNode()
          .equals(v.context.getNode())
        && this.variableType == v.variableType && ((this.tags == null
            && v.tags == null)
        || (this.tags != null && this.tags.equals(v.tags))));
  }

  /**
   * Built only from fields that equals also compares, so equal visitors produce the same hash.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
    result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
    result = prime * result + ((this.variableType == null) ? 0 : this.variableType.hashCode());
    result = prime * result + ((this.tags == null) ? 0 : this.tags.hashCode());
    return result;
  }

  public ASTNode getMatchedNode() {
    return matchedNode;
  }

  public void setMatchedNode(ASTNode matchedNode) {
    this.matchedNode = matchedNode;
  }

  public SuiteScriptFunction getFunction() {
    return function;
  }

  public void setFunction(SuiteScriptFunction function) {
    this.function = function;
  }

  public SuiteScriptFunctionArgument getArgument() {
    return argument;
  }

  public void setArgument(SuiteScriptFunctionArgument argument) {
    this.argument = argument;
  }

  /**
   * Returns the internal list itself, which searchTree appends to when merging child results.
   */
  public List<ASTNode> getArrayNodes() {
    return arrayNodes;
  }

  public boolean isArrayFunction() {
    return arrayFunction;
  }

  public void setArrayFunction(boolean arrayFunction) {
    this.arrayFunction = arrayFunction;
  }

}
