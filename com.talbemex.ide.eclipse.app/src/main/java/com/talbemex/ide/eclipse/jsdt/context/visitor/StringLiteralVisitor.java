/*
 * Gathers the string literal values assigned to a tracked variable through declarations,
 * initialized parameters and plain `=` assignments. When the value is another variable, as in `var
 * a = b;`, a new visitor searches for b, so literals reach the original name through aliases.
 * run() adds the gathered records to the context.
 */
package com.talbemex.ide.eclipse.jsdt.context.visitor;

import com.talbemex.ide.eclipse.jsdt.context.BindingHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.util.Log;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.Expression;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.SingleVariableDeclaration;
import org.eclipse.wst.jsdt.core.dom.StringLiteral;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;

public class StringLiteralVisitor extends AbstractContextVisitor {

  public StringLiteralVisitor(EclipseContextData context, String name,
      String key) {
    super(context, name, key);
    Log.debug("class={0} name={1} key={2}", new Object[] { getClass().getName(), name, key });
  }

  @Override
  public boolean visit(VariableDeclarationFragment node) {
    processVariable(node, node.getInitializer());
    return true;
  }

  @Override
  public boolean visit(SingleVariableDeclaration node) {
    processVariable(node, node.getInitializer());
    return true;
  }

  /**
   * Only a plain `=` counts, and the left-hand side's source text must match the tracked name;
   * `+=` is ignored.
   */
  @Override
  public boolean visit(Assignment node) {
    if (node.getOperator() == Assignment.Operator.ASSIGN
        && matchesNameKey(node.getLeftHandSide().toString(), BindingHelper.getKey(node.getLeftHandSide()))) {
      processVariable(node.getLeftHandSide(), node.getRightHandSide());
    }
    return true;
  }

  protected void processVariable(ASTNode node, Expression expression) {
    String variableName = getVariableName(node);
    if (matchesNameKey(variableName, BindingHelper.getKey(node))) {
      if (expression instanceof StringLiteral) {
        // The escaped value keeps the quotes and escape sequences exactly as written in the
        // source.
        records.add(((StringLiteral) expression).getEscapedValue());
      } else if (expression instanceof SimpleName) {
        String varName = ((SimpleName) expression).toString();
        String varKey = BindingHelper.getKey(expression);
        // A variable assigned to itself is not searched again, which avoids restarting the same
        // search.
        if (!matchesNameKey(varName, varKey)) {
          searchAll(new StringLiteralVisitor(context, varName, varKey),
              expression.getStartPosition(), expression.getLength());
        }
      }
    }
  }

  /**
   * Searches around the given start and length rather than from the tree root, then hands the
   * collected literals to the context.
   */
  public static AbstractContextVisitor run(EclipseContextData context, String name, String key, Integer start,
      Integer length) {
    StringLiteralVisitor visitor = new StringLiteralVisitor(context, name, key);
    visitor.searchAll(visitor, start, length);
    context.addRecords(visitor.getRecords());
    return visitor;
  }
}
