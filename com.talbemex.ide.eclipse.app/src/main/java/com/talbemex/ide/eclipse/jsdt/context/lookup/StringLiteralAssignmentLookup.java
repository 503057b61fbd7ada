/*
 * Finds the variable being assigned at the context node and searches for a function call that
 * passes that variable as a string argument. The variable can come from a plain assignment, from a
 * declaration, or from a conditional expression nested in a declaration. On a match, the context
 * is moved to the matched node and the argument's index.
 */
package com.talbemex.ide.eclipse.jsdt.context.lookup;

import com.talbemex.ide.eclipse.jsdt.context.ContentAssistHelper;
import com.talbemex.ide.eclipse.jsdt.context.EclipseContextData;
import com.talbemex.ide.eclipse.jsdt.context.Variable;
import com.talbemex.ide.eclipse.jsdt.context.visitor.FunctionArgumentVisitor;

import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.ConditionalExpression;
import org.eclipse.wst.jsdt.core.dom.Expression;
import org.eclipse.wst.jsdt.core.dom.ParenthesizedExpression;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.VariableDeclaration;

/**
 * Lookup for string assignments that is then used in a method
 * i.e.  var aTest = "Coyote";
 *      var bTest = aTest;
 *
 *      getData({something:something, test:bTest});  //would find this "bTest".
 */
public class StringLiteralAssignmentLookup extends AbstractLookup {

  /**
   * Takes the current context and finds the string reference
   *
   * @param context
   *          to find string reference in
   * @return always false
   */
  @Override
  public boolean lookup(EclipseContextData context) {
    SimpleName simpleName = null;
    // Only assignments accepted by ContentAssistHelper.isAssignOp whose left side is a simple name
    // qualify; a member left side leaves simpleName null and no search runs.
    if (context.getNode() instanceof Assignment && ContentAssistHelper.isAssignOp((Assignment) context.getNode())) {
      Expression left = ((Assignment) context.getNode()).getLeftHandSide();
      if (left instanceof SimpleName) {
        simpleName = (SimpleName) left;
      }
    }
    else if (context.getNode() instanceof VariableDeclaration) {
      simpleName = ((VariableDeclaration) context.getNode()).getName();
    }
    else if (context.getNode() instanceof ConditionalExpression) {

      ASTNode parent = context.getNode();

      // Climbs past every enclosing conditional or parenthesized expression, so for var x = (a ?
      // "p" : "q") the declaration of x is reached; any other parent, or none, ends the climb and
      // yields no name.
      do {
        parent = parent.getParent();
      } while (parent instanceof ConditionalExpression || parent instanceof ParenthesizedExpression);

      if (parent instanceof VariableDeclaration) {
        simpleName = ((VariableDeclaration) parent).getName();
      }
    }
    if (simpleName != null) {

      Variable var = new Variable(simpleName);
      // Searches for a call that passes this variable, identified by its name and binding key, as
      // a string argument.
      FunctionArgumentVisitor visitor = (FunctionArgumentVisitor) FunctionArgumentVisitor.run(context, var.getName(), var.getKey(),
          FunctionArgumentVisitor.VariableType.STRING, false);
      // Without a matched function the context is left exactly as it was.
      if (visitor.getFunction() != null) {
        context.setNode(visitor.getMatchedNode());
        context.setArgIndex(visitor.getArgument().getIndex());
      }
    }
    // False on every path, so callers see a match only through the updated context node and
    // argument index.
    return false;
  }

}
